/*
 * Observer container backed by its own ArrayList storage, so observers are kept and iterated in
 * the order they were added.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserver;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserversContainer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class SubsystemManagersObserversContainerImpl extends ArrayList implements SubsystemManagersObserversContainer {

	/**
	 * Rejects null before storing, so a null observer cannot be stored through this method.
	 */
	public void add(SubsystemManagersObserver subsystemManagersObserver) {
		if (subsystemManagersObserver == null) {
			throw new IllegalArgumentException("Attempt to append null subsystemManagersObserver");
		}
		super.add(subsystemManagersObserver);
	}
	
	public ReadOnlyIterator getObserversIterator(){
		// An empty container hands back the shared empty iterator instead of wrapping a new one.
		if (this.isEmpty()) {
			return EmptyIterator.getInstance();
		}
		else {
			return new ReadOnlyIteratorImpl(this.iterator());
		}
	}
	
	
}
