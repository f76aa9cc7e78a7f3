/*
 * Supplies the JiBX runtime with the lookup tables it needs to turn a fixed set of CMDB
 * class-model, graph, TQL condition, TQL result and service-configuration classes into XML and
 * back. One lazily created instance builds parallel string arrays in its constructor. For each
 * position i, classes[i] is a mapped class, marshallers[i] and unmarshallers[i] name the helper
 * class used for it, and globalNames[i] with globalUris[i] give the top-level element it is read
 * from. The two context factory methods pass these arrays to new MarshallingContext and
 * UnmarshallingContext objects, and the getters expose the same arrays plus a name-to-index search
 * over classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Implements IBindingFactory, so the JiBX runtime can ask it for contexts and mapping tables. The
 * constructor is private, so getInstance is the only way to obtain one.
 */
public class JiBX_bindingFactory implements IBindingFactory {
    /**
     * Holds the single shared factory once getInstance has been called; it is null before the
     * first call.
     */
    private static IBindingFactory instance;
    /**
     * Fully qualified helper class names used when writing XML, indexed in step with classes, so
     * marshallers[i] serves classes[i]. Reordering one array without the others would pair a class
     * with the wrong helper.
     */
    private String[] marshallers;
    /**
     * Helper class names used when reading XML, in the same order as marshallers and classes. Here
     * every entry equals the one at the same index in marshallers.
     */
    private String[] unmarshallers;
    /**
     * The 40 mapped class names. Its index is the key shared by every other per-class array and is
     * what getTypeIndex returns.
     */
    private String[] classes;
    /**
     * Namespace URIs known to the marshalling context, returned as-is by getNamespaces.
     */
    private String[] uris;
    /**
     * Top-level element name for each class index, or null where a class has no element of its
     * own.
     */
    private String[] globalNames;
    /**
     * Namespace URI for each entry of globalNames, indexed the same way.
     */
    private String[] globalUris;
    /**
     * Assigned null in the constructor and passed to the unmarshalling context in that state.
     */
    private String[] idNames;

