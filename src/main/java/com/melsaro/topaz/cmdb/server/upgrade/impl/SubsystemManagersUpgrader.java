/*
 * Drives a two-phase, per-subsystem upgrade to version 6.2 and records progress so that a
 * completed phase is skipped on later checks. For each subsystem manager, preStartup and
 * postStartup first decide through shouldUpgrade whether to act. They then obtain an upgrader from
 * SubsystemManagersUpgraderFactory and run its phase unless the DAO already shows that phase as
 * done under the upgrader's full name. A successful pre phase stores "6.2#stage1" and a successful
 * post phase stores "6.2". Any failure clears a shared success flag that startUp resets. If the
 * flag still holds, shutdown stamps the overall version and appends a per-customer date line to an
 * upgrade file.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl.AbstractSubsystemManagersObserver;
import com.melsaro.topaz.cmdb.server.upgrade.SubsystemManagerUpgrader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.upgrade.excpetion.CmdbUpgradeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class SubsystemManagersUpgrader extends AbstractSubsystemManagersObserver
{
  private static Log _logger = LogFactory.getEasyLog(SubsystemManagersUpgrader.class);
  /**
   * Receives the per-customer progress and error messages; the logger above is used only for the
   * debug entry traces.
   */
  private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
  private LocalEnvironment _localEnvironment = null;
  /**
   * Appended to the target version to mark that only the pre phase of an upgrader has completed,
   * giving "6.2#stage1".
   */
  private static String UPGRADE_STAGE_SUFFIX = "#stage1";
  /**
   * Shared by all subsystems: any failed phase sets it false, and shutdown then skips stamping the
   * version and writing the date.
   */
  private boolean _upgradeSucceed = true;

  public SubsystemManagersUpgrader(LocalEnvironment localEnvironment)
  {
    setLocalEnvironment(localEnvironment);
  }

  public void startUp()
  {
    _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade startup entry point...").toString());

    // Clears any failure recorded before this call, so only failures after startUp can block the
    // stamp in shutdown.
    setUpgradeSucceed(true);

    _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade startup exit point...").toString());
  }

  public void shutdown()
  {
    _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade shutdown entry point...").toString());
    try
    {
      // When a phase failed, neither the stored version nor the date file is touched.
      if (isUpgradeSucceed())
      {
        // Repeats the test the subsystems used, but reads the date file through the local
        // environment's settings rather than a subsystem manager's.
        if (shouldUpgrade(getCmdbDbVersion(), getCmdbVersion(), getUpgradeDateFromFile(getLocalEnvironment().getSettingsReader(), getLocalEnvironment().getCustomerID())))
        {
          // The version is written before the date, so if the date write fails silently, the next
          // shouldUpgrade finds the versions equal but no date and still returns true.
          setCmdbDbVersion();
          setUpgradeDateToFile(getLocalEnvironment().getSettingsReader(), getLocalEnvironment().getCustomerID());
          _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade pass. Cmdb db version is now [").append(getCmdbVersion()).append("]").toString());
        }
      }
      else
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade failed !!!").toString());

      _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Upgrade shutdown exit point...").toString()); } catch (Exception e) {
      // Reached for any exception above, including a CmdbUpgradeException from closing the upgrade
      // file; it is logged at info level and shutdown returns normally.
      String errorMsg = new StringBuffer().append("Exception in upgrade shutdown: ").append(e).toString();
      _infoLogger.info(errorMsg, e);
    }
  }

  public void preStartup(SubsystemManager subsystemManager)
  {
    String localCmdbVersion = getCmdbVersion();
    String dbCmdbVersion = getCmdbDbVersion();
    String dbUpgradeDate = getUpgradeDateFromFile(subsystemManager.getLocalSettings(), subsystemManager.getCustomerID());

    // With no date line for the customer, this is true even when the db version already equals
    // 6.2; the phase checks further down then decide whether anything actually runs.
    if (shouldUpgrade(dbCmdbVersion, localCmdbVersion, dbUpgradeDate)) {
      SubsystemManagerUpgrader upgrader = getUpgrader(subsystemManager, dbCmdbVersion, localCmdbVersion);
      performPreStartupUpgrade(upgrader);
    }
  }

  private void setUpgradeDateToFile(SettingsReader settings, CmdbCustomerID customerID)
  {
    // Appends only when the customer has no line yet, so the first recorded date is kept and later
    // shutdowns add no duplicates.
    if ("".equals(getUpgradeDateFromFile(settings, customerID)))
    {
      // The path is the Topaz home followed directly by the upgrade.file setting, default
      // /cmdb/upgrade.dat, with no separator inserted between them.
      String upgradeFileName = new StringBuffer().append(settings.getTopazHome()).append(settings.getString("upgrade.file", "/cmdb/upgrade.dat")).toString();

      FileWriter fileWriter = null;
      try
      {
        // Append mode keeps the lines already written for other customers.
        fileWriter = new FileWriter(upgradeFileName, true);
        // Each line holds the customer id, a tab, Date.toString() and a newline; the reader splits
        // on the tab and treats the first field as the id.
        String upgradeStatement = new StringBuffer().append(customerID.getID()).append("\t").append(new Date().toString()).append("\n").toString();
        fileWriter.write(upgradeStatement);
      }
      catch (IOException e)
      {
        // a failure to record the upgrade date is ignored
      }
      finally
      {
        if (fileWriter != null)
          try {
            fileWriter.close();
          }
          catch (IOException e) {
            // A close failure, unlike a write failure, escapes to the caller as
            // CmdbUpgradeException.
            throw new CmdbUpgradeException("Can't close upgrade file", e);
          }
      }
    }
  }

  private String getUpgradeDateFromFile(SettingsReader settings, CmdbCustomerID customerID)
  {
    // Must build the same path as setUpgradeDateToFile so that both methods use one file.
    String upgradeFileName = new StringBuffer().append(settings.getTopazHome()).append(settings.getString("upgrade.file", "/cmdb/upgrade.dat")).toString();

    BufferedReader input = null;
    try
    {
      File file = new File(upgradeFileName);
      // Creates an empty file if none exists, so a first run reads no lines and reports no date.
      file.createNewFile();
      input =
        new BufferedReader(
        new FileReader(
        file));
      String line = null;

      while ((line = input.readLine()) != null)
      {
        // A line without a tab leaves one element, and strings[1] then throws
        // ArrayIndexOutOfBoundsException, which the IOException handler below does not catch.
        String[] strings = line.split("\t");
        String customerNumber = strings[0];
        String upgradeDate = strings[1];

        // The first line whose id field matches wins; ids are compared as text, so "7" matches "7"
        // but not "07".
        if (String.valueOf(customerID.getID()).equals(customerNumber))
        {
          return upgradeDate;
        }

      }

      return "";
    }
    catch (IOException e)
    {
    }
    finally
    {
      // A close failure is rethrown as CmdbUpgradeException, even after a date was found.
      if (input != null) try { input.close(); } catch (IOException e) { throw new CmdbUpgradeException("Can't close upgrade file", e);
        }
    }

    // Reached only after an IOException, which is treated the same as finding no entry.
    return "";
  }

  private boolean shouldUpgrade(String dbCmdbVersion, String localCmdbVersion, String dbUpgradeDate)
  {
    // A missing date forces the upgrade path even when the versions match; otherwise only a stored
    // version other than 6.2 triggers it, e.g. a stored "6.1" gives true.
    if ("".equals(dbUpgradeDate))
      return true;
    return !dbCmdbVersion.equals(localCmdbVersion);
  }

  public void postStartup(SubsystemManager subsystemManager)
  {
    String localCmdbVersion = getCmdbVersion();
    String dbCmdbVersion = getCmdbDbVersion();
    String dbUpgradeDate = getUpgradeDateFromFile(subsystemManager.getLocalSettings(), subsystemManager.getCustomerID());

    // Same test as preStartup; the post phase further down still runs only for upgraders whose pre
    // phase is recorded as done.
    if (shouldUpgrade(dbCmdbVersion, localCmdbVersion, dbUpgradeDate)) {
      SubsystemManagerUpgrader upgrader = getUpgrader(subsystemManager, dbCmdbVersion, localCmdbVersion);
      performPostStartupUpgrade(upgrader);
    }
  }

  private void performPreStartupUpgrade(SubsystemManagerUpgrader upgrader)
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug(new StringBuffer().append("Enter pre upgrade for upgrader [").append(upgrader.getFullName()).append("], customer [").append(getLocalEnvironment().getCustomerID()).append("]").toString());
    }

    // Skipped when the upgrader's stored version, minus any #stage1 suffix, is already 6.2, so
    // rerunning after a successful pre phase does nothing.
    if (!isPreUpgradePerformed(upgrader.getFullName()))
      try
      {
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Start pre upgrade for upgrader [").append(upgrader.getFullName()).append("] ...").toString());

        // Runs before the marker is written, so if preStartup throws, no marker is stored and the
        // phase is tried again on the next check.
        upgrader.preStartup();

        // Stores "6.2#stage1" under the full name, which isPreUpgradePerformed reads as done and
        // isPostUpgradePerformed as not done.
        setPreUpgradeVersion(upgrader.getFullName());
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Pre upgrade for upgrader [").append(upgrader.getFullName()).append("] finished successfully").toString());
      }
      catch (CmdbUpgradeException e) {
        // Both handlers only clear the flag and log; nothing is rethrown, so other subsystems
        // still get their phases.
        setUpgradeSucceed(false);
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: !!! Error in pre upgrade for upgrader [").append(upgrader.getFullName()).append("]").toString(), e); } catch (Exception e) {
        setUpgradeSucceed(false);
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: !!! UNEXPECTED Error in pre upgrade for upgrader [").append(upgrader.getFullName()).append("]").toString(), e);
      }
  }

  private void performPostStartupUpgrade(SubsystemManagerUpgrader upgrader)
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug(new StringBuffer().append("Enter post upgrade for upgrader [").append(upgrader.getFullName()).append("], customer [").append(getLocalEnvironment().getCustomerID()).append("]").toString());
    }

    // "6.2#stage1" runs the post phase; "6.2" skips it as already done; a missing or older value
    // skips it because the pre phase never completed.
    if ((isPreUpgradePerformed(upgrader.getFullName())) && (!isPostUpgradePerformed(upgrader.getFullName())))
      try
      {
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Start post upgrade for upgrader [").append(upgrader.getFullName()).append("] ...").toString());

        upgrader.postStartup();

        // Replaces the stage marker with plain 6.2, so both checks now report done.
        setPostUpgradeVersion(upgrader.getFullName());
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: Post upgrade for upgrader [").append(upgrader.getFullName()).append("] finished successfully").toString());
      }
      catch (CmdbUpgradeException e) {
        setUpgradeSucceed(false);
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: !!! Error in post upgrade for upgrader [").append(upgrader.getFullName()).append("]").toString(), e); } catch (Exception e) {
        setUpgradeSucceed(false);
        _infoLogger.info(new StringBuffer().append("Customer [").append(getLocalEnvironment().getCustomerID()).append("]: !!! UNEXPECTED Error in post upgrade for upgrader [").append(upgrader.getFullName()).append("]").toString(), e);
      }
  }

  private SubsystemManagerUpgrader getUpgrader(SubsystemManager subsystemManager, String dbCmdbVersion, String localCmdbVersion)
  {
    // Both versions are passed through; the factory makes the choice of upgrader.
    SubsystemManagerUpgrader upgrader = SubsystemManagersUpgraderFactory.createConcreteUpgrader(subsystemManager, dbCmdbVersion, localCmdbVersion);
    return upgrader;
  }

  private String getUpgraderVirtualVersion(String upgraderName)
  {
    // Falls back to the overall db version when nothing is stored for this upgrader; e.g. db 6.2
    // with no upgrader entry makes both phases count as done, so nothing runs.
    String upgraderVirtualVersion = getDalUtilDAO().getCmdbVersion(upgraderName);
    if (upgraderVirtualVersion.length() == 0)
      upgraderVirtualVersion = getCmdbDbVersion();
    return upgraderVirtualVersion;
  }

  private String getCmdbVersion()
  {
    // Target version that shouldUpgrade and the phase markers compare against.
    return "6.2";
  }

  private void setCmdbDbVersion()
  {
    // Writes the literal 6.2 rather than calling getCmdbVersion, so the two must change together.
    getDalUtilDAO().setCmdbVersion("cmdb", "6.2");
  }

  private String getCmdbDbVersion() {
    // The overall version lives under the key "cmdb", through the same DAO call that stores
    // per-upgrader versions.
    return getDalUtilDAO().getCmdbVersion("cmdb");
  }

  private boolean isPreUpgradePerformed(String upgraderName)
  {
    String upgraderVirtualVersion = getUpgraderVirtualVersion(upgraderName);
    String cmdbCurrentVersion = getCmdbVersion();

    if (!extractUpgraderVersion(upgraderVirtualVersion).equals(cmdbCurrentVersion))
    {
      return false;
    }
    return true;
  }

  private boolean isPostUpgradePerformed(String upgraderName)
  {
    String upgraderVirtualVersion = getUpgraderVirtualVersion(upgraderName);
    String cmdbCurrentVersion = getCmdbVersion();
    // Exact match only: "6.2#stage1" differs from "6.2", so a state where only the pre phase has
    // run reports false.
    if (cmdbCurrentVersion.equals(upgraderVirtualVersion))
    {
      return true;
    }
    return false;
  }

  private void setPreUpgradeVersion(String upgraderName)
  {
    getDalUtilDAO().setCmdbVersion(upgraderName, new StringBuffer().append(getCmdbVersion()).append(UPGRADE_STAGE_SUFFIX).toString());
  }

  private void setPostUpgradeVersion(String upgraderName) {
    getDalUtilDAO().setCmdbVersion(upgraderName, getCmdbVersion());
  }

  private String extractUpgraderVersion(String upgraderVirtualVersion)
  {
    int versionSuffixLocation = upgraderVirtualVersion.indexOf(UPGRADE_STAGE_SUFFIX);
    // Strips the suffix only when at least one character precedes it: in "6.2#stage1" it sits at
    // index 3, which yields "6.2", while a value without the suffix (index -1) is returned
    // unchanged.
    if (versionSuffixLocation > 0)
    {
      return upgraderVirtualVersion.substring(0, versionSuffixLocation);
    }
    return upgraderVirtualVersion;
  }

  private CmdbDalUtilDAO getDalUtilDAO()
  {
    return getLocalEnvironment().getDalUtilDAO();
  }

  private LocalEnvironment getLocalEnvironment() {
    return this._localEnvironment;
  }

  private void setLocalEnvironment(LocalEnvironment localEnvironment) {
    this._localEnvironment = localEnvironment;
  }

  private boolean isUpgradeSucceed()
  {
    return this._upgradeSucceed;
  }

  private void setUpgradeSucceed(boolean upgradeSucceed)
  {
    this._upgradeSucceed = upgradeSucceed;
  }
}
