/*
 * Builds and holds a logical expression as nested lists. The top level is a list of variables,
 * operators and sub-expression objects, and each sub-expression holds its own list. A stack of
 * open sub-expressions, kept only while building, decides which list the add calls append to.
 * Elements arrive through the builder calls, or whole from XML through addExpressionElement.
 * Marshalling writes each element, in order, through its own binding. Any sequence of elements is
 * kept exactly as given.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Logical expression built in reading order: variables and operators are appended, and
 * startSubExpression / endSubExpression open and close a parenthesised sub-expression, which is
 * itself an AbsractLogicalExpression. While a sub-expression is open, appended elements go into
 * the innermost open one. The conditions extend this class; a sub-expression on its own is a
 * plain instance, bound in XML as "sub-property-complex-expression".
 */
public class AbsractLogicalExpression extends CmdbBean implements LogicalExpression, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Holds SimpleExpression, LogicalOperator and sub-expression objects in reading order; equals,
     * hashCode, toString and marshalling all read this list.
     */
    private List _elements = new ArrayList();
    /** the open sub-expressions, innermost last; only while the expression is being built */
    private transient LinkedList _openSubExpressions;

    public AbsractLogicalExpression()
    {
    }

    public void addVariable(SimpleExpression variable) throws CmdbException
    {
        if (variable == null)
        {
            throw new IllegalArgumentException("Attempt to add null variable to expression");
        }
        // The variable goes into the innermost open sub-expression, or into the top level when
        // none is open.
        getCurrentElements().add(variable);
    }

    public void addLogicalOperator(LogicalOperator operator) throws CmdbException
    {
        if (operator == null)
        {
            throw new IllegalArgumentException("Attempt to add null operator to expression");
        }
        getCurrentElements().add(operator);
    }

    /**
     * Opens a sub-expression at the current place; elements appended until the matching
     * endSubExpression go into it.
     */
    public void startSubExpression()
    {
        AbsractLogicalExpression subExpression = new AbsractLogicalExpression();
        // The new sub-expression is first added to the list that is current now and only then
        // pushed, which makes nesting work. For example, start, a, start, b, end, OR, end gives a
        // top level of [S1], with S1 = [a, S2, OR] and S2 = [b].
        getCurrentElements().add(subExpression);
        getOpenSubExpressions().addLast(subExpression);
    }

    /**
     * @throws IllegalStateException if no sub-expression is open
     */
    public void endSubExpression()
    {
        if (getOpenSubExpressions().isEmpty())
        {
            throw new IllegalStateException("endSubExpression without an open sub expression");
        }
        // Pops the stack only; the closed sub-expression stays where startSubExpression put it,
        // and later adds go to the next list out.
        getOpenSubExpressions().removeLast();
    }

    /**
     * Appends copies of the given elements in order, rebuilding their sub-expressions.
     */
    protected void addExpression(ReadOnlyIterator itr)
    {
        while (itr.hasNext())
        {
            // Variables and operators are added as the same objects, shared with the source, and
            // only sub-expressions are rebuilt. An element that answers false to all three
            // questions is skipped.
            ExpressionElement element = (ExpressionElement) itr.next();
            if (element.isVar())
            {
                addVariable((SimpleExpression) element);
            }
            else if (element.isOperator())
            {
                addLogicalOperator((LogicalOperator) element);
            }
            else if (element.isSubExpression())
            {
                // The recursion relies on startSubExpression making the new sub-expression
                // current, so the nested elements land inside it, and on endSubExpression
                // restoring the outer list afterwards.
                startSubExpression();
                addExpression(((LogicalExpression) element).getIterator());
                endSubExpression();
            }
        }
    }

    /**
     * Appends an element read by the binding: a variable, an operator or a whole sub-expression.
     */
    protected void addExpressionElement(Object element)
    {
        if (!(element instanceof ExpressionElement))
        {
            throw new IllegalArgumentException("Attempt to add [" + element + "] that is not an expression element");
        }
        // Unlike addExpression, a sub-expression is stored as the given object and not rebuilt; it
        // still goes into an open sub-expression if one exists.
        getCurrentElements().add(element);
    }

    /**
     * @return the elements of the top level, each sub-expression as one element
     */
    public ReadOnlyIterator getIterator()
    {
        // Covers the top level only: "a AND (b OR c)" yields a, AND and one sub-expression, the
        // three elements that getNumberOfElements counts.
        return new ReadOnlyIteratorImpl(_elements.iterator());
    }

    /**
     * The elements of the top level, for the binding; its remove changes the expression.
     */
    protected Iterator getRWIterator()
    {
        return _elements.iterator();
    }

    /**
     * @return the variables of every level, in reading order
     */
    public ReadOnlyIterator getVariableIterator()
    {
        List variables = new ArrayList();
        collectVariables(variables);
        return new ReadOnlyIteratorImpl(variables.iterator());
    }

    private void collectVariables(List variables)
    {
        for (Iterator iter = _elements.iterator(); iter.hasNext();)
        {
            ExpressionElement element = (ExpressionElement) iter.next();
            // Walks depth first in reading order, so "a AND NOT (b OR (c AND d))" gives a, b, c,
            // d. Only AbsractLogicalExpression sub-expressions are descended; a sub-expression of
            // any other LogicalExpression kind is skipped along with its variables.
            if (element.isVar())
            {
                variables.add(element);
            }
            else if (element instanceof AbsractLogicalExpression)
            {
                ((AbsractLogicalExpression) element).collectVariables(variables);
            }
        }
    }

    /**
     * @return how many elements the top level has
     */
    public int getNumberOfElements()
    {
        return _elements.size();
    }

    public boolean isVar()
    {
        return false;
    }

    public boolean isOperator()
    {
        return false;
    }

    public boolean isSubExpression()
    {
        return true;
    }

    private List getCurrentElements()
    {
        // The field is null before the first startSubExpression and after Java deserialization,
        // since it is transient; both cases mean the top level.
        if (_openSubExpressions == null || _openSubExpressions.isEmpty())
        {
            return _elements;
        }
        return ((AbsractLogicalExpression) _openSubExpressions.getLast())._elements;
    }

    private LinkedList getOpenSubExpressions()
    {
        if (_openSubExpressions == null)
        {
            _openSubExpressions = new LinkedList();
        }
        return _openSubExpressions;
    }

    /**
     * Equal when the other is a logical expression of this kind with equal elements in the same
     * order.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbsractLogicalExpression))
        {
            return false;
        }
        // List equality compares elements pairwise with their own equals, so operators match by
        // name and sub-expressions recurse; the stack of open sub-expressions is ignored. Because
        // the test uses instanceof, a subclass and a plain instance with the same elements are
        // equal.
        return _elements.equals(((AbsractLogicalExpression) o)._elements);
    }

    public int hashCode()
    {
        return _elements.hashCode();
    }

    /**
     * The elements separated by spaces, sub-expressions in parentheses, e.g. "a AND ( b OR c )".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (Iterator iter = _elements.iterator(); iter.hasNext();)
        {
            Object element = iter.next();
            // Nested sub-expressions recurse through this same method, each level wrapped in "( "
            // and " )"; other elements print with their own toString.
            if (element instanceof AbsractLogicalExpression)
            {
                buf.append("( ").append(element).append(" )");
            }
            else
            {
                buf.append(element);
            }
            // A space goes only between elements, so no trailing space is added and an empty
            // expression prints nothing.
            if (iter.hasNext())
            {
                buf.append(' ');
            }
        }
        return buf.toString();
    }

    public static AbsractLogicalExpression JiBX_binding_newinstance_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        // Always a plain AbsractLogicalExpression, never a subclass, which is the type every
        // sub-expression read from XML has.
        return new AbsractLogicalExpression();
    }

    /**
     * Reads child elements until the enclosing end tag and appends them in document order.
     */
    public void JiBX_binding_unmarshal_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Stops at the enclosing end tag, so an element with no children gives an empty
        // expression. Each child is dispatched by its element name to its own unmarshaller.
        while (!ctx.isEnd())
        {
            // Goes through addExpressionElement, so a child that is not an ExpressionElement ends
            // reading with IllegalArgumentException.
            addExpressionElement(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // 27 must match JiBX_getIndex and the index used in marshal.
        ctx.getUnmarshaller(27).unmarshal(this, ctx);
    }

    public void JiBX_binding_marshal_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        Iterator iter = getRWIterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            // Each element writes itself through IMarshallable; a null, or a variable type with no
            // binding, stops marshalling with JiBXException naming its class or NULL.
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

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(27, "com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 27;
    }
}
