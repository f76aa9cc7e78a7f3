/*
 * Describes a sort as a list of attribute orders, each pairing an attribute name with a direction,
 * added one at a time and read back through a read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface CmdbSortCommand extends Serializable
{
	void addAttributeOrder (String attributeName, CmdbSortCommandOrderDirection orderDirection);
	
	ReadOnlyIterator getAttributeOrderIterator();
	
	int size();
}
