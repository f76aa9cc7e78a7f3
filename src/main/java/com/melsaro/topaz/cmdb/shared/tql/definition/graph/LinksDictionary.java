/*
 * Serializable ResultDictionary that maps link numbers to the element numbers of their two ends.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import java.io.Serializable;

public interface LinksDictionary extends ResultDictionary, Serializable {

}
