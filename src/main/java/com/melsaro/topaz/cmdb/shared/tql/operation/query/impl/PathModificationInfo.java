package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;

/**
 * Field-only holder for a modified path and which end IDs change.
 */
class PathModificationInfo
{
	// The new modified path
	Path _modifiedPath;

	// If the source ID should be changed
	boolean _chanegSrcID;

	// If the target ID should be changed
	boolean _chanegTrgID;
}
