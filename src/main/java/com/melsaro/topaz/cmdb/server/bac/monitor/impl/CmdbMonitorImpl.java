/*
 * Combines a list of sub-monitors into one monitor. The constructor indexes each sub-monitor by
 * its name and keeps the names, in list order, as the detail names. callMonitor runs a
 * statistics-read operation through the operation executor. It then asks each sub-monitor, in
 * detail-name order, to turn those statistics into a described status keyed by name.
 * calcOverallStatus folds such a map into one status, and getStatistics runs a global quota query
 * to attach per-customer resource counts to the one Statistics object built at construction.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.bac.monitor.SubMonitor;
import com.melsaro.topaz.cmdb.server.manage.quota.load.impl.SystemConsoleQuotaLoader;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;
import com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl.MonitorQueryReadStatistics;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;
import com.melsaro.topaz.util.msam.statistics.ResourceStatistics;
import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
Monitor Wrapper
 */
class CmdbMonitorImpl implements BacMsamMonitor
{
	private String _monitorName;
	private List _detailNames;
	/**
	 * Sub-monitors keyed by name; callMonitor and calcOverallStatus look each sub-monitor up here
	 * by the names they iterate.
	 */
	private Map _subMonitors;
	private OperationExecutor _operationExecuter;
	/**
	 * Created once in the constructor from the quota loader's resource keys; getStatistics(int[])
	 * refills and returns this same instance on every call rather than a new one.
	 */
	private Statistics _statistics;

	CmdbMonitorImpl(OperationExecutor executer, List subMonitors)
	{
		setMonitorName("CMDB Monitor");
		initSubMonitorsMap(subMonitors);
		setOperationExecuter(executer);
		setStatistics(new Statistics(SystemConsoleQuotaLoader.getResourceKeys()));
	}

	/**
	 * Builds the name list and the name-to-monitor map in one pass, so with sub-monitors named A
	 * and B the detail names become [A, B] and the map holds both. A repeated name appears twice
	 * in the list, but the map keeps only the later sub-monitor, so both list entries resolve to
	 * it.
	 */
	private void initSubMonitorsMap(List subMonitors)
	{
		List monitorsName = new ArrayList();
		setSubMonitors(new HashMap());
		for (int i = 0; i < subMonitors.size(); i++)
		{
			monitorsName.add(((SubMonitor)(subMonitors.get(i))).getSubMonitorName());
			getSubMonitors().put(((SubMonitor)(subMonitors.get(i))).getSubMonitorName(),subMonitors.get(i));
		}
		setDetailNames(monitorsName);
	}

	private String getMonitorName()
	{
		return _monitorName;
	}

	private void setMonitorName(String monitorName)
	{
		_monitorName = monitorName;
	}

	private void setDetailNames(List detailNames)
	{
		_detailNames = detailNames;
	}

	private Map getSubMonitors()
	{
		return _subMonitors;
	}

	private void setSubMonitors(Map subMonitors)
	{
		_subMonitors = subMonitors;
	}

	public String getName()
	{
		return getMonitorName();
	}

	public List getDetailNames()
	{
		return _detailNames;
	}

	public OperationExecutor getOperationExecuter()
	{
		return _operationExecuter;
	}

	public void setOperationExecuter(OperationExecutor operationExecuter)
	{
		_operationExecuter = operationExecuter;
	}

	/**
	 * Returns null for an empty map. The first entry in the map's iteration order seeds the
	 * result. After that, a critical sub-monitor whose status is not GOOD replaces the result
	 * outright, even if its status is milder; otherwise the worse of the two statuses wins.
	 * Because the outcome depends on order, a later non-critical entry that is worse can still
	 * replace a critical one's status.
	 */
	public MsamStatus calcOverallStatus(Map map)
	{
        MsamStatus finalStatus = null;
		Iterator subMonitorsIt = map.keySet().iterator();
        while(subMonitorsIt.hasNext())
        {
              String curMonitorName = (String)subMonitorsIt.next();
              MsamStatus curMonitorStatus = ((MsamDescribedStatus)map.get(curMonitorName)).getStatus();
              // Each key must name a registered sub-monitor: for an unknown name this is null, and
              // the isCritical call below throws once a result has already been seeded.
              SubMonitor curMonitor = (SubMonitor)getSubMonitors().get(curMonitorName);
              if (finalStatus == null)
              {
                  finalStatus = curMonitorStatus;
              }
              else
              {
                  if (curMonitor.isCritical() && !curMonitorStatus.equals(MsamStatus.GOOD))
                  {
                      finalStatus = curMonitorStatus;
                  }
                  else
                  {
                  	if (curMonitorStatus.worseThan(finalStatus))
                  	{
                  		// the current status is worse than the worst seen so far,  so we set that to be the final result
                  		finalStatus = curMonitorStatus;
                  	}
                  }
              }
        }
        return finalStatus;
    }

