/*
 * Empty abstract base for observers; subclasses must implement the startup callbacks and the
 * Lifecycle methods.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserver;

public abstract class AbstractSubsystemManagersObserver implements
		SubsystemManagersObserver {

}
