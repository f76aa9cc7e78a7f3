/*
 * Builds observer containers, either empty on request or populated according to a local
 * environment's settings.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserver;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserversContainer;
import com.melsaro.topaz.cmdb.server.upgrade.impl.SubsystemManagersUpgraderFactory;

public class SubsystemManagersObserverFactory {

	/**
	 * Each call returns a new, independent container.
	 */
	public static SubsystemManagersObserversContainer createObserversEmptyContainer() {
		return new SubsystemManagersObserversContainerImpl();
	}

	public static SubsystemManagersObserversContainer createSubsystemManagersObservers(LocalEnvironment localEnvironment) {
		SubsystemManagersObserversContainer observersContainer = createObserversEmptyContainer();

        // A missing upgrade.enabled setting counts as true, so upgrading is on unless the settings
        // turn it off.
        boolean enableUpgrade = localEnvironment.getSettingsReader().getBoolean("upgrade.enabled", true);

        // With upgrade enabled the container holds exactly one upgrader; otherwise it comes back
        // empty.
        if (enableUpgrade) {
        	SubsystemManagersObserver subsystemManagersUpgrader = SubsystemManagersUpgraderFactory.createUpgrader(localEnvironment);
        	observersContainer.add(subsystemManagersUpgrader);
        }

		return observersContainer;
	}

}