    /**
     * Fills every table once, so each instance holds 40 classes with matching helper, name and
     * namespace entries.
     */
    private JiBX_bindingFactory() {
        // Each helper name ends in "_access" and sits in the same package as the class at the same
        // index in classes. For example, index 21 is the helper for CmdbObjectMemento in the
        // model.object.impl package.
        this.marshallers = new String[]{"com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingAbstractClassModelChangeManagementEntity_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingAbstractClassModelVisualisableEntity_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_bindingDataItemImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_bindingDataItemsImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.impl.JiBX_bindingCmdbClassModelDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.JiBX_bindingCmdbClassDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.JiBX_bindingCmdbClassQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_bindingCmdbValidLinkImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_bindingCmdbValidLinksImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.JiBX_bindingCmdbMethodImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.JiBX_bindingCmdbMethodQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_bindingCmdbParamsImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_bindingCmdbAttributeParamImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_bindingCmdbAttributeDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.JiBX_bindingCmdbAttributeQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_bindingCmdbAttributeOverrideDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_bindingCmdbEnumImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_bindingCmdbEnumEntryImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_bindingCmdbListImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_bindingCmdbListEntryImpl_access", "com.melsaro.topaz.cmdb.shared.model.graph.impl.JiBX_bindingReadOnlyCmdbGraphMemento_access", "com.melsaro.topaz.cmdb.shared.model.object.impl.JiBX_bindingCmdbObjectMemento_access", "com.melsaro.topaz.cmdb.shared.model.link.impl.JiBX_bindingCmdbLinkMemento_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbPropertyMemento_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbAtomicValue_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbSimpleValuesList_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingElementPropertiesConditionImpl_access", "com.melsaro.topaz.cmdb.shared.common.expression.impl.JiBX_bindingAbsractLogicalExpression_access", "com.melsaro.topaz.cmdb.shared.common.expression.JiBX_bindingLogicalOperator_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingPropertyConditionImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingNodeLinksConditionImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingLinkCardinalityImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_bindingPatternElementNumberImpl_access", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.JiBX_bindingServiceConfigImpl_access", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.JiBX_bindingServiceTaskConfigImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_bindingPatternElementNumberMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.impl.JiBX_bindingTqlResultMapMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.JiBX_bindingCmdbObjectResultEntryMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.JiBX_bindingCmdbLinkResultEntryMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.version.impl.JiBX_bindingCmdbVersionMemento_access"};
        this.unmarshallers = new String[]{"com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingAbstractClassModelChangeManagementEntity_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingAbstractClassModelVisualisableEntity_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_bindingDataItemImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_bindingDataItemsImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.impl.JiBX_bindingCmdbClassModelDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.JiBX_bindingCmdbClassDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.JiBX_bindingCmdbClassQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_bindingCmdbValidLinkImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_bindingCmdbValidLinksImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.JiBX_bindingCmdbMethodImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.JiBX_bindingCmdbMethodQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_bindingCmdbParamsImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_bindingCmdbAttributeParamImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_bindingCmdbAttributeDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.JiBX_bindingCmdbAttributeQualifierImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_bindingCmdbAttributeOverrideDefinitionImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_bindingCmdbEnumImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_bindingCmdbEnumEntryImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_bindingCmdbListImpl_access", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_bindingCmdbListEntryImpl_access", "com.melsaro.topaz.cmdb.shared.model.graph.impl.JiBX_bindingReadOnlyCmdbGraphMemento_access", "com.melsaro.topaz.cmdb.shared.model.object.impl.JiBX_bindingCmdbObjectMemento_access", "com.melsaro.topaz.cmdb.shared.model.link.impl.JiBX_bindingCmdbLinkMemento_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbPropertyMemento_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbAtomicValue_access", "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_bindingCmdbSimpleValuesList_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingElementPropertiesConditionImpl_access", "com.melsaro.topaz.cmdb.shared.common.expression.impl.JiBX_bindingAbsractLogicalExpression_access", "com.melsaro.topaz.cmdb.shared.common.expression.JiBX_bindingLogicalOperator_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingPropertyConditionImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingNodeLinksConditionImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_bindingLinkCardinalityImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_bindingPatternElementNumberImpl_access", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.JiBX_bindingServiceConfigImpl_access", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.JiBX_bindingServiceTaskConfigImpl_access", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_bindingPatternElementNumberMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.impl.JiBX_bindingTqlResultMapMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.JiBX_bindingCmdbObjectResultEntryMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.JiBX_bindingCmdbLinkResultEntryMemento_access", "com.melsaro.topaz.cmdb.shared.tql.result.version.impl.JiBX_bindingCmdbVersionMemento_access"};
        // Index order here defines the meaning of every per-class index. Indices 0 and 1 are the
        // two abstract entity base classes, 2 is DataItemImpl, and 39 is CmdbVersionMemento.
        this.classes = new String[]{"com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity", "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl", "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemsImpl", "com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelDefinitionImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassDefinitionImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierImpl", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkImpl", "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinksImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbAttributeParamImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeDefinitionImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierImpl", "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeOverrideDefinitionImpl", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumImpl", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumEntryImpl", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListImpl", "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListEntryImpl", "com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento", "com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento", "com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento", "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento", "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue", "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionImpl", "com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression", "com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PropertyConditionImpl", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionImpl", "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.LinkCardinalityImpl", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberImpl", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.ServiceConfigImpl", "com.melsaro.topaz.cmdb.server.manage.service.config.impl.ServiceTaskConfigImpl", "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento", "com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultMapMemento", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbObjectResultEntryMemento", "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbLinkResultEntryMemento", "com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionMemento"};
        // Two entries, the second being the standard XML namespace, which XML always binds to the
        // xml prefix.
        this.uris = new String[]{"", "http://www.w3.org/XML/1998/namespace"};
        // Sized 40 to match classes. Slots that are never assigned, here 0 and 1 for the two
        // abstract base classes, stay null, so those classes get no element name of their own.
        String[] strArr = new String[40];
        // From here each slot i gets the element name for classes[i]. For example, slot 2 is
        // DataItemImpl, read from a Data-Item element, and slot 21 is CmdbObjectMemento, read from
        // CmdbObject.
        strArr[2] = "Data-Item";
        strArr[3] = "Data-Items";
        strArr[4] = "Class-Model";
        strArr[5] = "Class";
        strArr[6] = "Class-Qualifier";
        strArr[7] = "Valid-Link";
        strArr[8] = "Valid-Links";
        strArr[9] = "Method";
        strArr[10] = "Method-Qualifier";
        strArr[11] = "Params";
        strArr[12] = "Attribute-Param";
        strArr[13] = "Attribute";
        strArr[14] = "Attribute-Qualifier";
        strArr[15] = "Attribute-Override";
        strArr[16] = "Enum";
        strArr[17] = "Enum-Entry";
        strArr[18] = "CmdbList";
        strArr[19] = "List-Entry";
        strArr[20] = "CmdbGraph";
        strArr[21] = "CmdbObject";
        strArr[22] = "CmdbLink";
        strArr[23] = "CmdbProperty";
        strArr[24] = "Value";
        strArr[25] = "Values";
        // Slots 26 to 32 map the TQL condition and expression classes. Their element names are
        // lower-case and hyphenated, unlike the class-model names above.
        strArr[26] = "property-complex-expression";
        strArr[27] = "sub-property-complex-expression";
        strArr[28] = "logical-operator";
        strArr[29] = "property-simple-expression";
        strArr[30] = "cardinality-complex-expression";
        strArr[31] = "cardinality-simple-expression";
        strArr[32] = "link-element-id";
        strArr[33] = "service-config";
        strArr[34] = "task-config";
        strArr[35] = "ElementNumber";
        strArr[36] = "TqlResultMap";
        strArr[37] = "ObjectEntry";
        strArr[38] = "LinkEntry";
        strArr[39] = "CmdbVersion";
        // The local array becomes the field only once it is fully populated.
        this.globalNames = strArr;
        // Also sized 40 so it lines up index by index with globalNames.
        String[] strArr2 = new String[40];
        // Every slot from 2 to 39 is set to null explicitly, and 0 and 1 are null by default, so
        // all 40 elements are looked up with no namespace.
        strArr2[2] = null;
        strArr2[3] = null;
        strArr2[4] = null;
        strArr2[5] = null;
        strArr2[6] = null;
        strArr2[7] = null;
        strArr2[8] = null;
        strArr2[9] = null;
        strArr2[10] = null;
        strArr2[11] = null;
        strArr2[12] = null;
        strArr2[13] = null;
        strArr2[14] = null;
        strArr2[15] = null;
        strArr2[16] = null;
        strArr2[17] = null;
        strArr2[18] = null;
        strArr2[19] = null;
        strArr2[20] = null;
        strArr2[21] = null;
        strArr2[22] = null;
        strArr2[23] = null;
        strArr2[24] = null;
        strArr2[25] = null;
        strArr2[26] = null;
        strArr2[27] = null;
        strArr2[28] = null;
        strArr2[29] = null;
        strArr2[30] = null;
        strArr2[31] = null;
        strArr2[32] = null;
        strArr2[33] = null;
        strArr2[34] = null;
        strArr2[35] = null;
        strArr2[36] = null;
        strArr2[37] = null;
        strArr2[38] = null;
        strArr2[39] = null;
        // With every entry null, getElementNamespaces reports no namespace for any element.
        this.globalUris = strArr2;
        // The unmarshalling context receives this null value as its ID name table.
        this.idNames = null;
    }

