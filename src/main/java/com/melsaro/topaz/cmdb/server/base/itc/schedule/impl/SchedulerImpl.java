/*
 * Keeps each job's TimerTask in a map under the job's task id, so adding a job with a known id
 * cancels the old one, and removal looks the job up by id. startUp must come before
 * addPeriodicTask. shutdown cancels the timer, which drops all jobs, and empties the map, after
 * which jobs can be added only after another startUp. All public methods synchronize on the
 * scheduler, so the timer and the map change together.
 */
package com.melsaro.topaz.cmdb.server.base.itc.schedule.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the jobs on one timer thread (a daemon), started by startUp and stopped by shutdown. A job
 * that throws is logged and runs again at its next time.
 */
class SchedulerImpl implements Scheduler
{
    private static Log _logger = LogFactory.getEasyLog(SchedulerImpl.class);

    private String _name;
    private Timer _timer;
    /**
     * Task id to the TimerTask that runs that job.
     */
    private Map _scheduledTasks;

    SchedulerImpl(String name)
    {
        _name = name;
        _scheduledTasks = new HashMap();
    }

    public synchronized void startUp()
    {
        _timer = new Timer(_name, true);
    }

    public synchronized void shutdown()
    {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        // Clears the ids too, so an add after a new startUp finds no stale task to cancel.
        _scheduledTasks.clear();
    }

    public synchronized void addPeriodicTask(PeriodicTaskable task, long delayInMilliSeconds)
    {
        if (_timer == null) {
            throw new IllegalStateException("scheduler [" + _name + "] is not started up");
        }
        // Done first so that an id maps to only one TimerTask; a cancelled TimerTask can't be
        // scheduled again, hence the new one below.
        removePeriodicTask(task);
        TimerTask timerTask = new PeriodicTimerTask(task);
        // Timer rejects a negative delay with IllegalArgumentException, so the delay is raised to
        // 0.
        long delay = Math.max(delayInMilliSeconds, 0L);
        // An interval of 30 s gives 30000 ms. schedule with a period is fixed-delay, so each run
        // is timed from the actual start of the run before it.
        long period = task.getIntervalInSec() * 1000L;
        if (period > 0) {
            _timer.schedule(timerTask, delay, period);
        } else {
            // With interval 0 the job runs once after the delay, and its entry stays in the map
            // until it is removed.
            _timer.schedule(timerTask, delay);
        }
        _scheduledTasks.put(task.getTaskId(), timerTask);
    }

    public synchronized void removePeriodicTask(PeriodicTaskable task)
    {
        TimerTask timerTask = (TimerTask) _scheduledTasks.remove(task.getTaskId());
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private static class PeriodicTimerTask extends TimerTask
    {
        private PeriodicTaskable _task;

        PeriodicTimerTask(PeriodicTaskable task)
        {
            _task = task;
        }

        public void run()
        {
            try {
                _task.execute();
            } catch (Throwable t) {
                _logger.error("periodic task [" + _task.getTaskId() + "] failed: " + t, t);
            }
        }
    }
}
