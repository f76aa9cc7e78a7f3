/*
 * Built from the pattern diff and the result stored before the change. Executing it sends that
 * same result back with empty added and removed changes. updateWithResponse then copies the three
 * values from the response into the command on the caller's side. The diff feeds only the
 * operation name, and the result is never altered here.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Adjusts a pattern's stored result to a change of the pattern's definition. A change the diff
 * reports as needing no recalculation (description, state, layout) leaves every element of the
 * result valid, so the result stays as it is and nothing is added or removed; a change that needs
 * one leaves the result to the full calculation that follows.
 */
public class TqlCommandCalculatePatternChange extends AbstractTqlCommandCalculate
{
    /**
     * Response keys; updateWithResponse must read the same keys that tqlCalculateExecute writes.
     */
    private static final String KEY_RESULT = "KEY_CALC_RESULTS";
    private static final String KEY_ADDED = "KEY_CALC_ADDED";
    private static final String KEY_REMOVED = "KEY_CALC_REMOVED";

    private PatternDiff _patternDiff;
    private TqlResult _result;
    private TqlResultChange _added;
    private TqlResultChange _removed;

    public TqlCommandCalculatePatternChange(PatternDiff patternDiff, TqlResult previousResult)
    {
        setPatternDiff(patternDiff);
        setResult(previousResult);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Command: Calculate Pattern Change. Need recalculation = ")
                .append(getPatternDiff().needRecalc()).toString();
    }

    protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response)
    {
        // One empty change object, built from the empty server result, serves as both added and
        // removed.
        TqlResultChange noChange = TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
        setAdded(noChange);
        setRemoved(noChange);

        // The previous result goes back unchanged.
        response.addResult(KEY_RESULT, getResult());
        response.addResult(KEY_ADDED, getAdded());
        response.addResult(KEY_REMOVED, getRemoved());
    }

    public void updateWithResponse(CmdbResponse response)
    {
        // setResult rejects null, so the response must carry a result under KEY_RESULT or this
        // throws IllegalArgumentException.
        setResult((TqlResult) response.getResult(KEY_RESULT));
        setAdded((TqlResultChange) response.getResult(KEY_ADDED));
        setRemoved((TqlResultChange) response.getResult(KEY_REMOVED));
    }

    public TqlResult getResult()
    {
        return _result;
    }

    private void setResult(TqlResult result)
    {
        if (result == null)
        {
            // Null is rejected at construction and on update, so getResult never returns null once
            // the constructor has finished.
            throw new IllegalArgumentException("Result was null.");
        }
        _result = result;
    }

    public TqlResultChange getAdded()
    {
        // Null until tqlCalculateExecute or updateWithResponse has run.
        return _added;
    }

    private void setAdded(TqlResultChange added)
    {
        _added = added;
    }

    public TqlResultChange getRemoved()
    {
        return _removed;
    }

    private void setRemoved(TqlResultChange removed)
    {
        _removed = removed;
    }

    /**
     * A pattern change produces only added and removed elements.
     */
    public TqlResultChange getUpdated()
    {
        // Always throws, so callers that go through TqlCommandCalculate must not ask this command
        // for updates.
        throw new UnsupportedOperationException("Pattern change calculation doesn't return updates.");
    }

    private PatternDiff getPatternDiff()
    {
        return _patternDiff;
    }

    private void setPatternDiff(PatternDiff patternDiff)
    {
        if (patternDiff == null)
        {
            throw new IllegalArgumentException("Pattern diff was null.");
        }
        _patternDiff = patternDiff;
    }
}
