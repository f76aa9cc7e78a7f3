package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperationVisitor;

/**
 * Creates a pattern through the pattern manager and returns the created pattern in the response
 * under KEY_CREATEPATTERN.
 */
public class TqlUpdatePatternCreate extends AbstractTqlUpdate
{

    /**
     * tqlExecute writes under this key and updateWithResponse reads under it. Changing only one
     * side loses the result.
     */
    protected final static String KEY_CREATEPATTERN = "KEY_CREATEPATTERN";

    /**
     * The result is set after execution and is the entity returned from the manager.
     */
    private Pattern _result;

    /*
        The original pattern being added, as passed to the constructor.
     */
    private Pattern _originalPattern;

    /**
     * Build a create definition for the tql pattern passed in.
     */
    public TqlUpdatePatternCreate(Pattern pattern)
    {
        /*
            The response will not be ready till we are called back for updateWithResponse,
            so no value should be gotten out here.

         */
        setOriginalPattern(pattern);
    }

    public void updateWithResponse(CmdbResponse response)
    {
        // Copies the stored pattern back from the response into this object, where getResult can
        // see it.
        setResult((Pattern) response.getResult(KEY_CREATEPATTERN));
    }

    public String getOperationName()
    {
        return "Create New Pattern Definition";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        // Assumes this runs against the pattern manager subsystem. Any other manager type causes a
        // ClassCastException here.
        TqlPatternManager patternManager = (TqlPatternManager) manager;

        // The original pattern is passed to the manager without a null check. The audit messages
        // print "null" for the same case.
        setResult(patternManager.createPattern(getOriginalPattern()));
        response.addResult(KEY_CREATEPATTERN, getResult());

    }

    public void acceptTqlVisitor(TqlOperationVisitor tqlOperationVisitor)
    {
        super.acceptTqlVisitor(tqlOperationVisitor);
        tqlOperationVisitor.visit(this);
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Pattern Manager Task";
    }

    private void setOriginalPattern(Pattern pattern)
    {
        _originalPattern = pattern;
    }

    private Pattern getOriginalPattern()
    {
        return _originalPattern;
    }

    /**
     * Result will be null if operation was not executed.
     *
     * @return the entity returned from the manager. will be null if operation was not executed.
     */
    public Pattern getResult()
    {
        return _result;
    }

    public void setResult(Pattern result)
    {
        _result = result;
    }


    public String getShortAuditMessage()
    {
        return "create pattern: " + getNotNullName();
    }

    /**
     * Lets audit text be built even when the original pattern is null.
     */
    private String getNotNullName()
    {
        return (getOriginalPattern() == null ? "null" : getOriginalPattern().getName());
    }

    public String getDetailedAuditMessage()
    {
        new PatternXmlBuilder();

        StringBuffer msg = new StringBuffer();
        msg.append("create pattern: ");
        msg.append(getNotNullName() + " : ");
        msg.append(getOriginalPattern() == null ? "null" : PatternXmlBuilder.toXml(getOriginalPattern()));
        return msg.toString();
    }


}
