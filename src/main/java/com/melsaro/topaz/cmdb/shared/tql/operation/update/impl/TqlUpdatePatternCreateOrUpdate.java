package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperationVisitor;

/**
 * Creates the pattern if the manager finds no pattern with its ID and updates it otherwise. The
 * outcome is reported under two response keys.
 */
public class TqlUpdatePatternCreateOrUpdate extends AbstractTqlUpdate
{

    /**
     * tqlExecute writes both keys. updateWithResponse copies both the pattern and KEY_ISCREATE back
     * into this object.
     */
    protected final static String KEY_CREATEORUPDATEPATTERN = "KEY_CREATEORUPDATEPATTERN";
    protected final static String KEY_ISCREATE = "KEY_ISCREATE";

    /**
     * The result is set after execution and is the entity returned from the manager.
     */
    private Pattern _result;

    /*
        The original pattern being added or updated, as passed to the constructor.
     */
    private Pattern _originalPattern;

    /*
       isCreate indicates whether the operation performed an update or a creation.
    */
    private boolean _isCreate;

    /**
     * Build either a create or an update task for the tql pattern based on whether the pattern already exists or not.
     */
    public TqlUpdatePatternCreateOrUpdate(Pattern pattern)
    {
        /*
            The response will not be ready till we are called back for updateWithResponse,
            so no value should be gotten out here.

         */
        setOriginalPattern(pattern);
    }

    public void updateWithResponse(CmdbResponse response)
    {
        setResult((Pattern) response.getResult(KEY_CREATEORUPDATEPATTERN));
        setCreate(Boolean.TRUE.equals(response.getResult(KEY_ISCREATE)));
    }

    public String getOperationName()
    {
        return "Create or update Pattern Definition";
    }

    /**
     * check if pattern exists by getting it from the pattern manager and seeing if it is null,
     * if it is null then create the pattern, otherwise use update.
     */
    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        // Assumes the pattern manager subsystem. Any other manager type causes a
        // ClassCastException.
        TqlPatternManager patternManager = (TqlPatternManager) manager;
        Pattern patternRes;
        // Existence is decided by ID alone. A pattern whose ID is already known is updated even if
        // its definition differs.
        if ( patternManager.getPattern(getOriginalPattern().getID(), true ) == null)
        {
            patternRes = patternManager.createPattern(getOriginalPattern());
            // The flag is set only after createPattern returns. If the call throws, the flag keeps
            // its previous value.
            setCreate(true);
        }
        else
        {
            patternRes = patternManager.updatePattern(getOriginalPattern());
            // The flag is set only after updatePattern returns, so false also appears when no
            // execution happened.
            setCreate(false);
        }


        // This object's result and the response entry hold the same returned pattern.
        setResult(patternRes);
        response.addResult(KEY_CREATEORUPDATEPATTERN, getResult());
        response.addResult(KEY_ISCREATE, isCreate());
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
        return "create or update pattern: " + getNotNullName();
    }

    private String getNotNullName()
    {
        return (getOriginalPattern() == null ? "null" : getOriginalPattern().getName());
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer msg = new StringBuffer();
        msg.append("create or update pattern: ");
        msg.append(getNotNullName() + " : ");
        msg.append(getOriginalPattern() == null ? "null" : PatternXmlBuilder.toXml(getOriginalPattern()));
        return msg.toString();
    }

    /**
     * Returns whether a create or an update was performed.
     *
     * @return boolean   true - if the operation was a create
     *                   false - if the operation was an update
     */
    public boolean isCreate()
    {
        return _isCreate;
    }

    public void setCreate(boolean isCreate)
    {
        _isCreate = isCreate;
    }


}
