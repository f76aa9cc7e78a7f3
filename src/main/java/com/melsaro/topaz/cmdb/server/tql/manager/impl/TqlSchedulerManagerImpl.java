/*
 * Drives the calculation scheduling of one customer's patterns. startUp registers a model
 * listener, builds a state machine per cached pattern and registers a periodic wake up task. State
 * machines queue calculation processes through putCalculation, and dispatchCalculations sends them
 * while the running count is below the pool size. acknowledgeCalculationEnd lowers the count and
 * wakes a waiting shutdown. The queue, the running count and the shutdown flag are touched only in
 * methods synchronized on this object, while the state machine map relies on its own lock.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.model.ScheduleModelChangeListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl.StateMachineFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Schedules the calculations of the customer's patterns. Every pattern has a state machine that
 * decides when its result is calculated; the calculation processes the machines ask for wait in a
 * queue, and at most "tql.threads.pool.size" of them run at a time, each sent asynchronously to
 * the pattern calc process task. A process acknowledges its end, which frees its place. The
 * scheduler wakes up every "tql.scheduler.timer.time" milliseconds, and on each acknowledge, to
 * dispatch what waits and let every state machine check whether a calculation is due.
 */
class TqlSchedulerManagerImpl extends AbstractSubsystemManager implements TqlSchedulerManager
{
    /**
     * The name the periodic wake up task is registered under.
     */
    private static final String KEY_SCHEDULER_TIMER = "tql_scheduler_timer";

    /**
     * How long shutdown waits for the running calculations to end.
     */
    private static final long SHUTDOWN_WAIT_MILLIS = 30000L;

    /**
     * Thresholds of each priority type, intervals in milliseconds: max calculation interval, max
     * events interval, max events, min calculation interval, min events interval, min events, then
     * the max events interval and max events that start an immediate calculation.
     */
    private static final Map PRIORITIES = new HashMap();

    /**
     * Filled once when the class loads and shared by all instances; getPriorityData only reads it.
     */
    static
    {
        // For the high type this gives a max calculation interval of 60000 ms (one minute), a min
        // of 10000 ms, and immediate calculation thresholds of 0 ms and 0 events.
        PRIORITIES.put(PatternPriorityType.HIGH_PRIORITY, new PatternPriority(60000L, 5000L, 100, 10000L, 1000L, 1, 0L, 0));
        // The medium type has calculation intervals of 300000 ms (five minutes) max and 30000 ms
        // min; 500 ms and 50 events start an immediate calculation.
        PRIORITIES.put(PatternPriorityType.MED_PRIORITY, new PatternPriority(300000L, 30000L, 500, 30000L, 5000L, 1, 500L, 50));
        // The low type has calculation intervals of 900000 ms (fifteen minutes) max and 60000 ms
        // min; 1000 ms and 100 events start an immediate calculation.
        PRIORITIES.put(PatternPriorityType.LOW_PRIORITY, new PatternPriority(900000L, 60000L, 1000, 60000L, 10000L, 1, 1000L, 100));
    }

    /**
     * Maps each pattern ID to its state machine. A LinkedHashMap, so iteration follows the order
     * in which machines were added.
     */
    private Map _stateMachines;
    /**
     * First-in, first-out list of TqlCommandProcess objects waiting for a free place; it is
     * touched only under this object's monitor.
     */
    private LinkedList _calculationsQueue;
    /**
     * Counts processes that were sent and not yet acknowledged; acknowledgeCalculationEnd never
     * lets it drop below zero.
     */
    private int _runningCalculations;
    /**
     * Set by shutdown and never cleared; once set, dispatchCalculations sends nothing more.
     */
    private boolean _shutDown;
    /**
     * Exposed through getDecisionMakingLogger and written to its own log file, named by the
     * scheduler decision making constant.
     */
    private Log _decisionMakingLogger;

    TqlSchedulerManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        // Synchronized so that lookups and additions from command tasks don't need this object's
        // monitor.
        setStateMachines(Collections.synchronizedMap(new LinkedHashMap()));
        setCalculationsQueue(new LinkedList());
        setDecisionMakingLogger(LogFactory.getEasyLog(CmdbConstants.Tql.Log.SCHEDULER_DECISION_MAKING_LOG_FILE));
    }

    /**
     * Listens to model changes, takes every cached pattern in, starting the persistent ones so
     * their results are calculated, and starts the wake up timer.
     */
    public void startUp()
    {
        ScheduleModelChangeListenerFineGrainedImpl modelListener = new ScheduleModelChangeListenerFineGrainedImpl(getCustomerID());
        executeOperation(new DeploymentCommandRegisterFineGrainedListener(modelListener));

        loadPatterns();

        // The period comes from the local settings, 2000 ms when unset; it is read as an int and
        // widened to long.
        long timerMilliSeconds = getLocalSettings().getInt(CmdbConstants.Tql.SettingsNames.PARAM_SCHEDULER_TIMER_TIME, 2000);
        // The same period goes to the task and to the scheduler, which runs the task every
        // timerMilliSeconds.
        PeriodicSchedulerWakeUpTask task = new PeriodicSchedulerWakeUpTask(KEY_SCHEDULER_TIMER, timerMilliSeconds, getContext());
        getLocalEnvironment().getScheduler().addPeriodicTask(task, timerMilliSeconds);

        CmdbLogFactory.getCMDBInfoLog().info("Tql Scheduler Manager started up properly !!!");
    }

    private void loadPatterns()
    {
        // Built with a null selector; the patterns cache's getPatterns takes every pattern when
        // the selector is null.
        TqlQueryGetPatterns getPatterns = new TqlQueryGetPatterns(null);
        executeOperation(getPatterns);
        Patterns patterns = getPatterns.getPatterns();

        List persistentMachines = new ArrayList();
        ReadOnlyIterator iter = patterns.getIterator();
        while (iter.hasNext())
        {
            Pattern pattern = (Pattern) iter.next();
            // A pattern that already has a machine keeps it, since addStateMachine would otherwise
            // replace that machine under the same ID.
            if (!hasStateMachine(pattern.getID()))
            {
                StateMachine stateMachine = StateMachineFactory.create(PatternCompilerFactory.createPatternCompiler(pattern), this);
                addStateMachine(stateMachine);
                // Only persistent patterns are started here. The others get a machine that stays
                // unstarted until a start command reaches it.
                if (pattern.getState().isPresist())
                {
                    persistentMachines.add(stateMachine);
                }
            }
        }
        // Starting happens in a second pass, so every loaded machine is in the map before the
        // first start runs.
        for (int i = 0; i < persistentMachines.size(); i++)
        {
            ((StateMachine) persistentMachines.get(i)).start();
        }
    }

    /**
     * Sends no more calculations and waits for the running ones to acknowledge their end, so that
     * they end while the managers they use are still up (the TQL managers shut down after this
     * one).
     */
    public synchronized void shutdown()
    {
        // dispatchCalculations checks this flag, so nothing more is sent even if putCalculation or
        // wakeup run later.
        _shutDown = true;
        // Processes still waiting are dropped without being sent.
        getCalculationsQueue().clear();
        // The deadline is 30 seconds from now. left is recomputed after every wake, so early or
        // spurious wakes don't stretch the total wait.
        long end = System.currentTimeMillis() + SHUTDOWN_WAIT_MILLIS;
        long left = SHUTDOWN_WAIT_MILLIS;
        while (_runningCalculations > 0 && left > 0)
        {
            try
            {
                // wait releases this object's monitor, so acknowledgeCalculationEnd can run and
                // its notifyAll wakes this loop.
                wait(left);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag and stops waiting, even if calculations are still
                // running.
                Thread.currentThread().interrupt();
                return;
            }
            // For example, when woken 12000 ms in, left becomes 18000. At zero or below, the loop
            // ends whatever the running count is.
            left = end - System.currentTimeMillis();
        }
    }

    public PatternPriority getPriorityData(PatternPriorityType type)
    {
        // Only the three types put in the static block have data; any other type, null included,
        // throws.
        PatternPriority priority = (PatternPriority) PRIORITIES.get(type);
        if (priority == null)
        {
            throw new TqlException("There is no priority data for priority type " + type);
        }
        return priority;
    }

    public synchronized void putCalculation(TqlCommandProcess commandProcess)
    {
        // Added at the tail, so processes are sent in the order they were put. Dispatch is tried
        // at once instead of waiting for the next wake up.
        getCalculationsQueue().addLast(commandProcess);
        dispatchCalculations();
    }

    public synchronized void wakeup()
    {
        // Dispatch runs before the machines wake. Any putCalculation made on this thread during
        // wakeUp re-enters the monitor already held, as Java monitors are reentrant.
        dispatchCalculations();
        ReadOnlyIterator iter = getStateMachineIterator();
        while (iter.hasNext())
        {
            StateMachine stateMachine = (StateMachine) iter.next();
            stateMachine.wakeUp();
        }
    }

    public synchronized void acknowledgeCalculationEnd()
    {
        // An acknowledge with nothing counted as running leaves the count at zero instead of
        // making it negative.
        if (_runningCalculations > 0)
        {
            _runningCalculations--;
        }
        // Wakes a shutdown blocked in wait(left) so it can check the count again.
        notifyAll();
    }

    /**
     * Sends the queued processes, oldest first, while places are free. A process that can't be
     * sent ends at once as failed for its state machine.
     */
    private void dispatchCalculations()
    {
        // Read on every dispatch, 2 when unset. For example, with 2 running and a pool size of 2,
        // the loop sends nothing.
        int poolSize = getLocalSettings().getInt(CmdbConstants.Tql.SettingsNames.PARAM_THREADS_POOL_SIZE, 2);
        while (!_shutDown && _runningCalculations < poolSize && !getCalculationsQueue().isEmpty())
        {
            TqlCommandProcess commandProcess = (TqlCommandProcess) getCalculationsQueue().removeFirst();
            // The machine may no longer be in the map; the process is still counted and sent
            // without one.
            StateMachine stateMachine = getStateMachineIfExists(commandProcess.getCalculatedPattern().getID());
            // Counted before sending. An acknowledge from the process needs this monitor, so it
            // always finds its place already counted.
            _runningCalculations++;
            if (stateMachine != null)
            {
                stateMachine.onCalculationStart();
            }
            try
            {
                executeAsynchronousOperation(commandProcess);
            }
            catch (RuntimeException e)
            {
                // A failed send frees the place it took, and the loop goes on to the next queued
                // process.
                _runningCalculations--;
                CmdbLogFactory.getCMDBInfoLog().error("Failed to send calculation [" + commandProcess.getOperationName() + "]", e);
                if (stateMachine != null)
                {
                    // Ends the calculation for the machine with FAIL and an empty notification
                    // list, matching the onCalculationStart it has just received.
                    stateMachine.onCalculationEndAcknowledge(EmptyTqlDataSourceNotificationDataList.getInstance(), PatternCalculationState.FAIL);
                }
            }
        }
    }

    public boolean hasStateMachine(CmdbPatternID patternID)
    {
        return getStateMachines().containsKey(patternID);
    }

    /**
     * Throws when the pattern has no state machine.
     */
    public StateMachine getStateMachine(CmdbPatternID patternID)
    {
        StateMachine stateMachine = getStateMachineIfExists(patternID);
        if (stateMachine == null)
        {
            throw new TqlException("There was no state machine for pattern id = " + patternID);
        }
        return stateMachine;
    }

    public StateMachine getStateMachineIfExists(CmdbPatternID patternID)
    {
        return (StateMachine) getStateMachines().get(patternID);
    }

    public void addStateMachine(StateMachine stateMachine)
    {
        // Keyed by the machine's pattern ID; any existing machine for that ID is replaced.
        getStateMachines().put(stateMachine.getPattern().getID(), stateMachine);
    }

    /**
     * Removes the machine only if it is the one held for its pattern.
     */
    public void removeStateMachine(StateMachine stateMachine)
    {
        // Holding the map's lock makes the check and the removal one step, so a newer machine
        // added for the same ID in between is not removed.
        synchronized (getStateMachines())
        {
            CmdbPatternID patternID = stateMachine.getPattern().getID();
            if (getStateMachines().get(patternID) == stateMachine)
            {
                getStateMachines().remove(patternID);
            }
        }
    }

    /**
     * Iterates a copy, so machines may be added or removed while it is walked.
     */
    public ReadOnlyIterator getStateMachineIterator()
    {
        List stateMachines;
        synchronized (getStateMachines())
        {
            // Iterating a synchronized map's values requires its lock, so the copy is taken under
            // it.
            stateMachines = new ArrayList(getStateMachines().values());
        }
        return new ReadOnlyIteratorImpl(stateMachines.iterator());
    }

    public Log getDecisionMakingLogger()
    {
        return _decisionMakingLogger;
    }

    private void setDecisionMakingLogger(Log decisionMakingLogger)
    {
        _decisionMakingLogger = decisionMakingLogger;
    }

    private Map getStateMachines()
    {
        return _stateMachines;
    }

    private void setStateMachines(Map stateMachines)
    {
        _stateMachines = stateMachines;
    }

    private LinkedList getCalculationsQueue()
    {
        return _calculationsQueue;
    }

    private void setCalculationsQueue(LinkedList calculationsQueue)
    {
        _calculationsQueue = calculationsQueue;
    }
}
