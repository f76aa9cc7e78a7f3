/*
 * Manages model updates, which covers scheduled aging and attribute calculation on updated objects
 * and links. startUp schedules an AgingPeriodicTask on the environment scheduler only when the
 * aging setting is enabled. The task repeats at a configured interval of hours, and its first run
 * waits until a configured hour of the day. startUp then creates the attribute calculator. Until
 * that happens, both calculateAttributesOnUpdate overloads return their input unchanged. shutdown
 * reads the aging setting again and removes the task from the scheduler.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.common.calculateattribute.impl.CalculateAttributeFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.aging.periodic.AgingPeriodicTask;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.util.time.CmdbTime;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Calendar;

class ModelUpdateManagerImpl extends AbstractSubsystemManager
  implements ModelUpdateManager
{
  private CmdbDalDataModelDAO _dataModelDAO;
  private CalculateAttribute _calculateAttribute;
  private static final String KEY_AGING_TASK = "keyAgingTask";
  /**
   * One minute in milliseconds, the same value getDelayInMilliSeconds returns when the computed
   * delay is not positive.
   */
  private static final long DEFAULT_DELAY = 60000L;
  private AgingPeriodicTask _agingTask;

  public ModelUpdateManagerImpl(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
  {
    super(localEnvironment);
    setDataModelDAO(dataModelDAO);
  }

  public void startUp()
  {
    // The setting defaults to false, so aging is scheduled only when the setting is explicitly
    // enabled.
    if (isAgingEnabled()) {
      setAgingTask(new AgingPeriodicTask("keyAgingTask", getIntervalInMilliSeconds(), getContext()));
      getLocalEnvironment().getScheduler().addPeriodicTask(getAgingTask(), getDelayInMilliSeconds());
    }

    CmdbLogFactory.getCMDBInfoLog().info("ModelUpdateManager is started up properly !!!");

    // The calculator is created after the aging setup, so a calculateAttributesOnUpdate call made
    // before startUp finishes passes its data through unchanged.
    initCalculateAttribute();
  }

  public void shutdown()
  {
    // The task is removed only when the setting is still enabled and startUp actually created a
    // task.
    if ((isAgingEnabled()) && (getAgingTask() != null)) {
      getLocalEnvironment().getScheduler().removePeriodicTask(getAgingTask());
    }
    CmdbLogFactory.getCMDBInfoLog().info("ModelUpdateManager is shutdown properly !!!");
  }

  private boolean isAgingEnabled()
  {
    SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
    boolean isEnabled = settingsReader.getBoolean("model.aging.is.aging.enabled", false);
    return isEnabled;
  }

  private long getIntervalInMilliSeconds()
  {
    SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
    long intervalInHours = settingsReader.getLong("model.aging.scheduler.interval.in.hours", 24L);
    // Converts hours to milliseconds; for example, the default 24 hours becomes 24 * 3600 * 1000 =
    // 86,400,000 ms.
    return intervalInHours * 60L * 60L * 1000L;
  }

  // delay until the configured hour of the first run, or one minute if that moment is not in the future
  private long getDelayInMilliSeconds()
  {
    SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
    int hourOfFirstRun = settingsReader.getInt("model.aging.scheduler.hour.of.first.run", 2);

    Calendar currentCallendar = Calendar.getInstance();
    long currentTimeInMilli = CmdbTime.currentTimeMillis();
    currentCallendar.setTimeInMillis(currentTimeInMilli);

    // Calendar field 11 is HOUR_OF_DAY, the hour on a 24-hour clock.
    int hours = currentCallendar.get(11);

    int hoursUntil24 = 24 - hours;
    // Example: at 15:40 with a first-run hour of 2, hoursUntil24 is 9 and diff is (9 + 2) % 24 =
    // 11, which moves the time to 02:40 on the next day.
    int diff = (hoursUntil24 + hourOfFirstRun) % 24;

    currentCallendar.add(11, diff);
    // Fields 12, 13 and 14 are MINUTE, SECOND and MILLISECOND, so the target is truncated to the
    // top of the hour; in the example, 02:40 becomes 02:00 and the delay is 10h20m.
    currentCallendar.set(12, 0);
    currentCallendar.set(13, 0);
    currentCallendar.set(14, 0);

    long delay = currentCallendar.getTimeInMillis() - currentTimeInMilli;

    // When the current hour equals the first-run hour, for example 02:30 with hour 2, diff is (22
    // + 2) % 24 = 0 and truncation gives 02:00, which is already past; the delay is then not
    // positive and one minute is used instead.
    if (delay <= 0L) {
      return 60000L;
    }
    return delay;
  }

  public CmdbObjects calculateAttributesOnUpdate(CmdbObjects cmdbObjects)
  {
    if (getCalculateAttribute() != null) {
      // The result comes from the calculator created in startUp and may be a different collection
      // from the input.
      return getCalculateAttribute().calculateAttributesOnUpdate(cmdbObjects);
    }
    return cmdbObjects;
  }

  public CmdbLinks calculateAttributesOnUpdate(CmdbLinks cmdbLinks) {
    if (getCalculateAttribute() != null) {
      return getCalculateAttribute().calculateAttributesOnUpdate(cmdbLinks);
    }
    return cmdbLinks;
  }

  public CmdbDalDataModelDAO getDataModelDAO()
  {
    return this._dataModelDAO;
  }

  private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO) {
    this._dataModelDAO = dataModelDAO;
  }

  private void initCalculateAttribute() {
    // The factory receives this manager itself, so the calculator it builds is tied to this
    // instance.
    this._calculateAttribute = CalculateAttributeFactory.createCalculatedAttribute(this);
  }

  private CalculateAttribute getCalculateAttribute() {
    return this._calculateAttribute;
  }

  private AgingPeriodicTask getAgingTask() {
    return this._agingTask;
  }

  private void setAgingTask(AgingPeriodicTask agingTask) {
    this._agingTask = agingTask;
  }
}
