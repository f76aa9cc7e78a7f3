/*
 * Declares the input counts gathered while operations are added to a bulk update. Counts can be
 * raised and read by type name or by object ID and iterated by either key, and ID-keyed counts are
 * converted to type-keyed counts through an ID-to-type map.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Map;

public interface BulkInitialInfo extends Serializable
{
    void increaseInputInfo(String type);
    void increaseInputInfo(String type, int valueToAdd);
    void increaseInputInfo(CmdbObjectID objectId);
    void increaseInputInfo(CmdbObjectID objectId, int valueToAdd);
    int getInputInfo(String type);
    int getInputInfo(CmdbObjectID objectId);
    ReadOnlyIterator getInputObjectIDsIterator();
    ReadOnlyIterator getInputTypesIterator();
    void transferInputIDsMapToInputTypeMap(Map idTotypeMap);
}
