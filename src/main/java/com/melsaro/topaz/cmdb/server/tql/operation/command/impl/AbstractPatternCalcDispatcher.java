/*
 * Base for TQL commands that need a pattern compiler and, optionally, a calculation dispatcher to
 * hand pattern calculations to. The compiler is fixed at construction and must not be null.
 * Subclasses set the dispatcher later, and it stays null until then. Subclasses can also fetch a
 * pattern definition by ID through the subsystem manager.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public abstract class AbstractPatternCalcDispatcher extends AbstractTqlCommand
{
    /**
     * Null until setCalculationDispatcher is called, and getCalculationDispatcher does not check
     * for that.
     */
    private TqlCalculationDispatcher _calculationDispatcher;

    private PatternCompiler _patternCompiler;

    public AbstractPatternCalcDispatcher(PatternCompiler patternCompiler)
    {
        setPatternCompiler(patternCompiler);
    }

    protected Pattern getPatternFromRepository(SubsystemManager manager, CmdbPatternID patternId)
    {
        // The V0 ID returns null without querying the repository, so callers must handle a null
        // pattern.
        if (CmdbConstants.Tql.V0.ID.equals(patternId))
        {
            return null;
        }
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternId, true);
        // The query object carries its own result: executing it through the manager fills it in,
        // and getPattern reads it back.
        manager.executeOperation(getPattern);
        Pattern pattern = getPattern.getPattern();
        return pattern;
    }

    protected PatternCompiler getPatternCompiler()
    {
        return _patternCompiler;
    }

    private void setPatternCompiler(PatternCompiler patternCompiler)
    {
        if (patternCompiler == null)
        {
            throw new IllegalArgumentException("PatternCompiler was null.");
        }
        _patternCompiler = patternCompiler;
    }

    protected TqlCalculationDispatcher getCalculationDispatcher()
    {
        return _calculationDispatcher;
    }

    protected void setCalculationDispatcher(TqlCalculationDispatcher calculationDispatcher)
    {
        _calculationDispatcher = calculationDispatcher;
    }
}
