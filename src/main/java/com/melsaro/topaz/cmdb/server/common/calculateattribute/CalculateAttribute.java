/*
 * Declares the calculated attribute service that data updates use. The layout methods say which
 * properties a calculation reads. isCalculateRequired says whether a change touches any of those
 * properties. The calculate methods return computed values. The calculations read only the
 * properties the given data carries, so data meant for recalculation should be read with a layout
 * from enrichLayoutForClass or getLayoutForClassAndAttribute. Objects and links take the same
 * path, and each link overload mirrors the object overload above it.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * Recalculates the calculated attributes (CALCULATED_ATTRIBUTE qualifier) of updated data, by the
 * rule of CalculateAttributeStatic: the value is the command of the class method named as the
 * attribute, each "${name}" replaced by the value of the property "name" (its parameters).
 */
public interface CalculateAttribute
{
    /**
     * Adds to the layout every calculated attribute of the class and every parameter they use, so
     * that data read with it can be recalculated and compared.
     */
    public void enrichLayoutForClass(String className, ElementSimpleLayout layout);

    /**
     * The parameters of one calculated attribute of the class and, when it has any, the attribute
     * itself; empty for an attribute computed from no property.
     */
    public ElementSimpleLayout getLayoutForClassAndAttribute(String className, String attributeName);

    /**
     * Whether a property of the changed object is a parameter of a calculated attribute of its
     * class.
     */
    public boolean isCalculateRequired(CmdbModifiableObject changedObject);

    /**
     * Tests the link's properties against the parameters of the calculated attributes of the
     * link's class.
     */
    public boolean isCalculateRequired(CmdbLink changedLink);

    /**
     * The calculated attributes of the object's class, computed from the object's properties.
     */
    public CmdbProperties calculateAttributesOnUpdate(CmdbModifiableObject object);

    /**
     * The calculated attributes of the link's class, computed from the link's own properties.
     */
    public CmdbProperties calculateAttributesOnUpdate(CmdbLink link);

    /**
     * The given objects, each with the calculated attributes of its class set from its properties.
     */
    public CmdbObjects calculateAttributesOnUpdate(CmdbObjects objects);

    /**
     * The given links, each with the calculated attributes of its class set from its properties; a
     * link whose class has none comes back as it is.
     */
    public CmdbLinks calculateAttributesOnUpdate(CmdbLinks links);

    /**
     * The one given attribute, computed from the object's properties.
     */
    public CmdbProperties calculateAttributeOnUpdate(CmdbObject object, CmdbAttribute attribute);

    /**
     * The one given attribute, computed from the link's properties.
     */
    public CmdbProperties calculateAttributeOnUpdate(CmdbLink link, CmdbAttribute attribute);
}
