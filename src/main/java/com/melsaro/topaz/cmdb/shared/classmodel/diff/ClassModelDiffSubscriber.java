package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * This is the interface for a finer grained class model change listener.
 * The defined methods are called according to the differences between two class models.
 */
public interface ClassModelDiffSubscriber extends CmdbChangeListenerFineGrained {


    // added methods

    /**
     * This method is invoked whenever the class model has had a class added to it.
     *
     * @param classAdded the CmdbClass that was added
     */
    void addClass( CmdbClass classAdded );

    /**
     * This method is invoked whenever a class has had an attribute added to it.
     *
     * @param cmdbClass      the CmdbClass that contains the attribute added
     * @param attributeAdded the CmdbAttribute added to the class
     */
    void addAttribute( CmdbClass cmdbClass, CmdbAttribute attributeAdded );

    /**
     * This method is invoked whenever a class has had an attribute override added to it.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override added
     * @param attributeOverrideAdded the CmdbAttributeOverride added to the class
     */
    void addAttributeOverride( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideAdded );

    /**
     * This method is invoked whenever a class has had a partially override added to it.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override added
     * @param attributeOverrideAdded the CmdbAttributeOverride added to the class
     */
    void addAttributePartiallyOverride( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideAdded );

    /**
     * This method is invoked whenever a class has had a method added to it.
     *
     * @param cmdbClass   the CmdbClass that contains the method added
     * @param methodAdded the CmdbMethod added to the class
     */
    void addMethod( CmdbClass cmdbClass, CmdbMethod methodAdded );

    /**
     * This method is invoked whenever the class model has had a valid link added to it.
     *
     * @param validLinkAdded the CmdbValidLink that was added
     */
    void addValidLink( CmdbValidLink validLinkAdded );


    /**
     * This method is invoked whenever the class model has had a class qualifier def added to it.
     *
     * @param classQualifierDef the CmdbClassQualifierDef that was added
     */
    void addClassQualifierDef( CmdbClassQualifierDef classQualifierDef );

    /**
     * This method is invoked whenever the class model has had a method qualifier def added to it.
     *
     * @param methodQualifierDef the CmdbMethodQualifierDef that was added
     */
    void addMethodQualifierDef( CmdbMethodQualifierDef methodQualifierDef );

    /**
     * This method is invoked whenever the class model has had a attribute qualifier def added to it.
     *
     * @param attributeQualifierDef the CmdbAttributeQualifierDef that was added
     */
    void addAttributeQualifierDef( CmdbAttributeQualifierDef attributeQualifierDef );

    /**
     * This method is invoked whenever the class model has had a type def added to it.
     *
     * @param typeDef the CmdbTypeDef that was added
     */
    void addTypeDef( CmdbTypeDef typeDef );


    // removed methods

    /**
     * This method is invoked whenever the class model has had a class removed from it.
     *
     * @param classRemoved the CmdbClass removed
     */
    void removeClass( CmdbClass classRemoved );

    /**
     * This method is invoked whenever a class has had an attribute removed from it.
     *
     * @param cmdbClass        the CmdbClass that contains the attribute removed
     * @param attributeRemoved the CmdbAttribute removed from the class
     */
    void removeAttribute( CmdbClass cmdbClass, CmdbAttribute attributeRemoved );

    /**
     * This method is invoked whenever a class has had an attributeOverride removed from it.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override removed
     * @param attributeOverrideRemoved the CmdbAttributeOverride removed from the class
     */
    void removeAttributeOverride( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideRemoved );

    /**
     * This method is invoked whenever a class has had a partially override removed from it.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override removed
     * @param attributeOverrideRemoved the CmdbAttributeOverride removed from the class
     */
    void removeAttributePartiallyOverride( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideRemoved );

    /**
     * This method is invoked whenever a class has had a method removed from it.
     *
     * @param cmdbClass     the CmdbClass that contains the method removed
     * @param methodRemoved the CmdbMethod removed from the class
     */
    void removeMethod( CmdbClass cmdbClass, CmdbMethod methodRemoved );

    /**
     * This method is invoked whenever the class model has had a valid link removed from it.
     *
     * @param validLinkRemoved the CmdbValidLink that was removed
     */
    void removeValidLink( CmdbValidLink validLinkRemoved );

    /**
     * This method is invoked whenever the class model has had a type def removed from it.
     *
     * @param typeDef the CmdbTypeDef that was removed
     */
    void removeTypeDef( CmdbTypeDef typeDef );


    // updates

    /**
     * This method is invoked whenever the class model has had the displayName of a {@link CmdbClass} updated.
     *
     * @param cmdbClass the CmdbClass with updated displayName
     */
    void updateClassDisplayName( CmdbClass cmdbClass );

    /**
     * This method is invoked whenever the class model has had the description of a {@link CmdbClass} updated.
     *
     * @param cmdbClass the CmdbClass with updated description
     */
    void updateClassDescription( CmdbClass cmdbClass );

