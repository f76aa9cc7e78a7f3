/*
 * Builds the upgrade coordinator for a local environment and picks the concrete upgrader for a
 * subsystem manager by its runtime type. An EnrichmentCalculatorManager gets EnrichmentUpgrader, a
 * TqlResultUtilsManager gets ClassModelUpgrader, and any other manager gets CmdbEmptyUpgrader.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.upgrade.SubsystemManagerUpgrader;
import com.melsaro.topaz.cmdb.server.upgrade.impl.u60t61.ClassModelUpgrader;
import com.melsaro.topaz.cmdb.server.upgrade.impl.u60t61.EnrichmentUpgrader;

public class SubsystemManagersUpgraderFactory
{
  public static SubsystemManagersUpgrader createUpgrader(LocalEnvironment localEnvironment)
  {
    return new SubsystemManagersUpgrader(localEnvironment);
  }

  public static SubsystemManagerUpgrader createConcreteUpgrader(SubsystemManager subsystemManager, String fromVersion, String toVersion)
  {
    // The checks run in this order, so a manager of both types gets EnrichmentUpgrader; the
    // version arguments do not affect the choice.
    if (subsystemManager instanceof EnrichmentCalculatorManager)
    {
      return new EnrichmentUpgrader(subsystemManager);
    }

    if (subsystemManager instanceof TqlResultUtilsManager)
    {
      return new ClassModelUpgrader(subsystemManager);
    }
    return new CmdbEmptyUpgrader(subsystemManager);
  }
}
