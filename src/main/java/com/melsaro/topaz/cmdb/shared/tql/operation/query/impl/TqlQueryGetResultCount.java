/*
 * Counts, for each pattern element, how many objects and links a pattern's result holds. The
 * pattern is either a stored one identified by id or an ad hoc Pattern passed in. A non-null
 * _pattern field marks the ad hoc case. In that case getResult validates, compiles and calculates
 * the pattern through a separate command instead of using the base class lookup, and getPattern
 * returns the stored object directly. tqlResultUtilsExecute keeps the visible entries, turns each
 * one into a count, and saves the counts in the response under "result_count" and in a field,
 * which updateQueryWithResponse can refill.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.manager.impl.TqlResultUtilsManagerFactory;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetResultCount
    extends AbstractResultUtilsQuery
{
    /**
     * Null for a stored pattern. Its presence alone makes isPersistentPattern return false.
     */
    private Pattern _pattern;
    /**
     * When false, the visibility filter drops entries of invisible elements. The constructors
     * without a flag pass true.
     */
    private boolean _includeInvisibleElements;
    private TqlResultCount _resultCount;
    private static final String KEY_RESULT_MAP = "result_count";


    public TqlQueryGetResultCount(CmdbPatternID patternID)
    {
        this(patternID, true);
    }

    public TqlQueryGetResultCount(CmdbPatternID patternID, boolean includeInvisible)
    {
        super(patternID);
        setIncludeInvisibleElements(includeInvisible);
    }

    public TqlQueryGetResultCount(Pattern pattern)
    {
        this(pattern, true);
    }

    public TqlQueryGetResultCount(Pattern pattern, boolean includeInvisible)
    {
        // The id is read from the pattern, so a null pattern throws a NullPointerException here,
        // before setPattern's check runs.
        super(pattern.getID());
        setPattern(pattern);
        setIncludeInvisibleElements(includeInvisible);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        TqlResultCount resultCount = (TqlResultCount) response.getResult(KEY_RESULT_MAP);
        setResultCount(resultCount);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Result Count. ").append("Pattern [").
            append(getPatternName()).append("]").toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        TqlResult result = getResult(manager);

		TqlModifiableResultCount resultCount = null;
        // A stored pattern's count carries the CMDB version of its result, while an ad hoc count
        // is created without a version.
        if (isPersistentPattern())
	    {
            resultCount = TqlResultFactory.createResultCount(result.getCmdbVersion());
	    }
	    else
	    {
            resultCount = TqlResultFactory.createResultCount();
 	    }        

        Pattern pattern = getPattern(manager);
        // The filter decides by element number, using the pattern and the include-invisible flag.
        CmdbFilter isVisibleFilter = TqlResultUtilsManagerFactory.createVisibleFilter(pattern, isIncludeInvisibleElements());

        for (ReadOnlyIterator iter = result.getObjectResultEntryIterator(); iter.hasNext();)
        {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            if (isVisibleFilter.filter(resultEntry.getElementNumber()))
            {
                // Each count entry keeps only the element number and the entry's size; for
                // example, element 2 holding 5 objects becomes a count entry (2, 5).
                ResultEntry countResultEntry = ResultEntryFactory.createResultEntryCount(resultEntry.getElementNumber(),
                    resultEntry.size());
                resultCount.addObjectEntry(countResultEntry);
            }
        }
        for (ReadOnlyIterator linkIter = result.getLinkResultEntryIterator(); linkIter.hasNext();)
        {
            ResultEntry resultEntry = (ResultEntry) linkIter.next();
            if (isVisibleFilter.filter(resultEntry.getElementNumber()))
            {
                ResultEntry countResultEntry = ResultEntryFactory.createResultEntryCount(resultEntry.getElementNumber(),
                        resultEntry.size());
                resultCount.addLinkEntry(countResultEntry);
            }
        }
        saveResult(resultCount, response);
    }

    /**
     * For an ad hoc pattern, the result is produced by validating the pattern, compiling it with
     * the true flag and running an ad hoc calculate command through the manager. The result is
     * read from that command after it has executed.
     */
    protected TqlResult getResult(SubsystemManager manager)
    {
        if (isPersistentPattern())
        {
            return super.getResult(manager);
        }
        else
        {
            validatePattern(manager, getPattern());
            PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(getPattern(), true);
            TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(patternCompiler);
            manager.executeOperation(adHocCalculate);
            return adHocCalculate.getTqlResult();
        }
    }

    /**
     * An ad hoc pattern is returned directly, without asking the manager.
     */
    protected Pattern getPattern(SubsystemManager manager)
    {
        if (isPersistentPattern())
        {
            return super.getPattern(manager);
        }
        else
        {
            return getPattern();
        }
    }

    private void saveResult(TqlResultCount resultCount, CmdbResponse response)
    {
        setResultCount(resultCount);
        response.addResult(KEY_RESULT_MAP, resultCount);
    }

    /**
     * The label prefix tells which kind of pattern was named; the ad hoc name comes from the
     * pattern's own id.
     */
    protected String getPatternName()
    {
        if (isPersistentPattern())
        {
            return new StringBuffer().append("Persistent pattern = ").append(getPatternID().getPatternName()).toString();
        }
        else
        {
            return new StringBuffer().append("AdHoc pattern = ").append(getPattern().getID().getPatternName()).toString();
        }
    }

    /**
     * Whether a pattern is stored depends only on whether an ad hoc Pattern was given to the
     * constructor.
     */
    protected boolean isPersistentPattern()
    {
        return getPattern() == null;
    }

    protected String getShortRequestMessage()
    {
        if (isPersistentPattern())
        {
            return new StringBuffer().append("Persistent Pattern Name = ").append(getPatternName()).toString();
        }
        else
        {
            return new StringBuffer().append("Ad Hoc Pattern Name = ").append(getPatternName()).toString();
        }
    }

    protected String getShortResponseMessage()
    {
        return getResultCount().toString();
    }

    /**
     * For an ad hoc pattern, the detailed message contains the whole pattern as XML.
     */
    protected String getDetailedRequestMessage()
    {
        if (isPersistentPattern())
        {
            return new StringBuffer().append("Persistent Pattern Name = ").append(getPatternName()).toString();
        }
        else
        {
            return new StringBuffer().append("Ad Hoc Pattern = ").
                    append(PatternXmlBuilder.toXml(getPattern())).toString();
        }
    }

    protected String getDetailedResponseMessage()
    {
        return getShortResponseMessage();
    }

    /**
     * Null until execution or updateQueryWithResponse sets it; getShortResponseMessage calls
     * toString on this value.
     */
    public TqlResultCount getResultCount()
    {	
        return _resultCount;
    }

    private void setResultCount(TqlResultCount resultCount)
    {
        if (resultCount == null)
        {
            throw new IllegalArgumentException("resultCount was null.");
        }

        _resultCount = resultCount;
    }


    protected Pattern getPattern()
    {
        return _pattern;
    }

    private void setPattern(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("Pattern was null.");
        }
        _pattern = pattern;
    }

    private boolean isIncludeInvisibleElements()
    {
        return _includeInvisibleElements;
    }

    private void setIncludeInvisibleElements(boolean includeInvisibleElements)
    {
        _includeInvisibleElements = includeInvisibleElements;
    }
}
