/*
 * Defines the three logical operators as fixed constants and lets them travel through both XML and
 * Java serialization. Unmarshalling fills a new instance and checks its name against the
 * constants. Deserialization swaps the object for the matching constant through doReadResolve.
 * equals and hashCode go by name, so either kind of copy still matches the constants.
 */
package com.melsaro.topaz.cmdb.shared.common.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The operators of a logical expression. Compare with equals: an operator read from XML is a new
 * object with the name of one of the constants. In XML it is a "logical-operator" element whose
 * text is the name.
 */
public class LogicalOperator extends CmdbBean implements ExpressionElement, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    public static final LogicalOperator AND = new LogicalOperator("AND");
    public static final LogicalOperator OR = new LogicalOperator("OR");
    public static final LogicalOperator NOT = new LogicalOperator("NOT");

    /**
     * This array is the list of names fromName accepts; a new constant must be added here as well,
     * or reading it from XML fails.
     */
    private static final LogicalOperator[] ALL = {AND, OR, NOT};

    private String _name;

    /**
     * Used only by the binding; unmarshalling sets the name.
     */
    private LogicalOperator()
    {
    }

    private LogicalOperator(String name)
    {
        _name = name;
    }

    /**
     * Linear search by exact, case-sensitive name; any other text, such as "and", returns null.
     */
    private static LogicalOperator fromName(String name)
    {
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i]._name.equals(name))
            {
                return ALL[i];
            }
        }
        return null;
    }

    public boolean isVar()
    {
        return false;
    }

    public boolean isOperator()
    {
        return true;
    }

    public boolean isSubExpression()
    {
        return false;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof LogicalOperator))
        {
            return false;
        }
        return _name.equals(((LogicalOperator) o)._name);
    }

    public int hashCode()
    {
        return _name.hashCode();
    }

    public String toString()
    {
        return _name;
    }

    /**
     * A deserialized operator is replaced by the constant of its name.
     */
    protected Object doReadResolve()
    {
        return fromName(_name);
    }

    public static LogicalOperator JiBX_binding_newinstance_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new LogicalOperator();
    }

    public final void JiBX_binding_unmarshal_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Surrounding whitespace in the element text is dropped, so " OR " is read as OR.
        String name = ctx.parseContentText().trim();
        // Any other name, such as "XOR" or "or", ends unmarshalling with JiBXException before
        // _name is set.
        if (fromName(name) == null)
        {
            throw new JiBXException("unknown logical operator [" + name + "]");
        }
        // The name is stored rather than the constant, so this object stays distinct from AND, OR
        // and NOT while still equal to one of them.
        _name = name;
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // 28 must match JiBX_getIndex and the index used in marshal.
        ctx.getUnmarshaller(28).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Names read from XML were trimmed on the way in, so they are written back unchanged.
        ctx.content(_name);
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(28, "com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 28;
    }
}
