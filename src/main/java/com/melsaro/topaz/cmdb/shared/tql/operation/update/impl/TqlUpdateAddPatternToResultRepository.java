/*
 * Calculates a pattern ad hoc and stores its result in the result repository with a decay time,
 * after checking that the pattern is not already in the pattern repository. The constructor
 * validates both arguments, so every instance holds a non-null pattern and a positive decay time.
 * tqlExecute runs three operations in order through the same manager: the existence check, the ad
 * hoc calculation and the repository write, which uses the calculated result.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlUpdateAddPatternToResultRepository extends AbstractTqlUpdate
{
    private Pattern _pattern;
    private long    _decayTimeMS;

    public TqlUpdateAddPatternToResultRepository(Pattern pattern, long decayTimeMS)
    {
        setPattern(pattern);
        setDecayTimeMS(decayTimeMS);
    }

    public String getOperationName()
    {
        return "Tql Update: Add Pattern To Result Repository. Pattern [" + getPattern().getID().getPatternName() + "]" + " DecayTimeMS [" + getDecayTimeMS() + "]";
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Results Utils Task";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        // Runs first, so a pattern already in the repository throws TqlException before any
        // calculation or write happens.
        TemporaryPatternChecker.validate(manager, getPattern().getID());

        PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(getPattern(), true);
        TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(patternCompiler);
        manager.executeOperation(adHocCalculate);
        // The result is read only after the calculation operation has been executed by the
        // manager.
        TqlResult result = adHocCalculate.getTqlResult();

        // The pattern ID, the pattern itself, the calculated result and the decay time are all
        // passed to the repository write.
        TqlUpdateSetResultToRepository setResultToRepository = new TqlUpdateSetResultToRepository(getPattern().getID(), getPattern(), result, getDecayTimeMS());
        manager.executeOperation(setResultToRepository);
    }

    public String getShortAuditMessage()
    {
        return "Result Utils: Add Pattern To Result Repository. Pattern [" + getPattern().getID().getPatternName() + "]" + " DecayTimeMS [" + getDecayTimeMS() + "]";
    }

    public String getDetailedAuditMessage()
    {
        // Unlike the short message, which only names the pattern, this one serializes the whole
        // pattern to XML.
        return "Result Utils: Add Pattern To Result Repository. DecayTimeMS [" + getDecayTimeMS() + "]" + " Pattern [" + PatternXmlBuilder.toXml(getPattern()) + "]";
    }

    private Pattern getPattern()
    {
        return _pattern;
    }

    private void setPattern(Pattern pattern)
    {
        // Rejecting null here lets the message and execute methods dereference the pattern without
        // further checks.
        if( pattern == null ){
            throw new IllegalArgumentException("Pattern was null.");
        }

        _pattern = pattern;
    }

    private long getDecayTimeMS()
    {
        return _decayTimeMS;
    }

    private void setDecayTimeMS(long decayTimeMS)
    {
        // Zero and negative values fail; for example, 0 throws with the message "decayTimeMS = 0
        // is not positive."
        if( decayTimeMS <= 0 ){
            throw new IllegalArgumentException("decayTimeMS = " + decayTimeMS + " is not positive.");
        }

        _decayTimeMS = decayTimeMS;
    }
}
