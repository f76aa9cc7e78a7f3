/*
 * Read-only, serializable view of an enrichment result that holds result entries keyed by pattern
 * element number, split into object entries and link entries, with sizes per element and in total
 * and iterators over either kind or both.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.result;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface EnrichmentResultCount extends Serializable {

    boolean containsElementNumber(PatternElementNumber elementNumber);

    int getSize(PatternElementNumber elementNumber);

    int size();

    int objectSize();

    int linkSize();

    ReadOnlyIterator getResultEntriesIterator();

    ReadOnlyIterator getObjectResultEntriesIterator();

    ReadOnlyIterator getLinkResultEntriesIterator();

}
