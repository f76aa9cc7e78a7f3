/*
 * Compares an old and a new version of one method of a class and collects the differences as
 * atomic diffs. findDiff runs the property comparison first and then the qualifier comparison,
 * passing a single diffs accumulator through both; the accumulator starts as null and is
 * reassigned from each addToDiffs call. Differences inside qualifiers present on both sides are
 * delegated to the injected QualifierDataDiffTool.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.MethodDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class MethodDiffToolImpl extends AbstractDiffTool implements MethodDiffTool {
	
	/**
	 * Required collaborator; the setter rejects null, and it is assigned only from the
	 * constructor.
	 */
	private QualifierDataDiffTool _qualifierDataDiffTool;

	public MethodDiffToolImpl(QualifierDataDiffTool qualifierDataDiffTool) {
		setQualifierDataDiffTool(qualifierDataDiffTool);
	}

	public ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbMethod oldMethod, CmdbMethod newMethod) {
		ClassModelDiffs diffs = null;
		// Property diffs are collected before qualifier diffs, so they come first in the result.
		// The helpers take the new method before the old one, the reverse of findDiff.
		diffs = findMethodPropertiesDiff(cmdbClass, newMethod, oldMethod, diffs);
		diffs = findMethodQualifiersDiff(cmdbClass, newMethod, oldMethod, diffs);
		// Null here means neither helper added anything, so callers receive the shared empty
		// instance rather than null.
		if (diffs == null) {
			return EmptyClassModelDiffs.getInstance();
		}
		return diffs;
	}

	private ClassModelDiffs findMethodQualifiersDiff(CmdbClass cmdbClass, CmdbMethod newMethod, CmdbMethod oldMethod, ClassModelDiffs diffs) {
		CmdbMethodQualifiers newMethodQualifiers = newMethod.getMethodQualifiers();
		CmdbMethodQualifiers oldMethodQualifiers = oldMethod.getMethodQualifiers();
		CmdbModifiableMethodQualifiers qualifiersToAdd = CmdbMethodQualifierFactory.createMethodQualifiers();
		CmdbModifiableMethodQualifiers qualifiersToRemove = CmdbMethodQualifierFactory.createMethodQualifiers();
		// A null qualifier collection on either side is treated as empty. Example: new {A,B} and
		// old {B,C} give B compared by data, A to add and C to remove.
		if (newMethodQualifiers != null) {
			ReadOnlyIterator iter = newMethodQualifiers.getIterator();
			while (iter.hasNext()) {
				CmdbMethodQualifier newQualifier = (CmdbMethodQualifier) iter.next();
				if (oldMethodQualifiers != null && oldMethodQualifiers.contains(newQualifier)) {
					// Membership is tested with contains, but the counterpart is fetched by name,
					// so the old qualifier with the same name supplies the data to compare
					// against.
					diffs = compareQualifiers(newQualifier, oldMethodQualifiers.getQualifierByName(newQualifier.getName()), diffs);
				} else {
					qualifiersToAdd.add(newQualifier);
				}
			}
		}
		if (oldMethodQualifiers != null) {
			ReadOnlyIterator iter = oldMethodQualifiers.getIterator();
			while (iter.hasNext()) {
				CmdbMethodQualifier oldQualifier = (CmdbMethodQualifier) iter.next();
				// Qualifiers found on both sides were already compared in the first loop, so this
				// branch intentionally does nothing.
				if (newMethodQualifiers != null && newMethodQualifiers.contains(oldQualifier)) {
				} else {
					qualifiersToRemove.add(oldQualifier);
				}
			}
		}
		// At most one remove diff and one add diff are produced, removals first. Both carry
		// newMethod, even for qualifiers that came from the old method.
		if (qualifiersToRemove.getSize() > 0) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveMethodQualifier(cmdbClass, newMethod, qualifiersToRemove);
			diffs = addToDiffs(diffs, diff);
		}
		if (qualifiersToAdd.getSize() > 0) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddMethodQualifier(cmdbClass, newMethod, qualifiersToAdd);
			diffs = addToDiffs(diffs, diff);
		}
		return diffs;
	}

	private ClassModelDiffs compareQualifiers(CmdbMethodQualifier newQualifier, CmdbMethodQualifier originalQualifier, ClassModelDiffs diffs) {
		// The data tool receives the original items first and the new items second.
		ClassModelDiffs qualifiersDiffs = getQualifierDataDiffTool().findDiff(originalQualifier.getDataItems(), newQualifier.getDataItems());
		diffs = addToDiffs(diffs, qualifiersDiffs);
		return diffs;
	}

	private ClassModelDiffs findMethodPropertiesDiff(CmdbClass cmdbClass, CmdbMethod newMethod, CmdbMethod oldMethod, ClassModelDiffs diffs) {
		// Each of the five compared properties that differs yields its own update diff built from
		// newMethod. The method name is not compared here.
		if (!isEqual(newMethod.getDescription(), oldMethod.getDescription())) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateMethodDescription(cmdbClass, newMethod);
			diffs = addToDiffs(diffs, diff);
		}
		if (!isEqual(newMethod.getDisplayName(), oldMethod.getDisplayName())) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateMethodDisplayName(cmdbClass, newMethod);
			diffs = addToDiffs(diffs, diff);
		}
		if (!isEqual(newMethod.getType(), oldMethod.getType())) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateMethodType(cmdbClass, newMethod);
			diffs = addToDiffs(diffs, diff);
		}
		if (!isEqual(newMethod.getParams(), oldMethod.getParams())) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateMethodParams(cmdbClass, newMethod);
			diffs = addToDiffs(diffs, diff);
		}
		if (!isEqual(newMethod.getCommand(), oldMethod.getCommand())) {
			ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateMethodCommand(cmdbClass, newMethod);
			diffs = addToDiffs(diffs, diff);
		}
		return diffs;
	}

	/**
	 * @return Returns the qualifierDataDiffTool.
	 */
	private QualifierDataDiffTool getQualifierDataDiffTool() {
		return _qualifierDataDiffTool;
	}

	/**
	 * @param qualifierDataDiffTool The qualifierDataDiffTool to set.
	 */
	private void setQualifierDataDiffTool(QualifierDataDiffTool qualifierDataDiffTool) {
		// Failing fast here means a tool without a data comparer can never be constructed.
		if (qualifierDataDiffTool == null) {
			throw new IllegalArgumentException("qualifierDataDiffTool was null");
		}
		_qualifierDataDiffTool = qualifierDataDiffTool;
	}

}
