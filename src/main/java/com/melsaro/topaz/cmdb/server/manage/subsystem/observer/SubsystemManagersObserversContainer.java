/*
 * Holds subsystem-manager observers, which are added one at a time and read back through a
 * read-only iterator.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface SubsystemManagersObserversContainer {

	public abstract void add(SubsystemManagersObserver subsystemManagersObserver);

	public abstract ReadOnlyIterator getObserversIterator();

}
