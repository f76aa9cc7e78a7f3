package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * A type definition whose values are kept by an external resource.
 */
public interface CmdbExternalResource extends CmdbTypeDef {
}
