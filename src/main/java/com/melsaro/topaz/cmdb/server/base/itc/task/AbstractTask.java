/*
 * Runs a pool of worker threads that each take messages from one shared blocking in-queue and pass
 * them to the subclass's execute method. Each worker records the message it is running and when it
 * started, in a slot at its own thread index. Subclasses read these slots through the protected
 * accessors. startUp builds and starts the threads before calling init, so workers may already be
 * executing when init runs. taskShutdown calls shutdown first, then interrupts and joins the
 * threads.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.queue.impl.BlockingQueueImpl;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract public class AbstractTask implements Taskable, Runnable, Lifecycle
{
	final private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
	final private static Log _logger = LogFactory.getEasyLog(AbstractTask.class);
	private TaskConfig _taskCfg;
	private BlockingQueue _inQueue;
	private Thread[] _taskThreads;
	private Object[] _runningMessages;
	private long[] _startingTimeMsgRun;
	private Map _threadsNameToIndex;

	public AbstractTask(TaskConfig tCfg)
	{
		setTaskCfg(tCfg);
		// Let only this task class worry about creation of the IN queue
		setInQueue(new BlockingQueueImpl());
	}

	public AbstractTask()
	{
		this(TaskConfig.getDefaultTaskConfig());
	}

	public void startUp()
	{
		createTaskThreads();
		init();
	}

	public void taskShutdown()
	{
		shutdown();
		destroyTaskThreads();
	}

	private void createTaskThreads()
	{
		int totalThreads = getTaskCfg().getTotalThreads();
		final int taskPriority = getTaskCfg().getTaskPriority();
		boolean daemon = getTaskCfg().isDaemon();

		// With getName() returning X and two threads, the loop names them "CMDB X [0]" and "CMDB X
		// [1]" and maps those names to 0 and 1.
		_threadsNameToIndex = new HashMap(totalThreads);
		setTaskThreads(new Thread[totalThreads]);
		for (int i = 0; i < totalThreads; i++)
		{
			getTaskThreads()[i] = new Thread(this);
			String threadName = new StringBuffer().append("CMDB ").append(
					getName()).append(" [").append(i).append("]").toString();
			getTaskThreads()[i].setName(threadName);
			getTaskThreads()[i].setPriority(taskPriority);
			getTaskThreads()[i].setDaemon(daemon);
			_threadsNameToIndex.put(threadName, new Integer(i));
		}
		// The map is frozen before any thread starts, so the workers' lookups in run only read it.
		_threadsNameToIndex = Collections.unmodifiableMap(_threadsNameToIndex);
		// The slot arrays are sized before start() so each worker's slot exists when it first
		// writes to it.
		_runningMessages = new Object[totalThreads];
		_startingTimeMsgRun = new long[totalThreads];
		for (int i = 0; i < totalThreads; i++)
		{
			getTaskThreads()[i].start();
		}
		_infoLogger
				.info(new StringBuffer().append("task: ").append(getName())
						.append(" is started working, number of working threads [ ").append(
								totalThreads).append(" ]").toString());
	}

	// Interrupts all task threads and waits up to 3 seconds for each to finish
	private void destroyTaskThreads()
	{
		for (int i = 0; i < getTaskThreads().length; i++)
		{
			getTaskThreads()[i].interrupt();
			try
			{
				// With four threads, shutdown can wait up to 12 seconds in total. An interrupt
				// during join is swallowed, and the loop moves on to the next thread.
				getTaskThreads()[i].join(3000L);
			}
			catch (InterruptedException ex)
			{
				;
			}
		}
	}

	private int getThreadIndex(String threadName)
	{
		Integer num = (Integer) _threadsNameToIndex.get(threadName);
		return num.intValue();
	}

	public void run()
	{
		// The index is found from the current thread's name, so run is meant only for the threads
		// created in createTaskThreads.
		int threadIndex = getThreadIndex(getThreadName());
		while (!getThread().interrupted())
		{
			try// make sure that no exception throw in execute will cause the die of
			// task thread's
			{
				Object inMessage = getInQueue().take();// this is blocking method 'take';
				// If we came here we have new message to execute
				_runningMessages[threadIndex] = inMessage;
				_startingTimeMsgRun[threadIndex] = System.currentTimeMillis();
				execute(inMessage);
			}
			catch (InterruptedException ex)
			{
				// The restored flag is seen by the while condition, which ends the loop.
				getThread().interrupt(); // restore interrupted state that 'take' method
				// clean, in order to not loose it
			}
			catch (Throwable t)// exception can be thrown from any part of processing,
			// and I don't want to stop the dispatcher
			{
				_logger.error(new StringBuffer().append("Task Internal Error, ").append(
						this).append(": ").append(t.getMessage()).toString(), t);
			}
			finally// clear this thread's running message slot
			{
				// Clearing the slot lets readers see null and 0 while this thread is idle.
				_runningMessages[threadIndex] = null;
				_startingTimeMsgRun[threadIndex] = 0;
			}
		}
		_infoLogger
				.debug(new StringBuffer().append(this).append(" is shutdown.").toString());
	}

	public String toString()
	{
		// This uses the calling thread's name, so a worker prints e.g. "Task [CMDB X [0]]" while
		// other callers print their own name.
		return new StringBuffer().append("Task [").append(getThreadName()).append("]")
				.toString();
	}

	public BlockingQueue getInQueue()
	{
		return _inQueue;
	}

	private void setInQueue(BlockingQueue inQueue)
	{
		_inQueue = inQueue;
	}

	protected TaskConfig getTaskCfg()
	{
		return _taskCfg;
	}

	private void setTaskCfg(TaskConfig taskCfg)
	{
		// Here toString reports the constructing thread's name, since no task thread exists yet.
		if (taskCfg == null)
			throw new IllegalArgumentException(new StringBuffer().append(
					"Can't set null task configuration for  ").append(this).toString());
		_taskCfg = taskCfg;
	}

	protected SettingsReader getCMDBCfg()
	{
		return _taskCfg.getCMDBCfg();
	}

	private Thread[] getTaskThreads()
	{
		return _taskThreads;
	}

	private void setTaskThreads(Thread[] taskThreads)
	{
		_taskThreads = taskThreads;
	}

	private Thread getThread()
	{
		return Thread.currentThread();
	}

	protected String getThreadName()
	{
		return getThread().getName();
	}

	protected int getThreadsNum()
	{
		return getTaskThreads().length;
	}

	protected String getThreadNameByIndex(int index)
	{
		return getTaskThreads()[index].getName();
	}

	protected Object getRunningMessageByThreadIndex(int index)
	{
		return _runningMessages[index];
	}

	protected long getStartTimeOfMessageByThreadIndex(int index)
	{
		return _startingTimeMsgRun[index];
	}

	protected int getTaskQueueSize()
	{
		// This counts only messages still waiting in the queue, not those being executed.
		return _inQueue.size();
	}
}
