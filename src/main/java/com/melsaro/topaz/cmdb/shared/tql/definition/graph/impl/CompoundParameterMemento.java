/*
 * Converts a compound link parameter to a stored graph and back. toCmdbGraph writes the scalar
 * fields as properties of one parameter object and hands the triples to the inherited
 * toCmdbGraphList. fromCmdbGraph reads the same property keys from the iterator's current object
 * and rebuilds the parameter through PatternGraphFactory. The keys on both sides must stay in
 * step, or a stored parameter cannot be read back.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;

/**
 * Stores the parameter of a compound link: name, depth and its two element numbers as properties,
 * and its triples as child objects.
 */
public class CompoundParameterMemento extends SubgraphParameterMemento
{
    /**
     * Type name of the stored parameter objects, derived from the interface's class name so that
     * the writer and the reader share it.
     */
    public static final String COMPOUNDPARAM_TYPE = AbstractCmdbMemento.getClassName(PatternLinkCompoundParameter.class.getName());

    public CompoundParameterMemento()
    {
    }

    public CompoundParameterMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        // The bean must be a PatternLinkCompoundParameter, or the cast throws ClassCastException;
        // both of its element numbers must be non-null, because their numbers are read directly.
        PatternLinkCompoundParameter parameter = (PatternLinkCompoundParameter) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(PARAMETER_NAME, parameter.getName()));
        // Example: a depth of 2 and inner element numbers 5 and 6 are stored as the Integer values
        // 2, 5 and 6.
        properties.add(CmdbPropertyFactory.createProperty(PARAMETER_DEPTH, new Integer(parameter.getDepth())));
        properties.add(CmdbPropertyFactory.createProperty(INNER_OBJECTS_NUMBER, new Integer(parameter.getInnerObjectsElementNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(INNER_LINKS_NUMBER, new Integer(parameter.getInnerLinksElementNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        CmdbObject parameterObject = createObject(COMPOUNDPARAM_TYPE, properties);
        return toCmdbGraphList(parameterObject, parameter.getTriplets());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbObject parameterObject = cmdbGraphIterator.getCurrentObject();
        // The casts to String and Integer match the types that toCmdbGraph writes; a depth stored
        // as any other type would throw ClassCastException here.
        return PatternGraphFactory.createPatternLinkCompoundParameter((String) parameterObject.getProperty(PARAMETER_NAME).getValue(),
                ((Integer) parameterObject.getProperty(PARAMETER_DEPTH).getValue()).intValue(),
                readTriplets(cmdbGraphIterator),
                getNumber(parameterObject, INNER_OBJECTS_NUMBER),
                getNumber(parameterObject, INNER_LINKS_NUMBER));
    }
}
