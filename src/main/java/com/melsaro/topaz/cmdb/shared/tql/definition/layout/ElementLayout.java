/*
 * Contract for a per-element property layout. It is built up key by key or qualifier by qualifier,
 * or merged from another layout. It answers whether a set of properties is shown, narrows to the
 * simple layout for one class, and expands into a flat list of property names for a class.
 * validate checks it against the element's class condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Which properties of a pattern element's objects or links a result brings: the listed keys, the
 * properties whose attributes carry one of the listed qualifiers, or all properties ("all layer").
 */
public interface ElementLayout extends CmdbBeanData, Serializable
{
    /**
     * In the simple implementation, true only when there are no keys, no qualifiers and no all
     * layer flag.
     */
    public boolean isEmpty();

    public void addKey(String key);

    public boolean contains(String key);

    /**
     * @return iterator over the property names (String) of the layout
     */
    public ReadOnlyIterator getKeysIterator();

    /**
     * Qualifier names are matched against attribute qualifiers in the class model; the simple
     * implementation keeps them in a set, so adding one twice has no effect.
     */
    public void addPropertiesQulifiers(String qulifierName) throws TqlException;

    public void removePropertiesQulifiers(String qulifierName) throws TqlException;

    public boolean hasQualifier(String qualifierName);

    public boolean hasQulifiesrs();

    /**
     * @return iterator over the qualifier names (String) of the layout
     */
    public ReadOnlyIterator getQulifierNamesIterator();

    /**
     * With the flag set, every property counts as shown, whatever the keys and qualifiers are.
     */
    public void setAllLayer(boolean allLayer);

    public boolean isAllLayer();

    /**
     * Adds the keys and qualifiers of the other layout to this one.
     */
    public void addLayout(ElementLayout other) throws TqlException;

    /**
     * Adds the keys and qualifiers of the other layout to this one; the all layer flag is kept.
     */
    public void append(ElementSimpleLayout other);

    /**
     * @param className  the class of the element holding the properties
     * @param properties iterator over CmdbProperty objects
     * @param classModel the class model used to read attribute qualifiers; may be null
     * @return true if the layout shows one of the given properties
     */
    public boolean isOneOfPropertiesIn(String className, ReadOnlyIterator properties, CmdbClassModel classModel);

    /**
     * @return the simple layout that applies to objects or links of the given class
     */
    public ElementSimpleLayout getTypeLayout(String className, CmdbClassModel classModel);

    /**
     * @return a simple layout listing every property of the class that this layout shows
     */
    public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel, String className);

    /**
     * In the simple implementation, fails on the first listed key that is not an attribute of the
     * class named by the condition; qualifiers are not checked.
     */
    public void validate(CmdbClassModel classModel, ElementClassCondition classCondition) throws TqlValidationException;
}
