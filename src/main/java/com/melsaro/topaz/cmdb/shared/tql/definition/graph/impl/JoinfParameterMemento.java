/*
 * Converts a joinf link parameter to a stored graph and back. Writing creates one parameter object
 * and passes the conditions iterator to the inherited toCmdbGraphList. Reading starts from an
 * empty parameter and appends each stored condition in turn.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

import java.util.Iterator;

/**
 * Stores the parameter of a joinf link as one object with its property conditions below it, in
 * their order.
 */
public class JoinfParameterMemento extends AbstractTqlMemento
{
    public static final String JOINFPARAM_TYPE = AbstractCmdbMemento.getClassName(PatternLinkJoinfParameter.class.getName());

    public JoinfParameterMemento()
    {
    }

    public JoinfParameterMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        // The bean must be a PatternLinkJoinfParameter, or the cast throws ClassCastException.
        PatternLinkJoinfParameter parameter = (PatternLinkJoinfParameter) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // The index is the only property: the parameter has no scalar fields, so all of its
        // content lies in the conditions stored below it.
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        CmdbObject parameterObject = createObject(JOINFPARAM_TYPE, properties);
        return toCmdbGraphList(parameterObject, parameter.getIterator());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        PatternLinkJoinfParameter parameter = PatternGraphFactory.createJoinfParameter();
        // Conditions are appended in the order getSortedObjects returns, and getIterator gives
        // them back in insertion order. For example, conditions A then B, sorted that way, read
        // back as A, B. With no stored conditions the parameter stays empty.
        Iterator itr = getSortedObjects(cmdbGraphIterator).iterator();
        while (itr.hasNext()) {
            parameter.addJoinfPropertyCondition((JoinfPropertyCondition) fromCmdbGraphSingleObject((CmdbGraphIterator) itr.next()));
        }
        return parameter;
    }
}
