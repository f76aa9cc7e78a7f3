/*
 * Converts a pattern element, either a TQL node or a link, into a CMDB graph and reads that graph
 * back into element parts. toCmdbGraph calls createProperties to flatten the element's number,
 * name, visibility, class condition, qualifiers and properties condition into properties. It wraps
 * them in an object of the subclass's type and returns either that lone object or a graph built by
 * toCmdbGraphList from the properties condition. The protected readers use the same key constants
 * to rebuild the name, number, visibility and conditions, so writer and readers must agree on
 * every key. Subclasses supply getType and may override addIDsCondition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class PatternElementMemento
        extends AbstractTqlMemento
{
    /**
     * Property keys shared by createProperties and the protected readers; changing one means
     * graphs written with the old key are no longer read back.
     */
    static final String ELEMENT_NUMBER = "element_number";
    static final String ELEMENT_NAME = "element_name";
    static final String ELEMENT_ISVISIBLE = "element_isvisible";
    static final String ELEMENT_CLASS = "element_class";
    static final String ELEMENT_ISDERIVED = "element_isderived";
    /**
     * Nothing in this class writes this key, because the base addIDsCondition is a no-op; only
     * getElementIdsCondition reads it.
     */
    static final String ELEMENT_IDSCONDITION = "element_idscondition";
    static final String ELEMENT_QULIFIER = "element_qulifier";
    static final String ELEMENT_LIMITATION_QUALIFIERS = "element_limit_qulifiers";

    public PatternElementMemento()
    {
    }

    public PatternElementMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * Uses the subclass's getType as the object type of the element.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        return toCmdbGraph(bean, index, getType());
    }

    /**
     * The bean must be a PatternElement, or the cast throws ClassCastException; the element's
     * getCondition() is dereferenced without a null check.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index, String type)
    {
        PatternElement element = (PatternElement) bean;
        CmdbProperties properties = createProperties(element);
        // Adds a position property on top of the element properties, so index 3 gives "index"=3 on
        // the object.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
        properties.add(cmdbProperty);
        CmdbObject elementObject = createObject(type, properties);
        ElementPropertiesCondition elementPropertiesCondition = element.getCondition().getPropertiesCondition();
        if (elementPropertiesCondition != null)
        {
            // A modifiable properties condition is swapped for a read-only one built from it
            // before the graph is built; createProperties does the same before writing its XML.
            if (elementPropertiesCondition instanceof ModifiableElementPropertiesCondition)
            {
                elementPropertiesCondition =
                        PatternConditionFactory.createReadOnlyElementPropertiesCondition((ModifiableElementPropertiesCondition) elementPropertiesCondition);
            }
            // The element object and the properties condition go to toCmdbGraphList, whose graph
            // is returned unchanged.
            ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(elementObject, elementPropertiesCondition);
            
            return cmdbGraph;
        }
        else
        {
            // Without a properties condition the graph holds only the element object.
            ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();    
            cmdbGraph.addObject(elementObject);
            return cmdbGraph;
        }
    }

    /**
     * Maps a null name from getElementName to "", so callers never get null.
     */
    protected String getName(CmdbObject object)
    {
        String res = getElementName(object);
        if(res==null)
            return "";
        else
            return res;
    }

    /**
     * Link counterpart of the object version, with the same null-to-empty rule.
     */
    protected String getName(CmdbLink object)
    {
        String res = getElementName(object);
        if(res==null)
            return "";
        else
            return res;
    }
    
    /**
     * Properties are always added in the same order: number, name, visibility, class name and
     * derived flag. The qualifier and limitation-qualifiers properties follow only when the class
     * condition reports them, and then come the IDs hook and the XML of the properties condition.
     */
    public CmdbProperties createProperties(PatternElement element)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        CmdbProperty number = CmdbPropertyFactory.createProperty(ELEMENT_NUMBER, new Integer(element.getElementNumber()
                .getNumber()));
        CmdbProperty name = CmdbPropertyFactory.createProperty(ELEMENT_NAME, element.getName());
        CmdbProperty isVisible = CmdbPropertyFactory.createProperty(ELEMENT_ISVISIBLE, Boolean.valueOf(element
                .isVisible()));
        CmdbProperty class_name = CmdbPropertyFactory.createProperty(ELEMENT_CLASS, element.getCondition()
                .getClassCondition().getClassName());
        CmdbProperty isDerived = CmdbPropertyFactory.createProperty(ELEMENT_ISDERIVED, Boolean.valueOf(element
                .getCondition().getClassCondition().isDerived()));
        // The limitation property is always built, even when it is then left out.
        CmdbProperty limitationQualifiers = createLimitationQualifiersProperty(element);

        // Created unconditionally but added only when hasQulifier is true.
        CmdbProperty qulifierName = CmdbPropertyFactory.createProperty(ELEMENT_QULIFIER, element.getCondition()
                .getClassCondition().getQulifierName());

        properties.add(number);
        properties.add(name);
        properties.add(isVisible);
        properties.add(class_name);
        properties.add(isDerived);
        if (element.getCondition().getClassCondition().hasQulifier())
        {
            properties.add(qulifierName);
        }
        if (element.getCondition().getClassCondition().hasQualifiersLimitations())
        {
            properties.add(limitationQualifiers);
        }
        // Hook point for subclasses; with the base implementation no IDs property is written.
        addIDsCondition(properties, element.getCondition().getIdsCondition());

        if (element.getCondition().getPropertiesCondition() != null)
        {

            // The properties condition is stored as an XML property named by the memento, and a
            // modifiable condition is first turned read-only.
            ElementPropertiesConditionMemento conditionMemento = PatternConditionMementoFactory
                    .createPropertiesConditionMemento();
            ElementPropertiesCondition elementPropertiesCondition = element.getCondition().getPropertiesCondition();
            if (elementPropertiesCondition instanceof ModifiableElementPropertiesCondition)
                elementPropertiesCondition = PatternConditionFactory
                        .createReadOnlyElementPropertiesCondition((ModifiableElementPropertiesCondition) elementPropertiesCondition);
            properties.add(CmdbPropertyFactory.createXmlProperty(conditionMemento.getExpressionPropertyName(),
                    conditionMemento.getExpressionAsXml
                            (elementPropertiesCondition)));
        }

        return properties;
    }

    /**
     * Default does nothing. A subclass can override it to write ids under ELEMENT_IDSCONDITION,
     * which getElementIdsCondition reads back as strings.
     */
    protected void addIDsCondition(CmdbProperties properties, ElementIdsCondition idsCondition)
    {
        // IDs conditions are not stored as properties
    }

    /**
     * Collects only the names of the limitation qualifiers into a string list. The list is empty
     * when there are no limitations, and getElementClassCondition rebuilds the qualifiers from
     * these names.
     */
    private CmdbProperty createLimitationQualifiersProperty(PatternElement element)
    {
        ElementClassCondition classCondition = element.getCondition().getClassCondition();

        CmdbStringPropertyValues stringPropertyValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        if (classCondition.hasQualifiersLimitations())
        {
            ReadOnlyIterator iter = classCondition.getLimitationQualifiersIterator();
            while (iter.hasNext())
            {
                CmdbClassQualifier classQualifierDef = (CmdbClassQualifier) iter.next();
                stringPropertyValues.add(classQualifierDef.getName());
            }
        }
        CmdbProperty limitationQualifiers = CmdbPropertyFactory.createProperty(ELEMENT_LIMITATION_QUALIFIERS,
                stringPropertyValues);

        return limitationQualifiers;
    }

    public abstract String getType();

    /**
     * Expects the visibility property to exist and hold a Boolean; otherwise it throws
     * NullPointerException or ClassCastException.
     */
    protected boolean getIsVisible(CmdbObject object)
    {
        return ((Boolean) object.getProperty(ELEMENT_ISVISIBLE).getValue()).booleanValue();
    }

    /**
     * The class name and derived flag are read and cast first, so both properties must be present.
     * A non-empty qualifier takes precedence and yields a qualifier condition that ignores
     * className and isDerived. Failing that, non-empty limitation qualifiers yield a class
     * condition carrying them, and otherwise a plain class condition is returned.
     */
    protected ElementClassCondition getElementClassCondition(CmdbObject object)
    {
        String className = (String) object.getProperty(PatternElementMemento.ELEMENT_CLASS).getValue();
        boolean isDerived = ((Boolean) object.getProperty(PatternElementMemento.ELEMENT_ISDERIVED).getValue())
                .booleanValue();
        if (object.getProperty(ELEMENT_QULIFIER) != null && !(object.getProperty(ELEMENT_QULIFIER).isValueEmpty()))
        {
            String qulifier = (String) object.getProperty(ELEMENT_QULIFIER).getValue();
            return PatternConditionFactory.createElementClassQulifierCondition(qulifier);
        }
        if (object.getProperty(ELEMENT_LIMITATION_QUALIFIERS) != null &&
                !(object.getProperty(ELEMENT_LIMITATION_QUALIFIERS).isValueEmpty()))
        {
            // Mirrors createLimitationQualifiersProperty: each stored name becomes a new qualifier
            // created by name alone.
            CmdbPropertyValues limitationQualifierNamesList = (CmdbPropertyValues) object
                    .getProperty(ELEMENT_LIMITATION_QUALIFIERS).getValue();
            CmdbModifiableClassQualifiers limitationQualifiers = CmdbClassQualifierFactory.createQualifiers();

            ReadOnlyIterator iter = limitationQualifierNamesList.valuesIterator();
            while (iter.hasNext())
            {
                String qualifierName = (String) iter.next();
                limitationQualifiers.add(CmdbClassQualifierFactory.createQualifier(qualifierName));
            }
            return PatternConditionFactory.createElementClassCondition(className, isDerived, limitationQualifiers);
        }
        return PatternConditionFactory.createElementClassCondition(className, isDerived);
    }

    /**
     * Builds the full condition from the three readers; only the properties condition reader
     * consumes the graph iterator.
     */
    protected ElementCondition getElementCondition(CmdbObject object, CmdbGraphIterator itr)
    {
        ElementClassCondition classCondition = getElementClassCondition(object);
        CmdbObjectIds idsCondition = getElementIdsCondition(object);
        ElementPropertiesCondition propertiesCondition = getElementPropertiesCondition(object, itr);

        return PatternConditionFactory.createElementCondition(classCondition, propertiesCondition, idsCondition);
    }

    /**
     * The number property must hold an Integer; it is passed as is to the element number factory.
     */
    protected PatternElementNumber getElementNumber(CmdbObject object)
    {
        return PatternElementNumberFactory
                .createElementNumber(((Integer) object.getProperty(PatternElementMemento.ELEMENT_NUMBER).getValue()));
    }

    /**
     * Throws NullPointerException if the name property is missing; an empty value reads as "".
     */
    protected String getElementName(CmdbObject object)
    {
        if (object.getProperty(PatternElementMemento.ELEMENT_NAME).isValueEmpty())
            return "";
        else
            return (String) object.getProperty(PatternElementMemento.ELEMENT_NAME).getValue();
    }

    protected String getElementName(CmdbLink object)
    {
        if (object.getProperty(PatternElementMemento.ELEMENT_NAME).isValueEmpty())
            return "";
        else
            return (String) object.getProperty(PatternElementMemento.ELEMENT_NAME).getValue();
    }

    /**
     * Returns null when the property is absent, its value is empty, or the value list is null or
     * empty. Otherwise each string value is restored into a CmdbObjectID and collected in order.
     */
    protected CmdbObjectIds getElementIdsCondition(CmdbObject object)
    {
        // No id property
        CmdbProperty idsP = object.getProperty(ELEMENT_IDSCONDITION);
        if (idsP == null || idsP.isValueEmpty())
            return null;

        CmdbObjectIds objectIds;
        CmdbPropertyValues ids = (CmdbPropertyValues) idsP.getValue();
        // No ids
        if (ids == null || ids.isEmpty())
            return null;

        // ids from string to cmdbobjectid
        ReadOnlyIterator itr = ids.valuesIterator();
        objectIds = CmdbObjectIdsFactory.create();
        while (itr.hasNext())
        {
            // create new id of objectId
            String idStr = (String) itr.next();
            CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(idStr);
            objectIds.add(id);
        }
        return objectIds;
    }

    /**
     * The object argument is not used; a fresh memento parses the properties condition from the
     * graph iterator and the result is cast.
     */
    protected ElementPropertiesCondition getElementPropertiesCondition(CmdbObject object, CmdbGraphIterator itr)
    {
        ElementPropertiesConditionMemento conditionMemento = PatternConditionMementoFactory
                .createPropertiesConditionMemento();

        return (ElementPropertiesCondition) conditionMemento.fromCmdbGraph(itr);
    }
}
