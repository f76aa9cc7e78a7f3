/*
 * Ties every atomic class model diff to the change framework: execute casts the listener to a
 * subscriber and calls accept, where each subclass calls its one subscriber method. A description
 * array holds the title followed by alternating labels and parts, so toString pairs them and
 * hashCode and equals walk the same layout.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import java.util.Arrays;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Base of all atomic class model diffs. A diff that gives its description (getDescription) gets
 * toString, hashCode and equals from it; for the others equals is left to Object, so a subclass
 * calling super.equals gets true only for the same instance.
 */
abstract class AbstractClassModelDiff extends AbstractCMDBChange implements ClassModelAtomicDiff {

	/**
	 * Final, so subclasses implement accept instead. A listener that is not a class model diff
	 * subscriber throws ClassCastException here.
	 */
	public final void execute(CmdbChangeListenerFineGrained changeListener) {
		accept((ClassModelDiffSubscriber) changeListener);
	}

	/**
	 * Calls the subscriber method that describes this diff.
	 */
	public abstract void accept(ClassModelDiffSubscriber classModelDiffSubscriber);

	/**
	 * The title, then each part (never null) after its label, e.g. {"Add Class", "Class", cmdbClass};
	 * null (the default) for a diff that describes and compares itself.
	 */
	protected Object[] getDescription() {
		return null;
	}

	/**
	 * "Title: Label [part] Label [part]."
	 */
	public String toString() {
		Object[] description = getDescription();
		if (description == null) return super.toString();
		// For {"Add Class", "Class", c} the result is "Add Class: Class [c]."; each label at an
		// odd index must be followed by its part.
		StringBuffer buffer = new StringBuffer().append(description[0]).append(":");
		for (int i = 1; i < description.length; i += 2) {
			buffer.append(" ").append(description[i]).append(" [").append(description[i + 1]).append("]");
		}
		return buffer.append(".").toString();
	}

	/**
	 * Uses the parts equals compares, plus the type name, so diffs of different kinds on the same
	 * elements usually hash differently: 19 times the sum of their hashes.
	 */
	public int hashCode() {
		Object[] description = getDescription();
		if (description == null) return super.hashCode();
		// Only the parts at even indexes from 2 count, not the title or the labels. For an add
		// class diff the hash is 19 times the hash of "ClassModelDiffAddClass" plus 19 times
		// c.hashCode(), wrapping on int overflow.
		int hashCode = getClass().getSimpleName().hashCode()*19;
		for (int i = 2; i < description.length; i += 2) {
			hashCode += description[i].hashCode()*19;
		}
		return hashCode;
	}

	/**
	 * Equal to a diff of the same class with equal parts.
	 */
	public boolean equals(Object obj) {
		Object[] description = getDescription();
		// A different class, or no description, falls back to Object.equals, which is true only
		// when obj is this same instance.
		if (description == null || obj == null || obj.getClass() != getClass()) return super.equals(obj);
		return Arrays.equals(description, ((AbstractClassModelDiff) obj).getDescription());
	}
}
