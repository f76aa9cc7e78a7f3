/*
 * Performs a full calculation of a pattern whose data is another pattern's stored result.
 * tqlCalculateExecute fetches that source result, wraps it in a graph traverser, builds a query
 * and a data source from it, and runs the TQL calculator with the compiled pattern, the required
 * elements and the preliminary data. When notifications are requested, it compares the new result
 * with the previous one to derive added and removed changes. The result and both change sets go
 * into the response under fixed keys, and updateWithResponse reads them back under the same keys
 * so the calling side sees the outcome.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultComparer;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandCalculatePattern extends AbstractTqlCommandCalculate implements TqlCommandCalculate
{

	/**
	 * These response keys are shared by tqlCalculateExecute, which writes them, and
	 * updateWithResponse, which reads them, so changing one side alone breaks the round trip.
	 */
	public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";
    public static final String KEY_ADDED = "KEY_CALC_ADDED";
    public static final String KEY_REMOVED = "KEY_CALC_REMOVED";
    public static final String KEY_RECOMAND = "KEY_RECOMMAND";

	protected PatternCompiler _patternCompiler;
	protected CmdbPatternID _srcPatternID;
	protected TqlResult _prevResult;
    /**
     * Passed straight to the calculator alongside the compiled pattern, and never null after
     * construction.
     */
    private TqlResult _requiredElements;
	protected boolean _withNotifications;

    private PreliminaryCalcData _preliminaryCalcData;

	/**
	 * Null until tqlCalculateExecute or updateWithResponse sets it; setResult refuses null, so
	 * once set it stays non-null.
	 */
	protected TqlResult _result;
	protected TqlResultChange _added;
	protected TqlResultChange _removed;


	/**
	 * Supplies the shared empty preliminary data for callers that have none.
	 */
	public TqlCommandCalculatePattern(PatternCompiler patternCompiler, CmdbPatternID srcPatternID, TqlResult previousResult,
			boolean withNotifications, TqlResult requiredElements)
    {
		this(patternCompiler, srcPatternID, previousResult, withNotifications, requiredElements,
                EmptyPreliminaryCalcData.getInstance());
	}


    /**
     * Required elements, compiler, source ID and previous result are each checked for null and
     * throw IllegalArgumentException; the preliminary data is stored without a check.
     */
    public TqlCommandCalculatePattern(PatternCompiler patternCompiler, CmdbPatternID srcPatternID, TqlResult previousResult,
			boolean withNotifications, TqlResult requiredElements, PreliminaryCalcData preliminaryCalcData)
    {
        setRequiredElements(requiredElements);
        setPatternCompiler(patternCompiler);
		setSrcPatternID(srcPatternID);
        setPrevResult(previousResult);
		setWithNotifications(withNotifications);
        setPreliminaryCalcData(preliminaryCalcData);
	}

    private TqlResult getRequiredElements()
    {
        return _requiredElements;
    }

    private void setRequiredElements(TqlResult requiredElements)
    {
        if (requiredElements == null)
        {
            throw new IllegalArgumentException("Received null argument");
        }
        _requiredElements = requiredElements;
    }

    /**
     * Names the operation after the compiled pattern, so a pattern named Hosts gives "Tql
     * Calculate Pattern:Hosts".
     */
    public String getOperationName()
    {
		return (new StringBuffer()).append("Tql Calculate Pattern:").append(getPatternCompiler().getPattern().getName()).toString();
	}


	protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response)
    {
        CmdbClassModel classModel = manager.getSynchronizedClassModel();
		// The calculator is built on each execution from the manager's synchronized class model
		// and its condition statistics manager.
		TqlCalculator calculator = TqlCalculationFactory.getTqlCalculator(classModel, manager.getConditionStatisticsManager());

		// The source pattern ID names the pattern whose stored result serves as this calculation's
		// data.
		TqlResult parentResult = getResultFromRepository(manager, getSrcPatternID());

        // A missing or empty parent result gives an empty result without running the calculator.
        // Without notifications, added and removed stay unset, and their getters return empty
        // changes.
        if (parentResult != null && parentResult.size() != 0)
        {
            // One traverser over the parent result backs both the query and the data source, so
            // the calculator sees only elements in that result.
            ModelDataSourceTraverser modelTraverser = TqlResultServerFactory.createGraph(parentResult);
			ModelDataSourceQuery modelQuery = ModelDataSourceQueryFactory.create(manager, modelTraverser);
			ModelDataSource modelDataSource = ModelDataSourceFactory.create(modelTraverser, modelQuery);

			TqlResult results = calculator.calculate(getPatternCompiler(), getRequiredElements(),
                    modelDataSource.getDataSourceQuery(), getPreliminaryCalcData());
			setResult(results);

		} else
        {
			setResult(EmptyTqlServerResult.getInstance());
		}

		if (isWithNotifications())
        {
            // The diff relies on the non-null previous result that the constructor guarantees; for
            // example, previous {a, b} and new {b, c} give added {c} and removed {a}.
            TqlResultDiff diff = TqlResultComparer.compare(getPrevResult(), getResult());
            setAdded(TqlResultChangeFactory.create(diff.getAdded()));
            setRemoved(TqlResultChangeFactory.create(diff.getRemoved()));
        }

        // The result is non-null here on both branches, so the response always carries a result
        // alongside the two change sets.
        response.addResult(KEY_CALC_RESULTS, getResult());
        response.addResult(KEY_ADDED, getAdded());
        response.addResult(KEY_REMOVED, getRemoved());
    }


    public void updateWithResponse(CmdbResponse response)
    {
        // Each setter rejects null, so a response holding null under any of the three keys makes
        // this throw IllegalArgumentException.
        setResult((TqlResult) response.getResult(KEY_CALC_RESULTS));
        setAdded((TqlResultChange) response.getResult(KEY_ADDED));
        setRemoved((TqlResultChange) response.getResult(KEY_REMOVED));
    }

	private PatternCompiler getPatternCompiler()
    {
		return _patternCompiler;
	}


	private void setPatternCompiler(PatternCompiler patternCompiler)
    {
        if (null == patternCompiler)
        {
			throw new IllegalArgumentException("PatternCompiler was null.");
		}

		_patternCompiler = patternCompiler;
	}

	private CmdbPatternID getSrcPatternID()
    {
		return _srcPatternID;
	}

	private void setSrcPatternID(CmdbPatternID srcPatternID)
    {
        if (srcPatternID == null)
        {
			throw new IllegalArgumentException("Source pattern id was null.");
		}
		_srcPatternID = srcPatternID;
	}

	private TqlResult getPrevResult()
    {
		return _prevResult;
	}

	private void setPrevResult(TqlResult prevResult)
    {
        if (prevResult == null)
        {
			throw new IllegalArgumentException("Previous result was null.");
		}

		_prevResult = prevResult;
	}

	private boolean isWithNotifications()
    {
		return _withNotifications;
	}


	private void setWithNotifications(boolean withNotifications)
    {
		_withNotifications = withNotifications;
	}


	public TqlResult getResult()
    {
		return _result;
	}


	private void setResult(TqlResult result)
    {
        if (null == result)
        {
			throw new IllegalArgumentException("Result was null.");
		}

		_result = result;
	}

	public TqlResultChange getAdded()
    {
		// Each call while the field is unset builds a new empty change rather than caching one.
		if(_added == null)
    	{
			return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
    	}
		return _added;
	}

    private void setAdded(TqlResultChange added)
    {
        if (added == null)
        {
            throw new IllegalArgumentException("Added was null.");
        }
        _added = added;
    }

    public TqlResultChange getRemoved()
    {
    	if(_removed == null)
    	{
    		return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
    	}
    	return _removed;
    }

    private void setRemoved(TqlResultChange removed)
    {
        if (removed == null)
        {
            throw new IllegalArgumentException("Removed was null.");
        }

        _removed = removed;
    }

	/**
	 * Always throws, because a full calculation reports only added and removed changes.
	 */
	public TqlResultChange getUpdated()
    {
		throw new UnsupportedOperationException("Full calculate doesn't return updates.");
	}

    private PreliminaryCalcData getPreliminaryCalcData()
    {
        return _preliminaryCalcData;
    }

    /**
     * Unlike the other setters, this one accepts null and passes it on to the calculator
     * unchanged.
     */
    private void setPreliminaryCalcData(PreliminaryCalcData preliminaryCalcData)
    {
        _preliminaryCalcData = preliminaryCalcData;
    }
}
