package com.melsaro.topaz.cmdb.history.server.periodic;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.history.shared.operation.update.impl.HistoryUpdatePurgeHistoryTables;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

/**
 * Purging Periodic Task
 *
 */
public class PurgingPeriodicTask implements PeriodicTaskable {

	private String _taskName;
	private long _interval;
	private CmdbContext _context;

	/**
	 * Created on the first execute and then reused by every later run.
	 */
	private CmdbApi _cmdbApi = null;

	/**
	 * Constructor
	 * 
	 * @param taskName the task name
	 * @param intervalMilliSeconds the interval millisec
	 * @param context the cmdbcontext
	 */
	public PurgingPeriodicTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
		setTaskName(taskName);
		setInterval(intervalMilliSeconds);
		setContext(context);
	}

    /**
     * The interval in which this task will be executed.
     *
     * @return int the interval between any 2 executions of this task.
     */
	public int getIntervalInSec()
	{
    	// Integer division truncates: 90500 ms gives 90 s, and any interval under 1000 ms gives 0.
    	return (int) (getInterval() / 1000); // convert to seconds
	}

    /**
     * Runs a purge of the history tables
     * {@inheritDoc}
     */
	public void execute() {
		// A new purge operation is built on every run, so no operation state carries over between
		// runs.
		HistoryUpdatePurgeHistoryTables purging = new HistoryUpdatePurgeHistoryTables();
		getApi().executeCMDBOperation(purging, getContext());
	}

    /**
     * Gets the CMDB Api
     *
     * @return CmdbApi
     * @throws CmdbResponseException In Case of failure
     */
	private CmdbApi getApi() throws CmdbResponseException {
		if (getCmdbApi() == null)
			try {
				// On failure the field stays null, so the next run tries again. The wrapped
				// CmdbResponseException propagates out of execute.
				setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
			} catch (CmdbException e) {
				throw new CmdbResponseException("Can't create periodic task local API to CMDB server due to an exception: " +
					e.getMessage(),	e, "");
			}
		return getCmdbApi();
	}

    /**
     * Gets the task id
     *
     * @return task id
     */
	public Object getTaskId() {
		// The task name doubles as the task id.
		return getTaskName();
	}

	/**
	 * internal
	 */
	private String getTaskName() {
		return _taskName;
	}

	/**
	 * internal
	 */
	private void setTaskName(String taskName) {
		_taskName = taskName;
	}

	/**
	 * internal
	 */
	private long getInterval() {
		return _interval;
	}

	/**
	 * internal
	 */
	private void setInterval(long interval) {
		_interval = interval;
	}

	/**
	 * internal
	 */
	private CmdbContext getContext() {
		return _context;
	}

	/**
	 * internal
	 */
	private void setContext(CmdbContext context) {
		_context = context;
	}

	/**
	 * internal
	 */
	private CmdbApi getCmdbApi() {
		return _cmdbApi;
	}

	/**
	 * internal
	 */
	private void setCmdbApi(CmdbApi cmdbApi) {
		_cmdbApi = cmdbApi;
	}
}
