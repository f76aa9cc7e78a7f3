/*
 * Converts an object to and from XML through JiBX. For writing, a memento is built around an
 * existing object, and JiBX_binding_marshal_1_0 emits ID, Type and a Properties element with one
 * CmdbPropertyMemento child per property. For reading, JiBX creates an empty memento through
 * JiBX_binding_newinstance_1_0, JiBX_binding_unmarshal_1_0 fills the loaded fields, and
 * getLoadedObject builds a fresh object from them. The two directions use separate fields, so one
 * memento serves only one direction.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The JiBX placeholder of an object: the CmdbObject element holds ID, Type and Properties (one
 * CmdbProperty element per property).
 */
public class CmdbObjectMemento implements IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList =
        "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Set only by the public constructor and read only when marshalling.
     */
    private CmdbObject _object;
    /**
     * Filled only while unmarshalling and read by getLoadedObject.
     */
    private CmdbObjectID _loadedID;
    private String _loadedType;
    private CmdbProperties _loadedProperties;

    /**
     * Used for JiBX default construction.
     */
    private CmdbObjectMemento()
    {
    }

    public CmdbObjectMemento(CmdbObject object)
    {
        setObject(object);
    }

    /**
     * @return the object built from the loaded ID, type and properties
     */
    public CmdbObject getLoadedObject()
    {
        // A memento built from an object was never unmarshalled, so its loaded ID is null and this
        // throws.
        if (getLoadedID() == null)
        {
            throw new CmdbException("ID wasn't loaded.");
        }
        if (getLoadedType().equals(""))
        {
            throw new CmdbException("Type wasn't loaded.");
        }
        // If the Properties element had no children, the loaded properties are still null here,
        // and createObject turns that null into an empty collection.
        return CmdbObjectFactory.createObject(getLoadedID(), getLoadedType(), getLoadedProperties());
    }

    /**
     * The object's properties, each wrapped in a CmdbPropertyMemento.
     */
    private Iterator getPropertiesJavaIterator()
    {
        // The whole list is built before the marshal loop runs, giving the loop a
        // java.util.Iterator over the wrappers.
        List jibXProperties = new ArrayList();
        ReadOnlyIterator iter = getObject().getPropertiesIterator();
        while (iter.hasNext())
        {
            jibXProperties.add(new CmdbPropertyMemento((CmdbProperty) iter.next()));
        }
        return jibXProperties.iterator();
    }

    /**
     * Adds an unmarshalled property; the properties are created with the first one.
     */
    private void loadProperty(Object property)
    {
        if (getLoadedProperties() == null)
        {
            // Created with the first property only, so an empty Properties element leaves the
            // loaded properties null.
            setLoadedProperties(CmdbPropertyFactory.createProperties());
        }
        // Any child element whose binding doesn't yield a CmdbPropertyMemento fails this cast with
        // ClassCastException.
        getLoadedProperties().add(((CmdbPropertyMemento) property).getProperty());
    }

    /**
     * Restores the loaded ID from its string form; a text that isn't an ID's string form (a
     * fictive ID in a hand written XML) gives the ID of that text.
     */
    private void setIDString(String idString)
    {
        try
        {
            setLoadedID(CmdbObjectID.Factory.restoreObjectID(idString));
        }
        catch (Exception ex)
        {
            // Any exception from restoring leads here, not only a malformed string, and the text
            // itself becomes the ID.
            setLoadedID(CmdbObjectID.Factory.createObjectID(idString));
        }
    }

    private CmdbObject getObject()
    {
        return _object;
    }

    private void setObject(CmdbObject object)
    {
        if (object == null)
        {
            // Rejected here because the marshal path reads the object and its ID without any null
            // check.
            throw new IllegalArgumentException("Object was null.");
        }
        _object = object;
    }

    private CmdbObjectID getLoadedID()
    {
        return _loadedID;
    }

    private void setLoadedID(CmdbObjectID loadedID)
    {
        _loadedID = loadedID;
    }

    private String getLoadedType()
    {
        return _loadedType;
    }

    private void setLoadedType(String loadedType)
    {
        _loadedType = loadedType;
    }

    private CmdbProperties getLoadedProperties()
    {
        return _loadedProperties;
    }

    private void setLoadedProperties(CmdbProperties loadedProperties)
    {
        _loadedProperties = loadedProperties;
    }

    public static CmdbObjectMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbObjectMemento();
    }

    /**
     * Reads ID, Type and Properties, in the order JiBX_binding_marshal_1_0 writes them.
     */
    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        // pushObject and popObject bracket the reading so the context treats this memento as the
        // current object while its children are unmarshalled.
        ctx.pushObject(this);

        // Each parseElementText expects the named element next, so ID must come before Type in the
        // XML, which is how the marshal side writes them.
        setIDString(ctx.parseElementText(null, "ID"));
        setLoadedType(ctx.parseElementText(null, "Type"));

        ctx.parsePastStartTag(null, "Properties");
        // isEnd becomes true at the closing Properties tag. Every element before it is
        // unmarshalled by the binding the context maps it to and then passed to loadProperty.
        while (!ctx.isEnd())
        {
            loadProperty(ctx.unmarshalElement());
        }
        ctx.parsePastEndTag(null, "Properties");

        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Delegates to the unmarshaller the context holds at this class's binding index, which is
        // the value JiBX_getIndex returns.
        ctx.getUnmarshaller(21).unmarshal(this, ctx);
    }

    /**
     * Works only for mementos built from an object.
     */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);

        ctx.element(0, "ID", getObject().getID().toString());
        ctx.element(0, "Type", getObject().getType());

        // The Properties element is written even when there are no properties, which the unmarshal
        // side needs because it always parses past its start and end tags.
        ctx.startTag(0, "Properties");
        for (Iterator iterator = getPropertiesJavaIterator(); iterator.hasNext();)
        {
            Object object = iterator.next();
            // Each wrapper marshals itself inside the open Properties element. An item that isn't
            // IMarshallable stops the whole write with a JiBXException naming its class.
            if (object instanceof IMarshallable)
            {
                ((IMarshallable) object).marshal(ctx);
            }
            else
            {
                throw new JiBXException("Collection item of type " + (object != null ? object.getClass().getName() : "NULL") + " has no binding defined");
            }
        }
        ctx.endTag(0, "Properties");

        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // Uses the same binding index as unmarshal and JiBX_getIndex.
        ctx.getMarshaller(21, "com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 21;
    }
}
