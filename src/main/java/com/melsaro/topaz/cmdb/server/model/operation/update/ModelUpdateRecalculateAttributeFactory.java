/*
 * Picks the recalculation update from the class kind alone. Only isTypeOfObject is consulted, so
 * every class for which it is false gets the link variant. Both variants receive just the class
 * name and the attribute name.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

/**
 * Creates the update that recalculates one attribute on the instances of a class: on objects for
 * an object class, on links otherwise.
 */
public class ModelUpdateRecalculateAttributeFactory
{
    public static AbstractModelUpdateRecalculateAttribute createModelUpdateRecalculateAttributeOperation(CmdbClass cmdbClass, String attributeName)
    {
        if (cmdbClass.isTypeOfObject())
        {
            return new ModelUpdateObjectRecalculateAttribute(cmdbClass.getName(), attributeName);
        }
        return new ModelUpdateLinkRecalculateAttribute(cmdbClass.getName(), attributeName);
    }
}
