/*
 * Runs a one-off calculation of a compiled pattern and returns the result through the response.
 * tqlExecute binds a new dispatcher to the given manager and takes the parent pattern id from the
 * pattern's data source. It then dispatches the calculation with empty server results and empty
 * preliminary data, keeps the result, and adds it under KEY_RESULT. updateWithResponse reads the
 * same key back, so both methods depend on that shared key.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessAdHocCalculate extends AbstractPatternCalcDispatcher implements TqlCommandProcess {

    /**
     * The single key shared by tqlExecute, which writes the result, and updateWithResponse, which
     * reads it.
     */
    private static final String KEY_RESULT = "result_key";
    private TqlResult _tqlResult;

    public TqlCommandProcessAdHocCalculate(PatternCompiler patternCompiler) {
        super(patternCompiler);
    }

    public String getOperationName() {
        return "Tql Command: Process AdHoc Calculate";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Pattern Calc Process Task";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
        // A new dispatcher is built on each execution so that it works against the manager of this
        // run.
        setCalculationDispatcher(new TqlCalculationDispatcherImpl(manager));
        CmdbPatternID parentPatternID = getPatternCompiler().getPattern().getDataSource().getPatternId();
        // No stored result is passed in; the calculation starts from the shared empty result and
        // empty preliminary-data instances.
        TqlCommandCalculate commandCalculate = getCalculationDispatcher().dispatchCalculation(getPatternCompiler(), parentPatternID, EmptyTqlServerResult.getInstance(), false, EmptyTqlServerResult.getInstance(), EmptyPreliminaryCalcData.getInstance());

        TqlResult result = commandCalculate.getResult();
        // Stores the result locally before adding it to the response, so a null result throws
        // before the response is touched.
        setTqlResult(result);
        response.addResult(KEY_RESULT, result);
    }

    public void updateWithResponse(CmdbResponse response) {
        // A response without this key yields null, which setTqlResult rejects with
        // IllegalArgumentException.
        setTqlResult((TqlResult) response.getResult(KEY_RESULT));
    }

    public Pattern getCalculatedPattern() {
        return getPatternCompiler().getPattern();
    }

    public TqlResult getTqlResult() {
        return _tqlResult;
    }

    /**
     * Rejecting null means getTqlResult never returns null once tqlExecute or updateWithResponse
     * has run.
     */
    private void setTqlResult(TqlResult tqlResult) {
        if (tqlResult == null) {
            throw new IllegalArgumentException("Result was null.");
        }
        _tqlResult = tqlResult;
    }

}
