/*
 * Concrete condition memento for element properties conditions; it fixes the object type, the
 * expression property name and ElementPropertiesConditionImpl as the class built on read, and
 * passes them to AbstractConditionMemento.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;

/**
 * Stores an element properties condition as its XML expression in one property. The element
 * mementos put that property on the element object itself, and fromCmdbGraph reads it from the
 * current object of the iterator, whichever object carries it.
 */
public class ElementPropertiesConditionMemento extends AbstractConditionMemento
{
    /**
     * Derived from the ElementPropertiesCondition interface name by
     * AbstractCmdbMemento.getClassName.
     */
    public static final String TYPE = AbstractCmdbMemento.getClassName(ElementPropertiesCondition.class.getName());

    /**
     * Package-visible for code in this package; conditions stored under another property name read
     * back as null.
     */
    static final String EXPRESSION_PROPERTY = "element_propertiescondition";

    public ElementPropertiesConditionMemento()
    {
        super(TYPE, EXPRESSION_PROPERTY, ElementPropertiesConditionImpl.class);
    }

    public ElementPropertiesConditionMemento(DataFactory dataFactory)
    {
        super(TYPE, EXPRESSION_PROPERTY, ElementPropertiesConditionImpl.class, dataFactory);
    }
}
