/*
 * Gives a loader the three values it needs for each task: two factory class names, as strings, and
 * a thread count.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config;

/**
 * One task of a service: the factory of the task (a class with a static
 * createTask(TaskConfig, GlobalEnvironment)), the factory of the subsystem manager each customer
 * registers under the task (a class with a static createSubsystemManager(LocalEnvironment)), and
 * the number of the task's threads.
 */
public interface ServiceTaskConfig
{
    /**
     * Name of the class whose static createTask builds the task.
     */
    public String getTaskFactoryClass();

    public String getTaskManagerFactoryClass();

    /**
     * How many threads the task gets.
     */
    public int getTotalThreadsNum();
}
