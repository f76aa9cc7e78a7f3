package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

/**
 *
 * The CMDB class model is represented by Class model definitions.
 *
 */
public interface CmdbClassModelDefinition extends ClassModelEntity {

    /**
     * Get all class qualifier definitions in the class model.
     */
    CmdbClassQualifierDefs getAllClassQualifierDefs();

   /**
	 * Get all user defined class qualifier definitions in the class model.
	 */
	CmdbClassQualifierDefs getAllUserClassQualifierDefs();
	
    /**
     * Get all attribute qualifier definitions in the class model.
     */
    CmdbAttributeQualifierDefs getAllAttributeQualifierDefs();

    /**
     * Get all method qualifier definitions in the class model.
     */
    CmdbMethodQualifierDefs getAllMethodQualifierDefs();

    /**
     * Get all class definitions in the class model.
     */
    CmdbClasses getAllClassDefinitiones();

    /**
     * Get all class groups in the class model.
     *
     */
    CmdbClassGroups getAllClassGroups();

    /**
     * Get all valid links in the class model.
     */
    CmdbValidLinks getAllValidLinks();

    /**
     * Get all type definitions in the class model.
     */
    CmdbTypeDefs getAllTypeDefs();
}
