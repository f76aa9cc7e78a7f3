/*
 * Pairs one attribute name with the direction in which it is sorted.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort;

import java.io.Serializable;

public interface CmdbSortCommandAttributeOrder extends Serializable
{
	String getAttributeName();
	
	CmdbSortCommandOrderDirection getOrderDirection();

}
