/*
 * Decides whether a pattern can be calculated incrementally by running a fixed sequence of checks
 * and returning false at the first one that fails. The event count must be within the threshold,
 * and the pattern must not be of the compiler's special cycle type. The events must be classified,
 * hold only additions and carry notification data. Finally, each node's link-cardinality condition
 * must be compatible. Each outcome stores a reason text that callers read through
 * getStatisticsLogMessage; most texts are set only when the incremental statistics log has debug
 * enabled, so otherwise the field keeps whatever an earlier call stored.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.IncrementalCompatibilityEvaluator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements IncrementalCompatibilityEvaluator
 */
class IncrementalCompatibilityEvaluatorImpl implements IncrementalCompatibilityEvaluator
{
	/**
	 * Indexes into the two-element {low, top} array stored per link id in isCompatible.
	 */
	private static final int LOW_CARDINALITY = 0;
	private static final int TOP_CARDINALITY = 1;
	/**
	 * Event-count ceiling: a batch of 3000 events still passes, while 3001 fails.
	 */
	private static final int MAX_NUM_OF_EVENTS_FOR_INCREMENTAL = 3000;
	private static Log _incrementalStatisticsLog = CmdbLogFactory.getIncrementalStatisticsLog();
	/**
	 * One field per evaluator instance, overwritten by each call that records a reason.
	 */
	private String _statisticsLogMessage;
	
	public String getStatisticsLogMessage()
	{
		return _statisticsLogMessage;
	}

    private void setStatisticsLogMessage(String statisticsLogMessage)
    {
        _statisticsLogMessage = statisticsLogMessage;
    }
    

	public boolean isCompatible(CalculationData calculationData)
	{

		// The count is checked first, so oversized batches are rejected before any event is
		// iterated.
		if (calculationData.getFilteredEvents().numberOfEvents() > MAX_NUM_OF_EVENTS_FOR_INCREMENTAL)
		{
			if (_incrementalStatisticsLog.isDebugEnabled())
			{
				setStatisticsLogMessage("incremental performed: NO\tCause: Number of events exceeds threshold of:"+MAX_NUM_OF_EVENTS_FOR_INCREMENTAL);
			}
			return false;
		}
		
		if (calculationData.getPatternCompiler().isSpecialCycleType())
		{
			if (_incrementalStatisticsLog.isDebugEnabled())
			{
				setStatisticsLogMessage("incremental performed: NO\tCause: Pattern Contains a Loosley Closed Cycle ");
			}
			return false;
		}
		
		if (calculationData.getFilteredEvents().isClassified() == false)
		{
			if (_incrementalStatisticsLog.isDebugEnabled())
			{
				setStatisticsLogMessage("incremental performed: NO\tCause: Events not classified");
			}
			return false;
		}
		
		// Any removed or updated data in the batch rules out incremental calculation.
		if (hasAddEventsOnly(calculationData.getFilteredEvents()) == false)
		{
			if (_incrementalStatisticsLog.isDebugEnabled())
			{
				setStatisticsLogMessage("incremental performed: NO\tCause: Not only add events");
			}
			return false;
		}
		
		if (!calculationData.getFilteredEvents().hasNotificationData())
		{
			// Unlike the other reasons, this message is set whether or not debug logging is
			// enabled.
			setStatisticsLogMessage("incremental performed: NO\tCause: No events sent");
			return false;
		}
		
		
		// Holds, for the node being scanned, the low and top limits of the first cardinality seen
		// for each link element id.
		Map linkCardinalityMap = new HashMap();
		ReadOnlyIterator nodeIter = calculationData.getPatternCompiler().getPattern().getPatternGraph().getNodesIterator();
		
		while(nodeIter.hasNext())
		{
			PatternNode node = (PatternNode) nodeIter.next();
			
			// Cleared for each node, so limits are compared only within one node's link condition;
			// the same link appearing under two nodes is never compared.
			linkCardinalityMap.clear();
		
			if(node.getLinksCondition() != null) 
			{
				ReadOnlyIterator expIter = node.getLinksCondition().getIterator();
				while(expIter.hasNext())
				{
					ExpressionElement expressionElement = (ExpressionElement) expIter.next();
					
					// Only expression elements reporting isVar are cast to LinkCardinality; all
					// other elements are skipped.
					if (expressionElement.isVar())
					{
						LinkCardinality cardinality = (LinkCardinality) expressionElement;
	
						// A repeated link must carry exactly the stored limits; for example, 1..-1
						// followed by 0..-1 for the same link differs in low limit and returns
						// false.
						if(linkCardinalityMap.containsKey(cardinality.getLinkElementId()))
						{
							int[] cardinalityValues = (int[])linkCardinalityMap.get(cardinality.getLinkElementId());
							
							if(cardinalityValues[LOW_CARDINALITY] != cardinality.getLowLimit())
							{
								// incompatible as the same link has differing low limits
								if (_incrementalStatisticsLog.isDebugEnabled())
								{
									setStatisticsLogMessage("incremental performed: NO\tCause: No unique low cardinality value");
								}
								return false;
							}
							
							if(cardinalityValues[TOP_CARDINALITY] != cardinality.getTopLimit())
							{
								// incompatible as the same link has differing top limits
								if (_incrementalStatisticsLog.isDebugEnabled())
								{
									setStatisticsLogMessage("incremental performed: NO\tCause: No unique top cardinality value");
								}
								return false;
							}
						}
						else
						{
							// The first cardinality for a link needs an unbounded top (-1) and a
							// low limit of at most 1: 0..-1 and 1..-1 pass, while 2..-1 or 1..5
							// fail. Repeats must equal these values, so they meet the same bounds.
							if(cardinality.getTopLimit() != -1)
							{
								// incompatible as top limit is not unbounded
								if (_incrementalStatisticsLog.isDebugEnabled())
								{
									setStatisticsLogMessage("incremental performed: NO\tCause: Top cardinality different than unbounded");
								}
								return false;
							}
							
							if(cardinality.getLowLimit() > 1)
							{
								// incompatible as low limit is bigger than 1
								if (_incrementalStatisticsLog.isDebugEnabled())
								{
									setStatisticsLogMessage("incremental performed: NO\tCause: Low cardinality bigger than 1");
								}
								return false;
							}
						
							int[] cardinalityValues = new int[2];
							cardinalityValues[LOW_CARDINALITY] = cardinality.getLowLimit();
							cardinalityValues[TOP_CARDINALITY] = cardinality.getTopLimit();
							linkCardinalityMap.put(cardinality.getLinkElementId(),cardinalityValues);
						}
					}
				}
			}
		}
		
		// Reached only when every earlier check has passed.
		if (_incrementalStatisticsLog.isDebugEnabled())
		{
			setStatisticsLogMessage("incremental performed: YES");
		}
		
		return true;
	}

	/**
	 * Returns false at the first notification with removed or updated data; an empty list yields
	 * true.
	 */
	private boolean hasAddEventsOnly(TqlDataSourceNotificationDataList filteredEvents)
	{
		TqlDataSourceNotificationData notification;
		for (Iterator iter=filteredEvents.iterator(); iter.hasNext();) 
		{
			notification = (TqlDataSourceNotificationData)iter.next();
			if (notification.hasRemovedData())
			{
				return false;
			}
			if (notification.hasUpdatedData())
			{
				return false;
			}
		}
		
		return true;
	}

}
