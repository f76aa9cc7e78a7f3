/*
 * Gives subclasses no-op deployment callbacks and a fixed subsystem, so a subclass needs only the
 * per-diff subscriber methods. The identity and life cycle methods throw, so a subclass cannot be
 * registered or started through them.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Base for class model diff subscribers that are run directly on a set of diffs (through
 * ChangesPublisher) rather than registered as listeners: the updater tools and the post-process
 * extension. Deployment start and finish need no action; the registration side of a listener (its
 * ID, customer, life cycle) does not apply and is not supported.
 */
public abstract class AbstractClassModelDiffSubscriber implements ClassModelDiffSubscriber {

	protected AbstractClassModelDiffSubscriber() {
	}

	public void onStartDeployment() {
	}

	public void onFinishDeployment() {
	}

	public CmdbConstants.Subsystem getSubsystem() {
		// Every subclass reports the class model subsystem unless it overrides this.
		return CmdbConstants.Subsystem.CLASS_MODEL;
	}

	public ChangeListenerID getID() {
		throw new UnsupportedOperationException();
	}

	public CmdbCustomerID getCustomerID() {
		throw new UnsupportedOperationException();
	}

	public void startUp() {
		throw new UnsupportedOperationException();
	}

	public void shutdown() {
		throw new UnsupportedOperationException();
	}
}
