/*
 * The shorter createObject and createLink forms take no properties. restoreObject and restoreLink
 * are given the existing ID and declare no ClassModelValidationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Creates CMDB objects and links of a class model. create* builds new instances (defaults,
 * calculated attributes, IDs) and validates them; restore* rebuilds instances that already have
 * an ID.
 */
public interface DataFactory {

    CmdbObject createObject(String className, CmdbProperties properties) throws ClassModelValidationException;

    CmdbObject createObject(String className) throws ClassModelValidationException;

    CmdbObject restoreObject(CmdbObjectID objectID, String className, CmdbProperties properties);

    /**
     * Both ends are given as object IDs, not objects, so a link is created from the IDs of its end
     * objects.
     */
    CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException;

    CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException;

    /**
     * Unlike the create forms, restoreLink declares no checked validation exception.
     */
    CmdbLink restoreLink(CmdbLinkID linkID, String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties);
}