	/**
	 * Reads the statistics once and hands the same object to every sub-monitor. The returned map's
	 * keys are exactly the detail names, which is the shape calcOverallStatus expects.
	 */
	public java.util.Map callMonitor()
	{
		MonitorQueryReadStatistics reader = new MonitorQueryReadStatistics();
		getOperationExecuter().executeOperation(reader);
		CmdbMonitorStatistics stat = reader.getStatistics();
		Map statuses = new HashMap();
		for(int i=0; i<getDetailNames().size(); i++)
		{
			String curMonitorName = (String)(getDetailNames().get(i));
			MsamDescribedStatus curMonitorStatus =((SubMonitor)getSubMonitors().get(curMonitorName)).getMonitorStatus(stat);
			statuses.put(curMonitorName,curMonitorStatus);
		}
		return statuses;
	}

	/**
	 * Every customer in the global quota query's result gets an entry keyed by its numeric ID as
	 * an Integer. The entry holds that customer's set of resource statistics, and the whole map
	 * replaces the resource customers on the shared Statistics object.
	 */
	public Statistics getStatistics(int[] customerIds)
	{
		QuotaQueryGetQuotaAndCountInfo quotaQueryGetQuotaAndCountInfo = new QuotaQueryGetQuotaAndCountInfo();
		getOperationExecuter().executeGlobalOperation(quotaQueryGetQuotaAndCountInfo);
		Map customerQuotasAndCounts = quotaQueryGetQuotaAndCountInfo.getQuotaAndCountInfo();
		Map customerResourceStatistics = new HashMap();
		Set customersID = customerQuotasAndCounts.keySet();

		for (Iterator itr = customersID.iterator(); itr.hasNext();)
		{
			CmdbCustomerID customerID = (CmdbCustomerID)itr.next();
			Set resourceStatistics = createResourceStatistics((CustomerQuotasAndCounts)customerQuotasAndCounts.get(customerID));
			customerResourceStatistics.put(new Integer(customerID.getID()),resourceStatistics);
		}
		Statistics statistics = getStatistics();
		statistics.setResourceCustomers(customerResourceStatistics);
		return statistics;
	}

	public String getNameResourceKey()
	{
		return "service.cmdb";
	}

	public String getHACServiceName()
	{
		return "CMDB";
	}

	/**
	 * Only quota names that resolve to a resource key are counted. A customer whose quotas are all
	 * unmapped therefore still gets an entry in getStatistics, with an empty set.
	 */
	private Set createResourceStatistics(CustomerQuotasAndCounts customerQuotasAndCounts)
	{
		Set quotaNames = customerQuotasAndCounts.getQuotaNames();
		Set resourceStatistics = new HashSet();

		for (Iterator itr = quotaNames.iterator(); itr.hasNext();)
		{
			String quotaName = (String)itr.next();
			String resourceName = resolveQuotaNameToResourceName(quotaName);
			if (resourceName != null)
			{
				int count = customerQuotasAndCounts.getQuotaCount(quotaName).getCount();
				resourceStatistics.add(new ResourceStatistics(resourceName, count));
			}
		}
		return resourceStatistics;
	}

	private String resolveQuotaNameToResourceName(String quotaName)
	{
		return SystemConsoleQuotaLoader.getResourceKey(quotaName);
	}

	private void setStatistics(Statistics statistics)
	{
		_statistics = statistics;
	}

	private Statistics getStatistics()
	{
		return _statistics;
	}

}
