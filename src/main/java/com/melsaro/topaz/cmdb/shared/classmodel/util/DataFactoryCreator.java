/*
 * Builds factories that create CMDB objects, links and their IDs, checking them against a class
 * model. A DataFactory built by create() first rejects unknown or abstract classes. It then copies
 * the caller's properties, adds default values and a root_class entry, and applies lower- or
 * upper-case conversion and calculated attributes. It validates the result and derives the ID from
 * it, either random or built from the class's ID attributes. Restore methods rebuild an existing
 * instance around a given ID and check only property types. A shared StaticDataFactory makes links
 * and link IDs from the class name and both ends, without any class model.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl.CalculateAttributeStaticFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class DataFactoryCreator {

    /**
     * One shared instance for every caller of createStaticDataFactory(); its class declares no
     * fields, so there is no state to share between callers.
     */
    private static StaticDataFactory _staticDataFactory = new StaticDataFactoryImpl();

    /**
     * The factory is built first and then handed to the calculated-attribute factory, because that
     * factory takes the data factory as an argument. The setter must run before the factory is
     * returned, since every createObject and createLink reaches
     * getCalculateAttribute().calculateAttributesOnCreate and would fail on a null collaborator.
     */
    public static DataFactory create(CmdbClassModel classModel){
          DataFactoryImpl dataFactory = new DataFactoryImpl(classModel);
          dataFactory.setCalculateAttribute(CalculateAttributeStaticFactory.createCalculatedAttribute(classModel,dataFactory));
          return dataFactory;
    }

    public static StaticDataFactory createStaticDataFactory(){
        return _staticDataFactory;
    }

    /**
     * Makes links with no class-model lookup. No class is checked for existence or abstractness,
     * no default or calculated values are added, and the link ID depends only on the class name
     * and the two end IDs.
     */
    private static class StaticDataFactoryImpl implements StaticDataFactory{

        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties)
                throws ClassModelValidationException {
            CmdbLinkID linkID = createLinkID(className, end1, end2);
            return CmdbLinkFactory.createLink(linkID, end1, end2, className, properties);
        }

        /**
         * Passes null rather than an empty property container, so the link is created with no
         * properties object.
         */
        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException {
            return createLink(className, end1, end2, null);
        }

        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException {
            return CmdbLinkID.Factory.createLinkID(className, end1, end2);
        }
    }

    /**
     * Holds the class model and the calculated-attribute helper. The model is fixed at
     * construction and cannot be null. The helper is null until setCalculateAttribute is called,
     * which create() does.
     */
    private static class DataFactoryImpl implements DataFactory
      {
        /**
         * Key of a synthetic property added only to the ID properties of objects. It lets two
         * classes with equal ID attribute values get different object IDs. It never enters the
         * object's own properties, because createIDProperties always returns a new container.
         */
        private static final String CLASS_NAME_PROPERTY = "class_name_property_for_id_calculation";

        private CmdbClassModel _classModel;
        private CalculateAttributeStatic _calculateAttribute;

        public DataFactoryImpl(CmdbClassModel classModel){
           setClassModel(classModel);
        }

        /**
         * Simple types are tried first and take precedence over a typedef with the same name. Null
         * is returned when neither matches, or when the model has no typedefs.
         */
        public CmdbType createCmdbType(String type){
          CmdbType resolvedType = CmdbSimpleTypes.getSimpleType(type);
           if (resolvedType == null){
             CmdbTypeDefs typeDefs = getClassModel().getAllTypeDefs();
              if (typeDefs != null){
              resolvedType = typeDefs.getCmdbTypeDefByName(type);
              }
           }
          return resolvedType;
        }

        public CmdbObject createObject(String className) throws ClassModelValidationException {
            return createObject(className,null);
        }

        /**
         * The order matters. The ID is computed from fullProperties, after defaults, case
         * conversion and calculated attributes have been applied. Example: an ID attribute with
         * TO_LOWER_CASE given "Host01" yields an ID built from "host01". A null properties
         * argument is replaced by an empty container, so a class whose ID attributes all have
         * defaults can still be created.
         */
        public CmdbObject createObject(String className, CmdbProperties properties) throws ClassModelValidationException
        {
            validateClassQualifiers(obtainClass(className));

            if (properties == null)
               properties = CmdbPropertyFactory.createProperties();
            CmdbProperties fullProperties = addClassInstancesPropertiesAndValidateAllProperties(className,properties);
            CmdbObjectID objectID = createObjectID(className,fullProperties);
            return CmdbObjectFactory.createObject(objectID,className,fullProperties);
        }

        /**
         * Unlike createObject, this skips the abstract-class check, defaults, case conversion,
         * calculated attributes and the required-attribute check. The caller's ID and properties
         * are used as given. With null properties, validation returns at once and the object is
         * built with null.
         */
        public CmdbObject restoreObject(CmdbObjectID objectID, String className, CmdbProperties properties)
        {
            validateRestoredProperties(className,properties);
            return CmdbObjectFactory.createObject(objectID,className,properties);
        }

        public CmdbObject restoreObject(CmdbObjectID objectID, String className)
        {
            return restoreObject(objectID,className,null);
        }

        public CmdbObjectID createObjectID(String className, CmdbProperties properties) throws ClassModelValidationException{
            CmdbClass cmdbClass = obtainClass(className);
            return createObjectID(cmdbClass,properties);
        }

        /**
         * Supplies an empty container. A class with at least one ID attribute then fails in
         * createIDProperties, because zero properties is fewer than its ID attribute count.
         */
        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException{
              return createLink(className, end1, end2, CmdbPropertyFactory.createProperties());
        }

        /**
         * Same pipeline as createObject: abstract check, enriched copy, then an ID from the
         * enriched properties. Unlike createObject, properties is not replaced when null before
         * being copied.
         */
        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException
        {
            validateClassQualifiers(obtainClass(className));
            CmdbProperties fullProperties = addClassInstancesPropertiesAndValidateAllProperties(className, properties);
            CmdbLinkID linkID = createLinkID(className,end1,end2,fullProperties);
            return CmdbLinkFactory.createLink(linkID,end1,end2,className,fullProperties);
        }

        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2)throws ClassModelValidationException{
           return createLinkID(className, end1, end2, CmdbPropertyFactory.createProperties());
        }

        /**
         * A class qualified as RANDOM_GENERATED_ID_CLASS gets a fresh ID that ignores the ends and
         * properties. Otherwise the ID combines the ID class name, both ends and the ID
         * properties. The class name is passed as its own argument rather than added as
         * CLASS_NAME_PROPERTY. Also unlike object IDs, a link class with no ID attributes is
         * accepted, and its ID then rests on the class name and ends alone.
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties)throws ClassModelValidationException{
          CmdbClass cmdbClass = obtainClass(className);
          if (isRandomGeneratedID(cmdbClass))
            return CmdbLinkID.Factory.createLinkID();

          CmdbProperties idProperties = createIDProperties(className, properties);
          String idClassName = getIDClassName(getClassModel().getClass(className));
          return CmdbLinkID.Factory.createLinkIDWithSortedIterator(idClassName,end1, end2, idProperties.getPropertiesIterator(), idProperties.size());
        }

        public CmdbLink restoreLink(CmdbLinkID linkID, String className, CmdbObjectID end1, CmdbObjectID end2)
        {
            return restoreLink(linkID, className, end1, end2, null);
        }

        public CmdbLink restoreLink(CmdbLinkID linkID, String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties)
        {
            validateRestoredProperties(className, properties);
            return CmdbLinkFactory.createLink(linkID,end1,end2,className,properties);
        }

        /**
         * Restored data may lack required attributes, but every property must still match an
         * attribute of the class and pass its type check.
         */
        private void validateRestoredProperties(String className, CmdbProperties properties) {
            //Validate type only, not required attributes
            validatePropertiesVersusAttributeDefinitions(className, properties, true, false);
        }

        /**
         * ClassModelValidationException is thrown here without a throws clause, so it is an
         * unchecked exception. Every method that reaches this check can fail with it even where
         * none is declared.
         */
        private void validateClassQualifiers(CmdbClass cmdbClass){
              CmdbClassQualifiers classQualifiers = cmdbClass.getClassQualifiers();
              if ( classQualifiers != null && classQualifiers.hasQualifier(CmdbClassQualifierDefs.ABSTRACT_CLASS.getName()))
                  throw new ClassModelValidationException("Couldn't create an instance from an abstract class type '"+cmdbClass.getName()+"'");
        }

        /**
         *
         * @param cmdbClassName class name from which topology is created
         * @param properties properties for the topology which may be part of the ID
         * @return copy of the given properties with default values, root class, case conversion and calculated attributes applied
         */
        private CmdbProperties addClassInstancesPropertiesAndValidateAllProperties(String cmdbClassName, CmdbProperties properties){
            // Unknown class names fail here with ClassModelValidationException, before any
            // property work.
            CmdbClass cmdbClass = obtainClass(cmdbClassName);

          // Defaults and converted values are added to a new container, so the caller's container
          // is never modified. The property instances themselves are shared with it.
          CmdbProperties fullProperties = propertiesShalowClone( properties);

           addDefaultValues(cmdbClass, fullProperties);

          ReadOnlyIterator iterProperties = fullProperties.getPropertiesIterator();
          // Case conversion covers both caller values and the defaults just added. It runs before
          // calculated attributes, so those see the converted values.
          while (iterProperties.hasNext()){
              CmdbProperty property = (CmdbProperty) iterProperties.next();
              handleSinglePropertyChange(cmdbClass, fullProperties, property);
          }
          getCalculateAttribute().calculateAttributesOnCreate(cmdbClassName,fullProperties);

          //calculate attribute must be before the validation (in order to correctly validate)
          validatePropertiesVersusAttributeDefinitions(cmdbClassName,fullProperties,true, true);

          return fullProperties;
        }

        /**
         * A property whose key is not an attribute of the class gets a null attribute here. It is
         * left unchanged and later reported by type validation.
         */
        private void handleSinglePropertyChange(CmdbClass cmdbClass, CmdbProperties allProperties, CmdbProperty property) {
            String attributeName = property.getKey();
            CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(attributeName);

            toLowerUpperCaseAttributes(allProperties,property,cmdbAttribute);
        }

        /**
         * If an attribute has both qualifiers, lower case wins. The value is cast to String, so
         * these qualifiers apply only to string-valued properties. The converted value is added
         * under the same key in the container being iterated by the caller.
         */
        private void toLowerUpperCaseAttributes(CmdbProperties allProperties, CmdbProperty property, CmdbAttribute cmdbAttribute) {
            if (cmdbAttribute != null){
                CmdbProperty newProperty = null;
                String attributeName = property.getKey();
                 if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName()) != null)
                       newProperty = CmdbPropertyFactory.createProperty(attributeName,((String)property.getValue()).toLowerCase());
                 else if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName()) != null)
                       newProperty = CmdbPropertyFactory.createProperty(attributeName,((String)property.getValue()).toUpperCase());
                 if (newProperty != null)
                    allProperties.add(newProperty);
            }
        }

        private CmdbClass obtainClass(String className) {
            CmdbClass cmdbClass = getClassModel().getClass(className);
            // The message names the requested class. Callers do not check for a null result,
            // because this method never returns one.
            if (cmdbClass == null)
                 throw new ClassModelValidationException("class with name: "+className+" doesn't exist !!!");
            return cmdbClass;
        }

        /**
         * A null qualifier collection counts as not static, so such attributes can still receive
         * defaults.
         */
        private boolean isStaticAttribute(CmdbAttribute attr) {
            return attr.getQualifiers() != null && attr.getQualifiers().containsQualifier(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName());
        }

        /**
           * fill default values of non-static attributes and the root class property in CmdbProperties
           */
        private void addDefaultValues(CmdbClass cmdbClass, CmdbProperties fullProperties) {
            // Static attributes and attributes without a resolved default are skipped. A value the
            // caller already supplied takes precedence over the default. Example: attribute "port"
            // with default 80 and no caller value gets a property of 80, marked through
            // createPropertyWithDefaultValue.
            PropertyCreator propertiesCreator = PropertyCreatorFactory.create();
            CmdbAttributes attributes = cmdbClass.getAllAttributes();
            ReadOnlyIterator itr = attributes.getIterator();
            while(itr.hasNext()) {
               CmdbAttribute attr = (CmdbAttribute)itr.next();
               if (!isStaticAttribute(attr) &&
                   attr.getResolvedDefaultValue() != null && !fullProperties.contains(attr.getName())) {
                   CmdbProperty prop = propertiesCreator.createProperty(attr.getResolvedType(), attr.getName(), attr.getResolvedDefaultValue());
                   fullProperties.add(CmdbPropertyFactory.createPropertyWithDefaultValue(prop));
               }
            }
            // root_class is added on every create, after defaults, and holds the requested class
            // name as a CmdbString.
            fullProperties.add(propertiesCreator.createProperty(CmdbSimpleTypes.CmdbString,"root_class",cmdbClass.getName()));
        }

        private CmdbProperty addDefaultValue(PropertyCreator propertiesCreator, CmdbProperty cmdbProperty, CmdbAttribute cmdbAttribute) {
            if (!isStaticAttribute(cmdbAttribute) && cmdbAttribute.getResolvedDefaultValue() != null) {
                CmdbProperty prop = propertiesCreator.createProperty(cmdbAttribute.getResolvedType(), cmdbAttribute.getName(),
                                                                     cmdbAttribute.getResolvedDefaultValue());
                prop = CmdbPropertyFactory.createPropertyWithDefaultValue(prop);
                return prop;
            }
            return cmdbProperty;
        }

        /**
         * Each property is added by reference, not copied. Adding to or replacing entries in the
         * result leaves the original container unchanged.
         */
        private static CmdbProperties propertiesShalowClone(CmdbProperties properties) {
            CmdbProperties clonedProperties = CmdbPropertyFactory.createProperties();
            ReadOnlyIterator itr = properties.getPropertiesIterator();
            while(itr.hasNext())
                clonedProperties.add((CmdbProperty)itr.next());
            return clonedProperties;
        }

        private CmdbClassModel getClassModel() {
            return _classModel;
        }

        /**
         * Rejects a null model at construction, so later getClassModel() calls never need a null
         * check.
         */
        private void setClassModel(CmdbClassModel classModel) {
            if (classModel == null)
                throw new IllegalArgumentException("Class model is null !!!");
            _classModel = classModel;
        }

        /**
         * Null until set. create() sets it immediately after construction.
         */
        public CalculateAttributeStatic getCalculateAttribute(){
            return _calculateAttribute;
        }

        public void setCalculateAttribute(CalculateAttributeStatic calculateAttribute){
            _calculateAttribute = calculateAttribute;
        }

        /**
         * A class with no qualifier collection never has random IDs.
         */
        private boolean isRandomGeneratedID(CmdbClass cmdbClass) {
            CmdbClassQualifiers classQualifiers = cmdbClass.getClassQualifiers();
            if (classQualifiers != null)
            {
                if (classQualifiers.hasQualifier(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName()))
                    return true;
            }
            return false;
        }

        /**
         * Random-ID classes skip property checks entirely. For the others, an empty ID property
         * set is rejected, so a class with no ID attributes and no random qualifier cannot create
         * objects. The class-name property is added last. The sorted iterator then fixes the
         * order, so ID properties supplied in any order give the same ID.
         */
        private CmdbObjectID createObjectID(CmdbClass cmdbClass, CmdbProperties properties) throws ClassModelValidationException {
             if (isRandomGeneratedID(cmdbClass))
                 return CmdbObjectID.Factory.createObjectID();

             CmdbProperties idProperties = createIDProperties(cmdbClass,properties);
              if(idProperties.size()==0)
               throw new ClassModelValidationException("no ID properties found for class name: "+cmdbClass.getName()+" ,properties: "+properties);
              idProperties.add(createClassNameProperty(cmdbClass));
              return CmdbObjectID.Factory.createObjectIDWithSortedIterator(idProperties.getPropertiesIterator(), idProperties.size());
        }

        private CmdbProperty createClassNameProperty(CmdbClass cmdbClass) {
            String className = getIDClassName(cmdbClass);
            return CmdbPropertyFactory.createProperty(CLASS_NAME_PROPERTY,className);
        }

        /**
         * Without the ID_CLASS_NAME_OVERRIDE qualifier, the class's own name is used. With it, the
         * ID_CLASS_NAME data item is accepted only when the model's isTypeOf(override, class name)
         * holds; otherwise IllegalArgumentException is thrown. Two classes sharing one override
         * therefore put the same class name into their IDs.
         */
        private String getIDClassName(CmdbClass cmdbClass) {
            if (cmdbClass.hasQualifier(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName())){
                CmdbClassQualifier qualifier = cmdbClass.getQualifierByName(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName());
                DataItem dataItem = qualifier.getDataItems().getDataItemByName("ID_CLASS_NAME");
                String idClassOverride = (String)dataItem.getValue();
                if (getClassModel().isTypeOf(idClassOverride, cmdbClass.getName())){
                    return idClassOverride;
                }
                else{
                    throw new IllegalArgumentException(idClassOverride + " is not an ancestor of " + cmdbClass.getName() + " and may not be its id class name");
                }
            }
            return cmdbClass.getName();
        }

        private CmdbProperties createIDProperties(String cmdbClassname, CmdbProperties properties) throws ClassModelValidationException {
              CmdbClass cmdbClass = obtainClass(cmdbClassname);
              return createIDProperties(cmdbClass,properties);
        }

        private CmdbProperties createIDProperties(CmdbClass cmdbClass, CmdbProperties properties) throws ClassModelValidationException {
              CmdbAttributes idAttributes = cmdbClass.getIDAttributesSortedByName();
              return createIDProperties(idAttributes,properties);
        }

        /**
         * The size check is a quick reject before the per-attribute check. Example: two ID
         * attributes and one given property fail at once. An empty attribute list yields an empty
         * result even when properties is null, because the loop never runs. The returned container
         * holds the caller's property instances, looked up by attribute name.
         */
        private CmdbProperties createIDProperties(CmdbAttributes idAttributes, CmdbProperties properties) throws ClassModelValidationException {

              CmdbProperties idProperties = CmdbPropertyFactory.createProperties();
              if (!idAttributes.isEmpty() && ( properties == null || properties.size() < idAttributes.getSize()))
                   throw new ClassModelValidationException("Can't achieve ID properties: not all the requested ID properties exist[idAttributes="+idAttributes +"] [properties="+ properties+"] ");

               ReadOnlyIterator itr = idAttributes.getIterator();
               while (itr.hasNext()){
                 CmdbAttribute cmdbAttribute = (CmdbAttribute)itr.next();
                 if (!isPropertyInitialized(properties,cmdbAttribute.getName()))
                     throw new ClassModelValidationException("the ID property [attribute name='"+cmdbAttribute.getName()+"'] doesn't exist !!!");
                 else{
                     idProperties.add(properties.get(cmdbAttribute.getName()));
                 }
               }

               return idProperties;
        }

        /**
         * Checks only that a property with that key is present; a present key counts as
         * initialized whatever its value.
         */
        private boolean isPropertyInitialized(CmdbProperties props, String propName){
            return props.contains(propName);
        }

        /**
         * Returns null when every attribute with the qualifier is present. Otherwise the buffer
         * lists the missing names. Example: missing "name" and "ip" gives "[ name , ip , ".
         */
        private StringBuffer validateAllPropertiesInitializedOfQualifier(CmdbAttributeQualifierDef qualifierDef, CmdbClass cmdbClass, CmdbProperties properties){
              StringBuffer errorSb = null;
              CmdbAttributes attributes = cmdbClass.getAttributesByQualifier(qualifierDef);
              ReadOnlyIterator itr = attributes.getIterator();
              while(itr.hasNext()){
                CmdbAttribute attribute = (CmdbAttribute) itr.next();
                if (!isPropertyInitialized(properties,attribute.getName())){
                    if (errorSb == null)
                        errorSb = new StringBuffer("[ ");
                    errorSb.append(attribute.getName()).append(" , ");
                }
              }
              return errorSb;
        }

        /**
         * validates properties against the classes attributes, validation is done per property
         * @param doTypeValidation if false, type validation wont be done
         * @param doRequiredAttrValidation if false, check that required attributes are set wont be done
         */
        private void validatePropertiesVersusAttributeDefinitions(String className, CmdbProperties properties, boolean doTypeValidation, boolean doRequiredAttrValidation) {
            // Null properties skip both checks, which is how restore methods accept a null
            // container.
            if ( properties == null )
                return;

             StringBuffer typeValidationError = null;
             StringBuffer requiredAttributesValidationError = null;
             // Both checks run before anything is thrown, so one exception reports type and
             // required-attribute errors together.
             CmdbClass cmdbClass = obtainClass(className);

             if (doTypeValidation)
                typeValidationError = validatePropertiesType(cmdbClass, properties);

            if (doRequiredAttrValidation)
                requiredAttributesValidationError = validateRequiredAttributes(cmdbClass, properties);

            StringBuffer error = formatValidationError(cmdbClass, properties, typeValidationError,
                                                       requiredAttributesValidationError);
            if ( error != null)
                  throw new ClassModelValidationException(error.toString());
        }

        /**
         * Returns null exactly when both inputs are null; the caller uses that null to decide
         * whether to throw. The appended text follows each non-null part in a fixed order: class
         * name, then type errors, then missing required attributes, then the full property
         * collection.
         */
        private StringBuffer formatValidationError(CmdbClass cmdbClass, CmdbProperties properties,
                                                   StringBuffer typeValidationError, StringBuffer requiredAttributesValidationError) {
            StringBuffer errorSb = null;
            if ( typeValidationError != null || requiredAttributesValidationError != null)
                errorSb = new StringBuffer("validation error occured, class [").append(cmdbClass.getName()).append("]. ");
            if ( typeValidationError != null)
                errorSb.append(" Error in properties type validation : ").append(typeValidationError);
            if ( requiredAttributesValidationError != null )
                errorSb.append(" The following required attributes were absent ").append(requiredAttributesValidationError);
            if (errorSb != null)
                errorSb.append(" ( colection of given properties [").append(properties).append(" ]");
            return errorSb;
        }

        /**
         * Each property must name an attribute of the class, and each matched property is checked
         * by PropertyValidator. Failures are caught and collected, so every bad property is
         * reported, not only the first. One validator instance is reused, reset with set() before
         * each validate().
         */
        private StringBuffer validatePropertiesType(CmdbClass cmdbClass, CmdbProperties properties ) {
            StringBuffer errorSb = null;
            CmdbAttributes allAttributes = cmdbClass.getAllAttributes();
            ReadOnlyIterator propItr = properties.getPropertiesIterator();
            PropertyValidator propertyValidator = new PropertyValidator();
            while(propItr.hasNext()){
                CmdbProperty property = (CmdbProperty) propItr.next();
                CmdbAttribute propAttribute = allAttributes.getAttributeByName(property.getKey());
                if (propAttribute == null){
                    if(errorSb == null)
                        errorSb = new StringBuffer();

                    errorSb.append("there is no appropriate attribute for property:").append(property).append(" , ");
                }
                else
                {
                    propertyValidator.set(propAttribute,property);
                    try
                    {
                        propertyValidator.validate();
                    }
                    catch (ClassModelValidationException e)
                       {
                       if(errorSb == null) errorSb = new StringBuffer();
                        errorSb.append(e.getMessage()).append(" , ");
                    }
                }
            }
            return errorSb;
        }

        /**
         * Delegates to the generic qualifier check with REQUIRED_ATTRIBUTE. A required attribute
         * with a default has already been filled in by addDefaultValues before this runs.
         */
        private StringBuffer validateRequiredAttributes(CmdbClass cmdbClass, CmdbProperties properties ){
            return validateAllPropertiesInitializedOfQualifier(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE, cmdbClass, properties);
        }

        private boolean isPropertyTypeValid(CmdbAttribute attribute, CmdbProperty property){
              return attribute.getResolvedType().equals(property.getType());
        }

    }
}
