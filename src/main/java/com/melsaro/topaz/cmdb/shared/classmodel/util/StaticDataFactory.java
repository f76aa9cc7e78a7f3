/*
 * The link ID is derived from only the link class name and the two end object IDs. The derivation
 * can fail with ClassModelValidationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Creates what needs no class model, for example the ID of a link from its class and ends.
 */
public interface StaticDataFactory {

    CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException;
}
