/*
 * Reports whether two versions of a qualifier's data items differ, giving at most one diff.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;

/**
 * Finds whether the data items of a qualifier changed. The tool is given the data items only, not
 * the class or element holding the qualifier, so a change is reported as one always-valid diff:
 * data item values may change freely, and the change itself reaches the model with the updated
 * class.
 */
class QualifierDataDiffToolImpl extends AbstractDiffTool implements QualifierDataDiffTool {

	QualifierDataDiffToolImpl() {
	}

	public ClassModelDiffs findDiff(DataItems oldDataItems, DataItems newDataItems) {
		// isEqual comes from the base tool. Equal data items give the shared empty collection, so
		// callers get no diff rather than null.
		if (isEqual(oldDataItems, newDataItems)) {
			return EmptyClassModelDiffs.getInstance();
		}
		// Any difference, however many items changed, gives exactly one always-valid diff. Passing
		// null to addToDiffs starts a new collection holding just that diff.
		return addToDiffs(null, ClassModelAtomicDiffFactory.createAlwaysValid());
	}
}
