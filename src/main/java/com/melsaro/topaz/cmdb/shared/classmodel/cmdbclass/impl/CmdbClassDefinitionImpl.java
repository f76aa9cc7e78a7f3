/*
 * Holds what one class declares, as opposed to what it inherits, and binds it to XML through the
 * JiBX runtime. A definition is filled in one of two ways: by the unmarshaller, starting from the
 * empty containers of the no-argument constructor, or by the copy constructor from any class or
 * class definition. Its qualifier, attribute, override and method containers are held through
 * their read only interfaces. Reading accepts the four child element kinds in any order. Writing
 * always emits qualifiers, attributes, overrides and methods in that order, replacing entries that
 * have no binding of their own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The definition of a class. Read and written as a "Class" element: name, super class, class
 * type, display name, description and change management flags as attributes; the qualifiers,
 * attributes, attribute overrides and methods of the class as content.
 */
class CmdbClassDefinitionImpl extends AbstractClassModelVisualisableEntity
        implements CmdbClassDefinition, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Name of the super class as given in the super-class attribute; null when the attribute is
     * absent.
     */
    private String _superClass;
    /**
     * The class type as declared here only; null means none is declared, and CmdbClassImpl then
     * looks up the super classes.
     */
    private String _classType;
    private CmdbClassQualifiers _classQualifiers;
    private CmdbAttributes _classAttributes;
    private CmdbAttributeOverrides _attributeOverrides;
    private CmdbMethods _classMethods;

    /**
     * A definition with nothing in it; the unmarshaller fills it in.
     */
    CmdbClassDefinitionImpl()
    {
        // Each container starts empty, as the read only view of a new modifiable container.
        // Unmarshalling later adds to these same objects through BindingUtil.invokeAdd, so they
        // must be set before any content is read.
        setClassQualifiers(CmdbClassQualifierFactory.createQualifiers().getReadOnlyClassQualifiers());
        setClassAttributes(CmdbAttributeFactory.createAttributes().getReadOnlyAttributes());
        setAttributeOverrides(CmdbAttributeFactory.createAttributeOverrides().getReadOnlyAttributeOverrides());
        setClassMethods(CmdbMethodFactory.createMethods().getReadOnlyMethods());
    }

    /**
     * A read only copy of the definition part of the given class or class definition: its
     * attributes, overrides and methods become read only definitions.
     */
    CmdbClassDefinitionImpl(CmdbClassDefinition classDefinition)
    {
        // A null argument throws NullPointerException here, before anything is copied.
        super(classDefinition, classDefinition.getDisplayName(), classDefinition.getDescription());
        setSuperClass(classDefinition.getSuperClass());
        setClassType(classDefinition.getClassType());
        // Qualifiers are copied deeply through the container's own read only copy rather than
        // rebuilt one by one.
        setClassQualifiers((CmdbClassQualifiers) classDefinition.getClassQualifiers().getDeepReadOnlyCopy());

        CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();
        ReadOnlyIterator iterator = classDefinition.getClassAttributes().getIterator();
        while (iterator.hasNext())
        {
            // Every entry, whether a plain definition or an attribute of a resolved class, is
            // rebuilt as a read only attribute definition. Copying a resolved class therefore
            // keeps only the attributes it declares, not the inherited ones.
            attributes.add(CmdbAttributeFactory.createReadOnlyAttributeDefinition((CmdbAttributeDefinition) iterator.next()));
        }
        setClassAttributes(attributes.getReadOnlyAttributes());

        CmdbModifiableAttributeOverrides attributeOverrides = CmdbAttributeFactory.createAttributeOverrides();
        // For a resolved class this reads its resolved overrides; each is turned back into a read
        // only override definition.
        iterator = classDefinition.getAllAttributeOverrides().getIterator();
        while (iterator.hasNext())
        {
            attributeOverrides.add(CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition((CmdbAttributeOverrideDefinition) iterator.next()));
        }
        setAttributeOverrides(attributeOverrides.getReadOnlyAttributeOverrides());

        // Methods are copied as a whole container by the method factory and kept as its read only
        // view.
        setClassMethods(CmdbMethodFactory.createMethods(classDefinition.getClassMethods()).getReadOnlyMethods());
    }

    /**
     * A definition of this class is its own read only copy; no new object is made.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public String getSuperClass()
    {
        return _superClass;
    }

    protected void setSuperClass(String superClass)
    {
        _superClass = superClass;
    }

    public String getClassType()
    {
        return _classType;
    }

    protected void setClassType(String classType)
    {
        _classType = classType;
    }

    public CmdbClassQualifiers getClassQualifiers()
    {
        return _classQualifiers;
    }

    protected void setClassQualifiers(CmdbClassQualifiers classQualifiers)
    {
        _classQualifiers = classQualifiers;
    }

    public boolean hasQualifier(String qualifierName)
    {
        return getClassQualifiers().hasQualifier(qualifierName);
    }

    public CmdbClassQualifier getQualifierByName(String qualifierName)
    {
        return getClassQualifiers().getQualifierByName(qualifierName);
    }

    public CmdbAttributes getClassAttributes()
    {
        return _classAttributes;
    }

    protected void setClassAttributes(CmdbAttributes classAttributes)
    {
        _classAttributes = classAttributes;
    }

    public CmdbAttributeOverrides getAllAttributeOverrides()
    {
        return _attributeOverrides;
    }

    protected void setAttributeOverrides(CmdbAttributeOverrides attributeOverrides)
    {
        _attributeOverrides = attributeOverrides;
    }

    public CmdbMethods getClassMethods()
    {
        return _classMethods;
    }

    protected void setClassMethods(CmdbMethods classMethods)
    {
        _classMethods = classMethods;
    }

    public String toString()
    {
        // Used in messages; with no super class set the text reads, for example, class [A] super
        // class [null].
        return "class [" + getName() + "] super class [" + getSuperClass() + "]";
    }

    /**
     * Equal to any class definition (or class) with equal declared parts.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Any implementation of CmdbClassDefinition can be equal to this one, since only the other
        // object's getters are compared, never its concrete class.
        if (!(o instanceof CmdbClassDefinition)) return false;
        CmdbClassDefinition classDefinition = (CmdbClassDefinition) o;
        return isEqual(getName(), classDefinition.getName())
               && isEqual(isCreatedByFactory(), classDefinition.isCreatedByFactory())
               && isEqual(isModifiedByUser(), classDefinition.isModifiedByUser())
               && isEqual(getDisplayName(), classDefinition.getDisplayName())
               && isEqual(getDescription(), classDefinition.getDescription())
               && isEqual(getSuperClass(), classDefinition.getSuperClass())
               && isEqual(getClassType(), classDefinition.getClassType())
               && isEqual(getClassQualifiers(), classDefinition.getClassQualifiers())
               && isEqual(getClassAttributes(), classDefinition.getClassAttributes())
               && isEqual(getAllAttributeOverrides(), classDefinition.getAllAttributeOverrides())
               && isEqual(getClassMethods(), classDefinition.getClassMethods());
    }

    public int hashCode()
    {
        // Mixes the base entity hash with the super class and class type, a subset of what equals
        // compares; a null part adds 0. Example: base hash 1 with no super class or type gives 29
        // * (29 * 1 + 0) + 0 = 841.
        int result = super.hashCode();
        result = 29 * result + (getSuperClass() != null ? getSuperClass().hashCode() : 0);
        result = 29 * result + (getClassType() != null ? getClassType().hashCode() : 0);
        return result;
    }

    /*
     * JiBX binding hooks.
     */
    public static CmdbClassDefinitionImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // Called by the unmarshaller when it needs a new object; the constructor supplies the
        // empty containers that content is added to.
        return new CmdbClassDefinitionImpl();
    }

    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // Base entity attributes are read first, then this class's own.
        JiBX_binding_unmarshalAttr_1_0(ctx);
        // Keeps this definition on the context's object stack while its attributes are read; the
        // popObject below must match it.
        ctx.pushObject(this);
        // The two-argument form has no default, so a Class element without a name attribute fails
        // with a JiBXException; super-class and class-type fall back to null.
        setName(ctx.attributeText(null, "name"));
        setSuperClass(ctx.attributeText(null, "super-class", null));
        setClassType(ctx.attributeText(null, "class-type", null));
        ctx.popObject();
    }

    /**
     * Reads the qualifier, attribute, attribute override and method elements, in any order.
     */
    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Loops until the parser reaches the end tag of the enclosing Class element; each pass
        // consumes one whole child element.
        while (!ctx.isEnd())
        {
            // Example: children Method, Attribute, Method add one attribute and two methods,
            // whatever their order.
            if (ctx.isAt(null, "Class-Qualifier"))
            {
                // Each child is unmarshalled by whichever binding handles that element name and
                // then added to the matching container.
                BindingUtil.invokeAdd(getClassQualifiers(), ctx.unmarshalElement());
            }
            else if (ctx.isAt(null, "Attribute"))
            {
                BindingUtil.invokeAdd(getClassAttributes(), ctx.unmarshalElement());
            }
            else if (ctx.isAt(null, "Attribute-Override"))
            {
                BindingUtil.invokeAdd(getAllAttributeOverrides(), ctx.unmarshalElement());
            }
            else if (ctx.isAt(null, "Method"))
            {
                BindingUtil.invokeAdd(getClassMethods(), ctx.unmarshalElement());
            }
            else
            {
                // Any other child element stops reading with an exception that names this class.
                ctx.throwStartTagException("unexpected element in class " + getName());
            }
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 5 must agree with JiBX_getIndex so that reading uses this class's own mapping.
        ctx.getUnmarshaller(5).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        // Optional parts are written only when set, so a null super class or class type reads back
        // as null rather than as an empty string.
        if (getSuperClass() != null)
        {
            ctx.attribute(0, "super-class", getSuperClass());
        }
        if (getClassType() != null)
        {
            ctx.attribute(0, "class-type", getClassType());
        }
        ctx.popObject();
        // Base entity attributes are written after this class's own; attribute order inside a
        // start tag does not matter to the reader.
        JiBX_binding_marshalAttr_1_0(ctx);
    }

    /**
     * Writes the qualifiers, attributes, attribute overrides and methods. An entry that is not
     * bound itself (a view of a modifiable one) is written through its read only copy.
     */
    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Qualifiers are written as they are, so each must have a binding of its own.
        Iterator iterator = BindingUtil.invokeGetIterator(getClassQualifiers());
        while (iterator.hasNext())
        {
            marshalItem(iterator.next(), ctx);
        }
        iterator = BindingUtil.invokeGetIterator(getClassAttributes());
        while (iterator.hasNext())
        {
            Object attribute = iterator.next();
            // An attribute without a binding of its own is replaced by a read only attribute
            // definition built from it; if that replacement is unbound too, marshalItem throws.
            if (!(attribute instanceof IMarshallable))
            {
                attribute = CmdbAttributeFactory.createReadOnlyAttributeDefinition((CmdbAttributeDefinition) attribute);
            }
            marshalItem(attribute, ctx);
        }
        iterator = BindingUtil.invokeGetIterator(getAllAttributeOverrides());
        while (iterator.hasNext())
        {
            CmdbAttributeOverrideDefinition attributeOverride = (CmdbAttributeOverrideDefinition) iterator.next();
            // Overrides are always converted and written through the override definition
            // marshaller, whether or not they already have a binding.
            ctx.getMarshaller(15, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeOverrideDefinitionImpl")
                    .marshal(CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition(attributeOverride), ctx);
        }
        iterator = BindingUtil.invokeGetIterator(getClassMethods());
        while (iterator.hasNext())
        {
            Object method = iterator.next();
            if (!(method instanceof IMarshallable))
            {
                // A method without a binding is replaced by its deep read only copy; if that copy
                // has no binding either, marshalItem throws.
                method = ((CmdbMethod) method).getDeepReadOnlyCopy();
            }
            marshalItem(method, ctx);
        }
        ctx.popObject();
    }

    private static void marshalItem(Object item, MarshallingContext ctx) throws JiBXException
    {
        // A null item also fails this check, and the message then says NULL instead of a class
        // name.
        if (!(item instanceof IMarshallable))
        {
            throw new JiBXException("Collection item of type " + (item != null ? item.getClass().getName() : "NULL")
                                    + " has no binding defined");
        }
        ((IMarshallable) item).marshal(ctx);
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // Looks up the marshaller by the index that JiBX_getIndex returns and by this class's
        // name.
        ctx.getMarshaller(5, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassDefinitionImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 5;
    }
}
