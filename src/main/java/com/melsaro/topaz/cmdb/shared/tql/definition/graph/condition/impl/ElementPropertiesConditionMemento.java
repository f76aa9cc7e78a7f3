package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

/**
 * Stores an element properties condition as its XML expression in one property. The element
 * mementos put that property on the element object itself, and fromCmdbGraph reads it from the
 * current object of the iterator, whichever object carries it.
 */
public class ElementPropertiesConditionMemento extends AbstractTqlMemento
{
    public static final String TYPE = AbstractCmdbMemento.getClassName(ElementPropertiesCondition.class.getName());

    static final String EXPRESSION_PROPERTY = "element_propertiescondition";

    public ElementPropertiesConditionMemento()
    {
    }

    public ElementPropertiesConditionMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public String getExpressionPropertyName()
    {
        return EXPRESSION_PROPERTY;
    }

    public String getExpressionAsXml(ElementPropertiesCondition condition)
    {
        return toXml(condition);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createXmlProperty(EXPRESSION_PROPERTY, getExpressionAsXml((ElementPropertiesCondition) bean)));
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(createObject(TYPE, properties));
        return graph;
    }

    /**
     * @return the condition stored on the current object, or null when the object has none
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbProperty expression = cmdbGraphIterator.getCurrentObject().getProperty(EXPRESSION_PROPERTY);
        if (expression == null || expression.isValueEmpty()) {
            return null;
        }
        return (ElementPropertiesCondition) fromXml(ElementPropertiesConditionImpl.class, (String) expression.getValue());
    }
}
