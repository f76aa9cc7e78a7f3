/*
 * Base for TQL queries that calculate a pattern result on demand instead of reading a stored one.
 * A subclass is built from either a Pattern or a pattern id, each with a required layout, and
 * calls runCalculation with the results-utils manager. runCalculation first obtains a
 * PatternCompiler, either by looking up the compiler for the id or by validating and compiling the
 * given pattern. It then runs an ad hoc calculate command through the same manager and returns
 * that command's TqlResult.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetPatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public abstract class AbstractAdHocQuery extends AbstractTqlQuery {
    private Pattern _pattern;
    private PatternLayout _layout;
    private CmdbPatternID _patternID;

    /**
     * Leaves the pattern id null, which makes runCalculation validate and compile this pattern
     * itself.
     */
    public AbstractAdHocQuery(Pattern pattern, PatternLayout layout) {
        this.setPattern(pattern);
        this.setLayout(layout);
    }

    /**
     * Leaves the pattern null until runCalculation copies it from the compiler found for this id.
     */
    public AbstractAdHocQuery(CmdbPatternID patternID, PatternLayout layout) {
        this.setPatternID(patternID);
        this.setLayout(layout);
    }

    public String getExecutionTaskQueueName() {
        return "Tql Results Utils Task";
    }

    protected TqlResult runCalculation(TqlResultUtilsManager manager) throws CmdbResponseException {
        TqlResult tqlResult;
        PatternCompiler patternCompiler = null;
        // A set id takes precedence; only the pattern constructor leaves it null.
        if (null != this.getPatternID()) {
            TqlQueryGetPatternCompiler getPatternCompiler = new TqlQueryGetPatternCompiler(this.getPatternID());
            manager.executeOperation(getPatternCompiler);
            patternCompiler = getPatternCompiler.getPatternCompiler();
            // No compiler is known for the id, so an empty modifiable result is returned and no
            // calculation runs.
            if (null == patternCompiler) {
                return TqlResultServerFactory.createModifiableResult();
            }
            // Stores the compiled pattern so that getPattern returns a value for subclasses after
            // this call.
            this.setPattern(patternCompiler.getPattern());
        }
        else {
            // The caller-supplied pattern is validated through the manager before it is compiled.
            this.validatePattern(manager, this.getPattern());
            patternCompiler = PatternCompilerFactory.createPatternCompiler(this.getPattern(), true);
        }

        TqlCommandProcessAdHocCalculate adHocCalc = new TqlCommandProcessAdHocCalculate(patternCompiler);
        manager.executeOperation(adHocCalc);
        tqlResult = adHocCalc.getTqlResult();

        return tqlResult;
    }

    protected Pattern getPattern() {
        return _pattern;
    }

    /**
     * All three setters reject null, so each constructor fails fast with IllegalArgumentException
     * when an argument is missing.
     */
    private void setPattern(Pattern pattern) {
        if (null == pattern) {
            throw new IllegalArgumentException("Pattern was null.");
        }

        _pattern = pattern;
    }

    protected PatternLayout getLayout() {
        return _layout;
    }

    private void setLayout(PatternLayout layout) {
        if (null == layout) {
            throw new IllegalArgumentException("Layout was null.");
        }

        _layout = layout;
    }

    protected CmdbPatternID getPatternID() {
        return _patternID;
    }

    private void setPatternID(CmdbPatternID patternID) {
        if (null == patternID) {
            throw new IllegalArgumentException("Received null pattern id");
        }

        _patternID = patternID;
    }
}