    /**
     * Creates a new context on each call, so callers do not share marshalling state; only the
     * arrays passed in are shared with this factory.
     */
    public IMarshallingContext createMarshallingContext() {
        return new MarshallingContext(this.classes, this.marshallers, this.uris, this);
    }

    /**
     * The literal 40 equals the length of classes, globalNames and globalUris, so it must change
     * with them when a class is added or removed.
     */
    public IUnmarshallingContext createUnmarshallingContext() {
        return new UnmarshallingContext(40, this.unmarshallers, this.globalUris, this.globalNames, this.idNames, this);
    }

    /**
     * Returns the version constant that the IBindingFactory interface itself defines, not a value
     * stored in this class.
     */
    public int getCompilerVersion() {
        return IBindingFactory.CURRENT_VERSION_NUMBER;
    }

    /**
     * A fixed label identifying the binding distribution, reported without any check.
     */
    public String getCompilerDistribution() {
        return "jibx-beta3c";
    }

    /**
     * Returns the internal array itself, so a caller who writes into it changes what later
     * marshalling contexts receive.
     */
    public String[] getNamespaces() {
        return this.uris;
    }

    /**
     * No namespace is given a prefix.
     */
    public String[] getPrefixes() {
        // Returning null rather than an empty array, so callers must handle a null result.
        return null;
    }

    /**
     * The index of the named class in classes, or -1.
     */
    public int getTypeIndex(String type) {
        // A linear, case-sensitive scan that stops at the first match. For example, the
        // CmdbLinkMemento class name returns 22. A null argument never matches, because
        // String.equals(null) is false, so it falls through to -1.
        for (int i = 0; i < this.classes.length; i++) {
            if (this.classes[i].equals(type)) {
                return i;
            }
        }
        // Reached for any name not listed in classes, including a short name given without its
        // package.
        return -1;
    }

    /**
     * Returns the shared class array directly; its positions are the indices used by all the other
     * tables.
     */
    public String[] getMappedClasses() {
        return this.classes;
    }

    /**
     * Each entry of this array is null, as set in the constructor.
     */
    public String[] getElementNamespaces() {
        return this.globalUris;
    }

    /**
     * Entries 0 and 1 are null; the rest hold the element names assigned in the constructor.
     */
    public String[] getElementNames() {
        return this.globalNames;
    }

    /**
     * Lazily creates the factory on the first call and returns the same object on every later call
     * in that class loader.
     */
    public static IBindingFactory getInstance() {
        // The null check is the only guard, so the instance is built when this method first runs
        // rather than when the class loads.
        if (instance == null) {
            instance = new JiBX_bindingFactory();
        }
        // Returned as the interface type, so callers depend only on IBindingFactory.
        return instance;
    }
}
