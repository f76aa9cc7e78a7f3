package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * A type defined in the class model (an enum or a list of values). Attributes name it as their
 * type, and it is resolved through CmdbTypeDefs.getCmdbTypeDefByName.
 */
public interface CmdbTypeDef extends CmdbType, ClassModelNamedEntity {
}
