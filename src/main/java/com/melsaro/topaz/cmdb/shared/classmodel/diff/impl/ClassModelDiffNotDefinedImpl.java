/*
 * Carries only a name, which must not be null, and accept hands it to the subscriber's
 * notDefinedDiff. It gives no description, so it defines toString, hashCode and equals on the name
 * itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * A difference for which the subscriber interface has no dedicated method, such as a rename of an
 * override attribute. It hands its description to the subscriber's notDefinedDiff, which a
 * validator refuses.
 */
class ClassModelDiffNotDefinedImpl extends AbstractClassModelDiff {

	private String _name;

	ClassModelDiffNotDefinedImpl(String name) {
		setName(name);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.notDefinedDiff(getName());
	}

	public String toString() {
		return new StringBuffer()
			.append("Not Defined Diff: ")
			.append("[")
			.append(getName())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// 19 times the name hash plus 19 times the type name hash, matching the base's formula for
		// a single part.
		return (getName().hashCode()*19) + ("ClassModelDiffNotDefinedImpl".hashCode()*19);
	}

	public boolean equals(Object obj) {
		// The base has no description here, so this is an identity check; other instances are then
		// compared by name.
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffNotDefinedImpl)) return false;
		ClassModelDiffNotDefinedImpl other = (ClassModelDiffNotDefinedImpl) obj;
		if (!getName().equals(other.getName())) return false;
		return true;
	}

	private String getName() {
		return _name;
	}

	private void setName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name was null");
		}
		_name = name;
	}
}
