package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * Contract for registering patterns for change notification and recording added, deleted and
 * modified result changes against a pattern and version so they can be reported to listeners.
 */
public interface TqlNotificationManager extends SubsystemManager {

   /**
    * Register new NotificationClient Will send notification when there are changes
    */
   public void register(CmdbPatternID patternID);

   /**
    * Un register client for that Pattern ID
    */
   public void unRegister(CmdbPatternID patternID);

   /**
    * Add the TqlResult to the notification history. All the ModelChanges included to that results will be notify to the
    * listeners
    */
   public void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange addedResultChanges,
	       TqlResultChange deletedResultChanges, TqlResultChange modifiedResultChanges);

   /**
    * Add the TqlResult to the notification history. All the ModelChanges included to that results will be notify to the
    * listeners
    */
   public void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange addedResultChanges,
	       TqlResultChange deletedResultChanges, TqlResultChange modifiedResultChanges, boolean doInitialList);
}
