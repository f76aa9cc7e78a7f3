/*
 * Turns the publish task count setting into task names, then builds from those names both the
 * worker tasks and one customer's publish managers. Each builder calls createPublishTaskNames
 * afresh with the same settings reader, so tasks and managers are paired by name as long as the
 * setting reads the same both times.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.notification.task.publish.impl.NotificationPublishManagerFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The publish tasks come from the setting notification.number.of.publish.tasks (at least one,
 * default one): "Notification Publish Task 1" to "Notification Publish Task N". The server builds
 * the tasks, each customer one publish manager per task.
 */
public class PublishTaskUtil
{
    private static final String PUBLISH_TASK_NAME_PREFIX = "Notification Publish Task ";

    private SettingsReader _settingsReader;

    public PublishTaskUtil(SettingsReader settingsReader)
    {
        setSettingsReader(settingsReader);
    }

    /**
     * Names are rebuilt on every call from the current setting rather than cached.
     */
    public List createPublishTaskNames()
    {
        // Math.max clamps zero or negative values to one, so a setting of 0 yields one task and a
        // setting of 3 yields three.
        int numberOfTasks = Math.max(1, getSettingsReader().getInt(CmdbConstants.Notification.NUMBER_OF_PUBLISH_TASKS, 1));
        List taskNames = new ArrayList(numberOfTasks);
        // Numbering is one based and includes numberOfTasks, so a count of 3 gives the suffixes 1,
        // 2 and 3.
        for (int i = 1; i <= numberOfTasks; i++) {
            taskNames.add(PUBLISH_TASK_NAME_PREFIX + i);
        }
        return taskNames;
    }

    /**
     * One manager per publish task, in the order of the task names.
     */
    public List createNotificationPublisherManagers(LocalEnvironment localEnvironment)
    {
        List managers = new ArrayList();
        for (Iterator itr = createPublishTaskNames().iterator(); itr.hasNext();) {
            managers.add(NotificationPublishManagerFactory.create(localEnvironment, (String) itr.next()));
        }
        return managers;
    }

    /**
     * The publish tasks themselves, one per task name.
     */
    public List createPublishTasks(GlobalEnvironment globalEnvironment)
    {
        List tasks = new ArrayList();
        for (Iterator itr = createPublishTaskNames().iterator(); itr.hasNext();) {
            tasks.add(new NotificationPublishTask((String) itr.next(), globalEnvironment));
        }
        return tasks;
    }

    private SettingsReader getSettingsReader()
    {
        return _settingsReader;
    }

    private void setSettingsReader(SettingsReader settingsReader)
    {
        // Null is rejected at construction, so the later methods never meet a missing reader.
        if (settingsReader == null) {
            throw new IllegalArgumentException("settings reader is null");
        }
        _settingsReader = settingsReader;
    }
}
