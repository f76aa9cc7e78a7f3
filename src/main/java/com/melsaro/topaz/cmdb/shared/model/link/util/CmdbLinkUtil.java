package com.melsaro.topaz.cmdb.shared.model.link.util;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbPropertiesUtil;

/**
 * The class contains util methods used to deal with CmdbLink.
 */
public class CmdbLinkUtil {

    /**
     * Merges 2 CmdbLink. Change the old CmdbLink properties by new link properties
     * @param oldLink CmdbLink that exist in CMDB
     * @param newLink CmdbLink prepared to commit/update into DB
     * @param dataFactory Factory used to create new updated link object.
     * @return CmdbLink updated/modified.
     */
    public static CmdbLink mergeCmdbLinks(CmdbLink oldLink,
                                          CmdbLink newLink,
                                          DataFactory dataFactory) {

        // Properties from the new link are merged over those of the old link.
        CmdbProperties props = CmdbPropertiesUtil.mergeProperties(oldLink.getPropertiesIterator(),
                newLink.getPropertiesIterator());

        // ID, type and both ends always come from oldLink; only properties are taken from newLink.
        // Neither link may be null.
        CmdbLink savedLink = dataFactory.restoreLink(
                oldLink.getID(),
                oldLink.getType(),
                oldLink.getEnd1(),
                oldLink.getEnd2(),
                props);

        return savedLink;
    }

}
