/*
 * Serves as the plain, read only form of a method: its setters are protected, its deep read only
 * copy is itself, and the copy constructor takes read only copies of the source's parameters and
 * qualifiers. JiBX creates it empty, fills name and type from attributes, then reads qualifiers,
 * parameters and command as child elements in that order; writing follows the same order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A method of a class. Read and written as a "Method" element: name, type, display name,
 * description and change management flags as attributes; the qualifiers, the parameters and the
 * command as content.
 */
class CmdbMethodImpl extends AbstractClassModelVisualisableEntity implements CmdbMethod, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory class JiBX looks up for this type.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Both constructors set _params and _methodQualifiers, and the marshal code calls methods on
     * them without a null check, so a subclass must not leave them null.
     */
    private String _type;
    private String _command;
    private CmdbParams _params;
    private CmdbMethodQualifiers _methodQualifiers;

    // for jibx: starts with no parameters and no qualifiers
    CmdbMethodImpl()
    {
        setParams(new CmdbParamsImpl());
        // The qualifier container is the deep read only copy of a fresh empty one; unmarshalling
        // later adds to it through BindingUtil.invokeAdd rather than a typed add call.
        setMethodQualifiers((CmdbMethodQualifiers) CmdbMethodQualifierFactory.createMethodQualifiers().getDeepReadOnlyCopy());
    }

    CmdbMethodImpl(CmdbMethod method)
    {
        super(method, method.getDisplayName(), method.getDescription());
        setType(method.getType());
        setCommand(method.getCommand());
        setParams((CmdbParams) method.getParams().getDeepReadOnlyCopy());
        setMethodQualifiers((CmdbMethodQualifiers) method.getMethodQualifiers().getDeepReadOnlyCopy());
    }

    /**
     * Returns this same object, so CmdbMethodFactory.createMethods stores a plain method as is;
     * CmdbModifiableMethodImpl overrides this to return a new plain copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public String getType()
    {
        return _type;
    }

    protected void setType(String type)
    {
        _type = type;
    }

    public String getCommand()
    {
        return _command;
    }

    protected void setCommand(String command)
    {
        _command = command;
    }

    public CmdbParams getParams()
    {
        return _params;
    }

    protected void setParams(CmdbParams params)
    {
        _params = params;
    }

    public CmdbMethodQualifiers getMethodQualifiers()
    {
        return _methodQualifiers;
    }

    protected void setMethodQualifiers(CmdbMethodQualifiers methodQualifiers)
    {
        _methodQualifiers = methodQualifiers;
    }

    public String toString()
    {
        return "method: name [" + getName() + "] type [" + getType() + "] command [" + getCommand() + "]";
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // instanceof rather than a class comparison lets a plain method equal a modifiable one
        // with the same contents, since CmdbModifiableMethodImpl extends this class.
        if (!(o instanceof CmdbMethodImpl)) return false;
        if (!super.equals(o)) return false;
        CmdbMethod method = (CmdbMethod) o;
        return isEqual(getType(), method.getType())
               && isEqual(getCommand(), method.getCommand())
               && isEqual(getParams(), method.getParams())
               && isEqual(getMethodQualifiers(), method.getMethodQualifiers());
    }

    /**
     * Parameters and qualifiers are left out, which keeps equal objects on equal hashes because
     * they share type and command. Example: a base hash of 1, a type hash of 2 and a null command
     * give (29 * 1 + 2) * 29 + 0 = 899.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 29 * result + (getType() != null ? getType().hashCode() : 0);
        result = 29 * result + (getCommand() != null ? getCommand().hashCode() : 0);
        return result;
    }

    /*
     * JiBX binding hooks.
     */
    public static CmdbMethodImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbMethodImpl();
    }

    /**
     * Base attributes are read first; then name, which JiBX requires, and type, which defaults to
     * null when absent.
     */
    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        JiBX_binding_unmarshalAttr_1_0(ctx);
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        setType(ctx.attributeText(null, "type", null));
        ctx.popObject();
    }

    /**
     * Children are read in a fixed order: any number of Method-Qualifier elements, then an
     * optional Params, then an optional Command; an element out of this order is not consumed
     * here.
     */
    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        while (ctx.isAt(null, "Method-Qualifier"))
        {
            BindingUtil.invokeAdd(getMethodQualifiers(), ctx.unmarshalElement());
        }
        if (ctx.isAt(null, "Params"))
        {
            // Replaces the empty container set by the constructor, so a method without Params
            // keeps zero parameters.
            setParams((CmdbParams) ctx.unmarshalElement());
        }
        if (ctx.isAt(null, "Command"))
        {
            // Without a Command element the command stays null, and marshalling then writes none.
            setCommand(ctx.parseElementText(null, "Command"));
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Uses the same index that JiBX_getIndex returns.
        ctx.getUnmarshaller(9).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        // A null type is left out, matching the read side, where a missing type becomes null.
        if (getType() != null)
        {
            ctx.attribute(0, "type", getType());
        }
        ctx.popObject();
        JiBX_binding_marshalAttr_1_0(ctx);
    }

    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        Iterator iterator = BindingUtil.invokeGetIterator(getMethodQualifiers());
        while (iterator.hasNext())
        {
            marshalItem(iterator.next(), ctx);
        }
        // An empty parameter list writes no Params element; reading it back keeps the
        // constructor's empty container, so the round trip still gives zero parameters.
        if (getParams().getIterator().hasNext())
        {
            marshalItem(getParams(), ctx);
        }
        if (getCommand() != null)
        {
            ctx.element(0, "Command", getCommand());
        }
        ctx.popObject();
    }

    /**
     * Every written item must implement IMarshallable; anything else, null included, fails with a
     * JiBXException naming its class or NULL.
     */
    private static void marshalItem(Object item, MarshallingContext ctx) throws JiBXException
    {
        if (!(item instanceof IMarshallable))
        {
            throw new JiBXException("Collection item of type " + (item != null ? item.getClass().getName() : "NULL")
                                    + " has no binding defined");
        }
        ((IMarshallable) item).marshal(ctx);
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(9, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodImpl")
                .marshal(this, ctx);
    }

    /**
     * Must match the index used by marshal and unmarshal.
     */
    public int JiBX_getIndex()
    {
        return 9;
    }
}
