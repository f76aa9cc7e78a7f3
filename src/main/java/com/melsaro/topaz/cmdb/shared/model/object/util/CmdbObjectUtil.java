/*
 * Merges two versions of a CMDB object into a new one. CmdbPropertiesUtil combines their
 * properties, and the data factory rebuilds the object with the old object's ID and type, so the
 * new object's type is ignored.
 */
package com.melsaro.topaz.cmdb.shared.model.object.util;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbPropertiesUtil;

public class CmdbObjectUtil {

    public static CmdbObject mergeCmdbObjects(CmdbObject oldObject, CmdbObject newObject, DataFactory dataFactory) {
        CmdbProperties mergedProperties = CmdbPropertiesUtil.mergeProperties(oldObject.getPropertiesIterator(), newObject.getPropertiesIterator());
        return dataFactory.restoreObject(oldObject.getID(),
                oldObject.getType(),
                mergedProperties);
    }
}
