package com.melsaro.topaz.cmdb.server.base.itc.task;

/**
 * A named unit of work run by the threads of a task.
 */
public interface Taskable
{
    /**
     * The task's name, under which the tasks manager holds it and its queue.
     */
    public String getName();

    /**
     * Called once when the task starts, after its threads started.
     */
    public void init();

    /**
     * Handles one message taken from the task's queue.
     */
    public void execute(Object message);
}
