/*
 * Adds a way to set the count for one class name.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

public abstract interface CmdbModifiableClassCount extends CmdbClassCount {
	public abstract void put(String className, int count);
}
