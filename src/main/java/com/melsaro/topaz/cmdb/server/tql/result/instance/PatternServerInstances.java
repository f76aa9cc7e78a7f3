/*
 * The instance container of a pattern result: add appends one instance, and getInstancesIterator
 * gives them back in that order. It is Serializable.
 */
package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The server instances of a pattern's result, in the order they were added.
 */
public interface PatternServerInstances extends Serializable {

	public ReadOnlyIterator getInstancesIterator();

	public void add(PatternServerInstance instance);
}
