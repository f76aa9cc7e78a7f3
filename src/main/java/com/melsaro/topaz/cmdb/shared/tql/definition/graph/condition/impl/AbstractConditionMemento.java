/*
 * Base for mementos that turn one condition bean into a one-object CMDB graph and back.
 * toCmdbGraph writes the bean as XML through the inherited toXml, puts it under the subclass's
 * expression property beside an INDEX property, and wraps the object in a new modifiable graph;
 * fromCmdbGraph parses that property back into the subclass's condition class. Subclasses only
 * supply the type, the property name and the class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

/**
 * Stores a condition as its XML expression in one property of an object of the memento's type;
 * fromCmdbGraph reads it back from the current object of the iterator, whichever object carries it.
 */
abstract class AbstractConditionMemento extends AbstractTqlMemento
{
    /**
     * Fixed per subclass: the type of the created object, the property holding the XML, and the
     * class fromXml builds on read.
     */
    private String _type;
    private String _expressionProperty;
    private Class _conditionClass;

    AbstractConditionMemento(String type, String expressionProperty, Class conditionClass)
    {
        _type = type;
        _expressionProperty = expressionProperty;
        _conditionClass = conditionClass;
    }

    AbstractConditionMemento(String type, String expressionProperty, Class conditionClass, DataFactory dataFactory)
    {
        super(dataFactory);
        _type = type;
        _expressionProperty = expressionProperty;
        _conditionClass = conditionClass;
    }

    public String getExpressionPropertyName()
    {
        return _expressionProperty;
    }

    public String getExpressionAsXml(CmdbBeanData condition)
    {
        return toXml(condition);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createXmlProperty(_expressionProperty, getExpressionAsXml(bean)));
        // The caller's index travels with the object; fromCmdbGraph here reads only the expression
        // property.
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(createObject(_type, properties));
        return graph;
    }

    /**
     * @return the condition stored on the current object, or null when the object has none
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbProperty expression = cmdbGraphIterator.getCurrentObject().getProperty(_expressionProperty);
        // An absent or empty property gives null, not a parse error, so an object without a stored
        // condition reads back as no condition.
        if (expression == null || expression.isValueEmpty()) {
            return null;
        }
        // The cast assumes the stored value is a string and the parsed object is CmdbBeanData;
        // otherwise a ClassCastException is thrown.
        return (CmdbBeanData) fromXml(_conditionClass, (String) expression.getValue());
    }
}
