/*
 * Supplies object counts per class name for TQL condition statistics and caches them in two
 * synchronized maps, one filled by strict queries and one by derived queries. getTypeCount answers
 * from the cache, and on a miss retriveCounts runs a count query for that single class and stores
 * the answer. startUp schedules a periodic task with an interval read from settings.
 * updateTypeCounts re-queries every cached class in one batch and replaces both maps with the
 * results.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class TqlConditionStatisticsManagerImpl extends AbstractSubsystemManager
		implements TqlConditionStatisticsManager {

	/**
	 * Name under which the periodic task is created in startUp.
	 */
	private static final String KEY_CONDITION_STATISTICS_TIMER = "Tql_Statistics_Manager_Timer";

	private Map _derivedMap;

	private Map _strictMap;

	TqlConditionStatisticsManagerImpl(LocalEnvironment localEnvironment) {
		super(localEnvironment);
		setStrictMap(new HashMap());
		setDerivedMap(new HashMap());
	}

	public int getTypeCount(ElementClassCondition classCondition) {
		// A condition without a qualifier or qualifier limitations is answered from a single cache
		// entry chosen by isDerived. Otherwise the condition is expanded to its class names, and
		// each name is counted strictly and summed.
		if(!classCondition.hasQulifier()&&!classCondition.hasQualifiersLimitations()){
		      
		      if(classCondition.isDerived()){
		            Integer count = (Integer)getDerivedMap().get(classCondition.getClassName());
		      
		            if(count==null)
		                  count = retriveCounts(classCondition.getClassName(),classCondition.isDerived());
		            
		            return count.intValue();
		      }else{
		            Integer count = (Integer)getStrictMap().get(classCondition.getClassName());
		            
		            if(count==null)
	                  count = retriveCounts(classCondition.getClassName(),classCondition.isDerived());
		            
		            return count.intValue();
		      }
		            
		}else{
		      // For example, class names A and B with cached strict counts 3 and 4 give 7; an
		      // uncached name is queried and cached before it is added.
		      int result = 0;
		      
		      ReadOnlyIterator itr = classCondition.getClassNames(getSynchronizedClassModel());
		      while(itr.hasNext()){
		            String className = (String)itr.next();
		            Integer counts = (Integer)getStrictMap().get(className);
		            
		            if(counts==null)
	                  counts = retriveCounts(className, false);
		            
		            result+=counts.intValue();
		      }
		      
		      return result;
		}
	}

	
	/**
	 * Puts the single class in a one-element strict or derived list, so the query result holds its
	 * count at index 0; that count is both cached and returned.
	 */
	protected Integer retriveCounts(String className, boolean isDerived) {
		ArrayList strictTypes = new ArrayList();
		ArrayList derivedTypes = new ArrayList();
		
		if(isDerived)
			derivedTypes.add(className);
		else
			strictTypes.add(className);
		
		ModelQueryGetCountByTypes getCount = new ModelQueryGetCountByTypes(strictTypes,derivedTypes);
	
		executeOperation(getCount);
		
		if(isDerived){
            getDerivedMap().put(className, getCount.getDerivedTypesCounts().get(0));
            return (Integer)getCount.getDerivedTypesCounts().get(0);
		}else{
            getStrictMap().put(className, getCount.getStrictTypesCounts().get(0));
            return (Integer)getCount.getStrictTypesCounts().get(0);
		}
	}
	

	public int getConditionCount(ElementCondition condition) {
		return 0;
	}

	public void registerCondition(ElementCondition condition) {
	}

	public void startUp() {
		// The same interval from settings is passed to the task and used as its scheduling period.
		PeriodicConditionCountTask task = new PeriodicConditionCountTask(
				KEY_CONDITION_STATISTICS_TIMER, getTimerMilliSeconds(),
				getContext());
		getLocalEnvironment().getScheduler().addPeriodicTask(task,
				getTimerMilliSeconds());
		CmdbLogFactory
				.getCMDBInfoLog()
				.info(
						"Tql Condition Statistics Manager started up properly !!!");
	}

	public void shutdown() {
	}

	private Map getDerivedMap() {
		return _derivedMap;
	}

	private void setDerivedMap(HashMap derivedMap) {
		_derivedMap = Collections.synchronizedMap(derivedMap);
	}

	private Map getStrictMap() {
		return _strictMap;
	}

	private void setStrictMap(Map strictMap) {
		_strictMap = Collections.synchronizedMap(strictMap);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager#updateTypeCounts()
	 */
	public void updateTypeCounts() {
	      
	      // Nothing cached yet means no query is run.
	      if(getStrictMap().isEmpty()&&getDerivedMap().isEmpty())
	            return;
	      
	      // Keys are copied into lists so that each count in the query result can be paired with
	      // its class by list index.
	      ArrayList strictList = new ArrayList();
	      strictList.addAll(getStrictMap().keySet());
	      ArrayList derivedList = new ArrayList();
	      derivedList.addAll(getDerivedMap().keySet());
	      
	      
	      ModelQueryGetCountByTypes getCount = new ModelQueryGetCountByTypes(strictList,derivedList);
		
	      executeOperation(getCount);
	      
	      ArrayList strictCounts = getCount.getStrictTypesCounts();
	      ArrayList derivedCounts = getCount.getDerivedTypesCounts();
	      
	      HashMap newStrictMap = new HashMap();
	      HashMap newDerivedtMap = new HashMap();
	      
	      // Pairs by index and stops at the shorter list. For keys [A, B] with counts [5], only A
	      // is kept, and B is queried again on its next lookup.
	      for(int k =0;k<strictList.size()&&k<strictCounts.size();k++)
	      {
	            newStrictMap.put(strictList.get(k),strictCounts.get(k));
	      }
	      
	      for(int j =0;j<derivedList.size()&&j<derivedCounts.size();j++)
	      {
	            newDerivedtMap.put(derivedList.get(j),derivedCounts.get(j));
	      }
	      // New maps replace the old ones as whole objects, and the setters wrap each again as a
	      // synchronized map.
	      setDerivedMap(newDerivedtMap);
	      setStrictMap(newStrictMap);
	}
	
	/**
	 * The setting is in seconds with a default of 3600. It is read as an int and held in a long
	 * before multiplying, so 3600 becomes 3,600,000 milliseconds.
	 */
	private long getTimerMilliSeconds() {
		SettingsReader settingsReader = getSettingsReader();
		long timerMilliSeconds = settingsReader.getInt(
                "tql.conditionstatistics.refresh.seconds",
                3600);
		return timerMilliSeconds * 1000;
	}

    private SettingsReader getSettingsReader() {
        return ((LocalEnvironment)getLocalEnvironment()).getSettingsReader();
    }
	
}