    /**
     * This method is invoked whenever the class model has had the displayName of a {@link CmdbAttribute} updated.
     *
     * @param cmdbClass the CmdbClass that contains the attribute
     * @param attribute the CmdbAttribute with updated displayName
     */
    void updateAttributeDisplayName( CmdbClass cmdbClass, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the description of a {@link CmdbAttribute} updated.
     *
     * @param cmdbClass the CmdbClass that contains the attribute
     * @param attribute the CmdbAttribute with updated description
     */
    void updateAttributeDescription( CmdbClass cmdbClass, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the default value of a {@link CmdbAttribute} updated.
     *
     * @param cmdbClass the CmdbClass that contains the attribute
     * @param attribute the CmdbAttribute with updated default value
     */
    void updateAttributeDefaultValue( CmdbClass cmdbClass, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the default value of a {@link CmdbAttributeOverride}
     * updated.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override
     * @param attributeOverrideUpdated the CmdbAttributeOverride with updated default value
     */
    void updateAttributeOverrideDefaultValue( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideUpdated );

    /**
     * This method is invoked whenever the class model has had the partial state of a {@link CmdbAttributeOverride} updated.
     *
     * @param cmdbClass             the CmdbClass that contains the attribute override
     * @param attributeOverrideUpdated the CmdbAttributeOverride with updated partial state
     */
    void updateAttributeOverridePartialState( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideUpdated );

    /**
     * This method is invoked whenever the class model has had the value size of a {@link CmdbAttribute} changed.
     *
     * @param updatedClass the updated class
     * @param attribute    the attribute with a new value size
     */
    void updateAttributeValueSize( CmdbClass updatedClass, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the displayName of a {@link CmdbMethod} updated.
     *
     * @param cmdbClass the CmdbClass that contains the method
     * @param method    the CmdbMethod with updated displayName
     */
    void updateMethodDisplayName( CmdbClass cmdbClass, CmdbMethod method );

    /**
     * This method is invoked whenever the class model has had the description of a {@link CmdbMethod} updated.
     *
     * @param cmdbClass the CmdbClass that contains the method
     * @param method    the CmdbMethod with updated description
     */
    void updateMethodDescription( CmdbClass cmdbClass, CmdbMethod method );

    /**
     * This method is invoked whenever the class model has had qualifiers change of a {@link CmdbClass}.
     *
     * @param cmdbClass        the CmdbClass with changed qualifiers
     * @param qualifierChanges the changed CmdbClassQualifiers
     */
    void updateClassAddQualifiers( CmdbClass cmdbClass, CmdbClassQualifiers qualifierChanges );

    /**
     * This is the counterpart of updateClassAddQualifiers for qualifiers removed from a class. The
     * parameters mirror the add variant: cmdbClass is the class and qualifierChanges holds the
     * changed CmdbClassQualifiers. Add and remove are separate callbacks, so an implementation
     * tracking qualifier state must handle both.
     */
    void updateClassRemoveQualifiers( CmdbClass cmdbClass, CmdbClassQualifiers qualifierChanges );

    /**
     * This method is invoked whenever the class model has had qualifiers change in a {@link CmdbAttribute}.
     *
     * @param cmdbClass        the class that contains the attribute
     * @param attribute        the attribute whose qualifiers were updated
     * @param updatedAttribute the attribute after the update
     * @param qualifierChanges the changed CmdbAttributeQualifiers
     */
    void updateAttributeAddQualifiers( CmdbClass cmdbClass, CmdbAttribute attribute,
                                  CmdbAttribute updatedAttribute, CmdbAttributeQualifiers qualifierChanges );

    /**
     * This is the counterpart of updateAttributeAddQualifiers for removed qualifiers. Both
     * attribute and updatedAttribute are passed so an implementation can compare the attribute
     * before and after. They share one type, so swapping them in a caller or implementation would
     * compile unnoticed. Keep the order identical to the add variant.
     */
    void updateAttributeRemoveQualifiers( CmdbClass cmdbClass, CmdbAttribute attribute,
                                    CmdbAttribute updatedAttribute, CmdbAttributeQualifiers qualifierChanges );

    /**
     * This method is invoked whenever the class model has had qualifiers change in a {@link CmdbAttributeOverride}.
     *
     * @param cmdbClass                 the CmdbClass
     * @param attributeOverride           the attribute override whose qualifiers were updated
     * @param qualifierChanges         the changed CmdbAttributeQualifiers
     */
    void updateAttributeOverrideAddQualifiers( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                       CmdbAttributeQualifiers qualifierChanges );

    /**
     * This is the partial-override variant of updateAttributeOverrideAddQualifiers, kept apart
     * just as addAttributePartiallyOverride is kept apart from addAttributeOverride. Both take a
     * CmdbAttributeOverride, so only the method chosen tells an implementation that the override
     * is partial.
     */
    void updateAttributePartiallyOverrideAddQualifiers( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                           CmdbAttributeQualifiers qualifierChanges );

    /**
     * This is the counterpart of updateAttributeOverrideAddQualifiers for qualifiers removed from
     * a full override. Unlike the attribute variants, no before and after objects are passed, only
     * the override and the changed qualifiers.
     */
    void updateAttributeOverrideRemoveQualifiers( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                          CmdbAttributeQualifiers qualifierChanges );

    /**
     * This is the removal counterpart of updateAttributePartiallyOverrideAddQualifiers. With the
     * three methods above it forms a two-by-two set: add or remove, crossed with full or partial
     * override. An implementation handling only the full-override pair misses qualifier changes on
     * partial overrides.
     */
    void updateAttributePartiallyOverrideRemoveQualifiers( CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                              CmdbAttributeQualifiers qualifierChanges );

    /**
     * This method is invoked whenever the class model has had qualifiers change in a {@link CmdbMethod}.
     *
     * @param updatedClass     the updated class
     * @param method           the method whose qualifiers were updated
     * @param qualifierChanges the changed CmdbMethodQualifiers
     */
    void updateMethodAddQualifiers( CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifiers qualifierChanges );

    /**
     * This is the counterpart of updateMethodAddQualifiers for qualifiers removed from a method.
     * updatedClass is the class holding the method, and qualifierChanges holds the changed
     * CmdbMethodQualifiers, as in the add variant.
     */
    void updateMethodRemoveQualifiers( CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifiers qualifierChanges );

    /**
     * Change in the qualifier's passed data items (CmdbClass parameter is given)
     */
    void updateQualifierDataItems( CmdbClass updatedClass, CmdbClassQualifier qualifier );

    /**
     * Change in the qualifier's passed data items (CmdbAttribute parameter is given)
     */
    void updateQualifierDataItems( CmdbClass updatedClass, CmdbAttribute attribute,
                                   CmdbAttributeQualifier qualifier );

    /**
     * Change in the qualifier's passed data items (CmdbMethod parameter is given)
     */
    void updateQualifierDataItems( CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifier qualifier );

    /**
     * This method is invoked whenever the class model has had an enum changed
     */
    void updateAddToEnum( CmdbEnum cmdbEnum, CmdbEnumEntry entryChanged );

    /**
     * This is the counterpart of updateAddToEnum. cmdbEnum is the enum and entryChanged the entry
     * removed from it. Each call names a single entry, so several removed entries can only be
     * reported through several calls.
     */
    void updateRemoveFromEnum( CmdbEnum cmdbEnum, CmdbEnumEntry entryChanged );

    /**
     * This is the list counterpart of updateAddToEnum, for an entry added to a CmdbList. Like the
     * enum methods, it carries one entry per call.
     */
    void updateAddToList( CmdbList cmdbList, CmdbListEntry entryChanged );

    /**
     * This is the counterpart of updateAddToList for an entry removed from a CmdbList. The enum
     * and list callbacks take no CmdbClass argument, unlike the attribute and method callbacks.
     */
    void updateRemoveFromList( CmdbList cmdbList, CmdbListEntry entryChanged );

    /**
     * This method is invoked whenever the class model has had its class name updated
     */
    void updateClassName( CmdbClass afterUpdate );

    /**
     * This method is invoked in cases where the class model has had its class hierarchy structure updated (just the hierarchy)
     */
    void updateClassHierarchy( CmdbClass cmdbClass );

    /**
     * This method is invoked in cases where the class model has had its class type updated
     */
    void updateClassType( CmdbClass afterUpdate );

    /**
     * This method is invoked whenever the class model has had the type of a {@link CmdbAttribute} updated.
     */
    void updateAttributeType( CmdbClass afterUpdate, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the name of a {@link CmdbAttribute} updated.
     */
    void updateAttributeName( CmdbClass afterUpdate, CmdbAttribute attribute );

    /**
     * This method is invoked whenever the class model has had the name of a {@link CmdbMethod} updated.
     */
    void updateMethodName( CmdbClass afterUpdate, CmdbMethod method );

    /**
     * This method is invoked whenever the class model has had the type of a {@link CmdbMethod} updated.
     */
    void updateMethodType( CmdbClass afterUpdate, CmdbMethod method );

    /**
     * This method is invoked in cases where the class model has had params updated for a method
     */
    void updateMethodParams( CmdbClass afterUpdate, CmdbMethod method );

    /**
     * This method is invoked in cases where the class model has had the command updated for a method
     */
    void updateMethodCommand( CmdbClass afterUpdate, CmdbMethod method );

    /**
     * This method is invoked in cases where we have insufficient supporting methods in the interface
     * This is the default behaviour when we have not defined a certain case yet
     * @param name description of the difference that has no dedicated method
     */
    void notDefinedDiff( String name );


}
