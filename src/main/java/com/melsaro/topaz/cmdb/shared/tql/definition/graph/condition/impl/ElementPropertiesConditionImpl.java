/*
 * Evaluates a boolean expression of property conditions against a set of property key/value pairs,
 * and reads or writes that expression as XML through JiBX. The isIn and isInPartial entry points
 * turn the supplied CmdbProperty iterator into a key-to-value map. They then walk the expression's
 * elements left to right, handing each leaf to PropertyCondition.isIn and recursing into
 * sub-expressions. Helper queries report which property names the expression mentions, validate
 * checks each leaf against a class from the class model, and toModifiable and toReadOnly convert
 * between the read-only and modifiable forms.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class ElementPropertiesConditionImpl extends AbsractLogicalExpression implements ElementPropertiesCondition, IUnmarshallable, IMarshallable
{
    /**
     * Names the JiBX binding factory that holds the binding for this type.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Starts with no elements; the JiBX factory method uses it and unmarshalling fills it.
     */
    ElementPropertiesConditionImpl()
    {
    }

    /**
     * Holds the elements of another condition, in the order its iterator returns them.
     */
    ElementPropertiesConditionImpl(ElementPropertiesCondition expression)
    {
        super();
        addExpression(expression.getIterator());
    }

    /**
     * Scans the leaf conditions from getVariableIterator in order and stops at the first whose
     * property name equals the argument under String.equals, which is case-sensitive.
     */
    public boolean containsProperty(String propertyName)
    {
        ReadOnlyIterator itr = getVariableIterator();

        while (itr.hasNext())
        {
            PropertyCondition property = (PropertyCondition) itr.next();

            if (property.getPropertyName().equals(propertyName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes the caller's iterator up to the first key that containsProperty finds, so the
     * iterator can't be reused afterwards; an empty iterator gives false.
     */
    public boolean containsOneOfProperties(ReadOnlyIterator properties)
    {
        while (properties.hasNext())
        {
            CmdbProperty property = (CmdbProperty) properties.next();
            if (containsProperty(property.getKey()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluates as though the properties do not come from an update event.
     */
    public boolean isIn(ReadOnlyIterator properties, CmdbClass nodeClass)
    {
        return isIn(properties, nodeClass, false);
    }

    /**
     * Collapses the three-way result to a boolean, so an undecidable expression (2) counts as not
     * matching, the same as 0.
     */
    public boolean isIn(ReadOnlyIterator properties, CmdbClass nodeClass, boolean isUpdateEvent)
    {
        return isInPartial(properties, nodeClass, isUpdateEvent) == 1;
    }

    public int isInPartial(ReadOnlyIterator properties, CmdbClass nodeClass)
    {
        return isInPartial(properties, nodeClass, false);
    }

    /**
     * Builds the map once; the recursion into sub-expressions shares it.
     */
    public int isInPartial(ReadOnlyIterator properties, CmdbClass nodeClass, boolean updateEvent)
    {
        HashMap propertiesMap = makePropertiesMap(properties);
        return isInPartial(propertiesMap, getIterator(), nodeClass, updateEvent);
    }

    /**
     * Looks the class up by name once and passes it to each leaf's validate; the first leaf that
     * fails ends the loop with its TqlValidationException.
     */
    public void validate(CmdbClassModel classModel, String className) throws TqlValidationException
    {
        CmdbClass elementclass = classModel.getClass(className);
        ReadOnlyIterator properties = getVariableIterator();

        while (properties.hasNext())
        {
            PropertyCondition condition = (PropertyCondition) properties.next();

            condition.validate(classModel, elementclass);
        }
    }

    /**
     * Already read-only, so it returns the same instance rather than a copy.
     */
    public ElementPropertiesCondition toReadOnly()
    {
        return this;
    }

    /**
     * Hands this expression's elements to a new modifiable instance through addExpression; this
     * instance itself is not changed.
     */
    public ModifiableElementPropertiesCondition toModifiable()
    {
        ModifiableElementPropertiesConditionImpl modifiable = new ModifiableElementPropertiesConditionImpl();
        modifiable.addExpression(getIterator());

        return modifiable;
    }

    /**
     * Keys the map by CmdbProperty.getKey(). When two properties share a key, the later value
     * wins, and a key with a null value still counts as present for containsKey.
     */
    protected HashMap makePropertiesMap(ReadOnlyIterator properties)
    {
        HashMap propertiesMap = new HashMap();

        while (properties.hasNext())
        {
            CmdbProperty property = (CmdbProperty) properties.next();
            propertiesMap.put(property.getKey(), property.getValue());
        }
        return propertiesMap;
    }

    // Returns 1 if the condition holds, 0 if it does not, 2 if it cannot be decided from the given properties
    protected int isInPartial(HashMap propertiesMap, ReadOnlyIterator itr, CmdbClass nodeClass, boolean updateEvent)
    {
        // NOT only marks the next operand; the flag is cleared once that operand is evaluated.
        boolean not = false;
        // Starting at true makes an expression with no elements evaluate to 1.
        boolean result = true;

        // Reads elements strictly left to right, with no precedence between AND and OR; each
        // operator decides from the result so far whether the outcome is already fixed. For A AND
        // B with A false, the AND returns 0 without evaluating B; for A OR B with A true, the OR
        // returns 1.
        while (itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement) itr.next();
            if (element.isOperator())
            {
                LogicalOperator oprator = (LogicalOperator) element;
                if (oprator.equals(LogicalOperator.NOT))
                {
                    not = true;
                }
                else
                    if (oprator.equals(LogicalOperator.AND))
                    {
                        if (!result)
                        {
                            return 0;
                        }
                    }
                    else
                        if (oprator.equals(LogicalOperator.OR))
                        {
                            if (result)
                            {
                                return 1;
                            }
                        }
            }
            else
                if (element.isVar())
                {
                    PropertyCondition pcondition = (PropertyCondition) element;
                    boolean res = false;
                    String propertyKey = pcondition.getPropertyName();
                    boolean propertyInExp = propertiesMap.containsKey(propertyKey);
                    boolean operatorIsNull = pcondition.getOperator().equals(ConditionOperator.IS_NULL);

                    // For a property absent from the map, an update event makes the leaf
                    // undecidable (2). Otherwise only an IS_NULL test can be decided, and it
                    // holds. Example: with map {name:x}, the leaf "owner IS_NULL" outside an
                    // update event gives res true. A two-property condition is also undecidable
                    // when its property value, used as a second key, is missing from the map.
                    if (!propertyInExp)
                    {
                        if (updateEvent)
                            return 2;
                        else if (!operatorIsNull)
                            return 2;
                        else
                            res = true;
                    }
                    else if (pcondition.isTwoPropertiesCondition() && !propertiesMap.containsKey(pcondition.getPropertyValue()))
                        return 2;
                    else
                        res = pcondition.isIn(propertyKey, propertiesMap, nodeClass);

                    // Applies a pending NOT; result is overwritten, so only the latest operand
                    // counts when the next operator is reached.
                    result = not ? !res : res;
                    not = false;
                }
                else
                    if (element.isSubExpression())
                    {
                        LogicalExpression innerExp = (LogicalExpression) element;
                        int expRes = isInPartial(propertiesMap, innerExp.getIterator(), nodeClass, updateEvent);
                        // An undecidable sub-expression makes the whole expression undecidable at
                        // once, even when a later operand would have settled it.
                        if (expRes == 2)
                            return 2;

                        boolean res = expRes == 1;
                        result = not ? !res : res;
                        not = false;
                    }
        }
        // Reached only when no operator short-circuited, so the last operand's result decides.
        return (result ? 1 : 0);
    }

    /**
     * Factory that JiBX calls to get an empty instance before unmarshalling into it.
     */
    public static ElementPropertiesConditionImpl JiBX_binding_newinstance_3_0(UnmarshallingContext ctx)
            throws JiBXException
    {
        return new ElementPropertiesConditionImpl();
    }

    /**
     * pushObject makes this the current parent during nested unmarshalling. Each child element up
     * to the end of the enclosing element becomes one expression element, in document order.
     */
    public final void JiBX_binding_unmarshal_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        while (!ctx.isEnd())
        {
            addExpressionElement(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    /**
     * Delegates to the unmarshaller registered at index 26, the same index that JiBX_getIndex
     * returns.
     */
    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        ictx.getUnmarshaller(26).unmarshal(this, ictx);
    }

    /**
     * Writes the elements in order. Each item must be IMarshallable; otherwise a JiBXException
     * naming the item's class, or NULL for a null item, stops marshalling.
     */
    public final void JiBX_binding_marshal_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        Iterator iter = getRWIterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            if (!(o instanceof IMarshallable))
            {
                String s = new StringBuffer("Collection item of type ")
                        .append(o != null ? o.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(s);
            }
            ((IMarshallable) o).marshal(ctx);
        }
        ctx.popObject();
    }

    /**
     * Looks up the marshaller at index 26 under this class name and lets it write the wrapping
     * element.
     */
    public void marshal(IMarshallingContext ictx) throws JiBXException
    {
        ictx.getMarshaller(26,
                "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionImpl")
                .marshal(this, ictx);
    }

    public int JiBX_getIndex()
    {
        return 26;
    }
}
