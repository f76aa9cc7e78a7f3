/*
 * Defines a collection of IDs whose members are read through a read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.model.id;

import com.melsaro.topaz.cmdb.shared.util.CmdbCollection;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbIDsCollection extends CmdbCollection
{
  ReadOnlyIterator getIdsIterator();
}
