package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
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
 * A class used to serialize a link.
 *
 * The CmdbLinkMemento is the JiBX placeholder for a link
 */
public class CmdbLinkMemento implements IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = 
        "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";
    /**
     * Set only by the public constructor and read only when marshalling; an instance that JiBX
     * creates has it null.
     */
    private CmdbLink _link;
    /**
     * The _loaded fields are filled only while unmarshalling and are read by getLoadedLink.
     */
    private CmdbLinkID _loadedID;
    private String _loadedType;
    private CmdbObjectID _loadedEnd1;
    private CmdbObjectID _loadedEnd2;
    private CmdbProperties _loadedProperties;


    /**
     * Reached through JiBX_binding_newinstance_1_0.
     */
    private CmdbLinkMemento() {
        /*
         * Used for JiBX default construction
         */
    }

    public CmdbLinkMemento(CmdbLink link) {
        setLink(link);
    }

    /**
    * Returns an Iterator object over the properties of this link
    * @return the Iterator object over the properties collection
    * of this link.
    */
    private Iterator getPropertiesJavaIterator()
    {
        // Every property is wrapped in a CmdbPropertyMemento up front; the returned iterator walks
        // this snapshot.
        List jibXProperties = new ArrayList();
        ReadOnlyIterator iter = getLink().getPropertiesIterator();
        while (iter.hasNext())
        {
            CmdbProperty property = (CmdbProperty)iter.next();
            CmdbPropertyMemento jibXProperty = new CmdbPropertyMemento(property);
            jibXProperties.add(jibXProperty);

        }
        return jibXProperties.iterator();
    }

    /**
    * A helper method for JiBX Unmarshaling.
    * Loads the property. This will create the properties object
    * if it is not yet created
    * @param property instance of the property
    */
    private void loadProperty(Object property)
    {
        // Each Properties child must unmarshal to a CmdbPropertyMemento, or this cast throws
        // ClassCastException.
        CmdbPropertyMemento jibxProperty = (CmdbPropertyMemento)property;
        // Stays null when the Properties element has no children, and getLoadedLink then passes
        // null properties to createLink.
        if (getLoadedProperties() == null )
        {
            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            setLoadedProperties(properties);
        }
        getLoadedProperties().add(jibxProperty.getProperty());

    }


/**
    * Returns the loaded link which was created using the components of this
    * object.
    * @return the link built from the loaded components
    */
    public CmdbLink getLoadedLink()
    {
        // ID, End1, End2 and a non-empty type are required; properties are optional.
        if (getLoadedEnd1() == null)
        {
            throw new CmdbException("End1 wasn't loaded.");
        }
        if (getLoadedEnd2() == null)
        {
            throw new CmdbException("End2 wasn't loaded.");
        }
        if (getLoadedID() == null)
        {
            throw new CmdbException("ID wasn't loaded.");
        }
        if (getLoadedType().equals(""))
        {
            throw new CmdbException("Type wasn't loaded.");
        }

        return CmdbLinkFactory.createLink(getLoadedID(), getLoadedEnd1(),
                                          getLoadedEnd2(),
                                          getLoadedType(),
                                          getLoadedProperties());
    }

    /**
    * Returns the string representation of the link ID.
    * Used for JiBX.
    * @return the string represntation of the ID
    */
    private String getIDString()
    {
        return getLink().getID().toString();
    }

    /**
    * Sets the loaded CMDB ID. This method is used by the JiBX.
    * If the ID string cannot be restored into ID, a new
    * random ID is created.
    * @param idString the string that represents the id to be restored.
    */
    private void setIDString(Object idString)
    {
        try
        {
            // Any failure, including a malformed string, ends in a random id, so the loaded link
            // keeps its type and ends but not its stored identity.
            setLoadedID(CmdbLinkID.Factory.restoreLinkID((String)idString));
        }
        catch (Exception ex)
        {
            //can't get the id - generate a new one
            setLoadedID(CmdbLinkID.Factory.createLinkID());
        }
    }

    /**
    * Returns the string representation of the link end1 ID.
    * Used for JiBX.
    * @return the string represntation of the end1 ID
    */
    protected String getEnd1String()
    {
        return getLink().getEnd1().toString();
    }

    /**
    * Returns the string representation of the link end2 ID.
    * Used for JiBX.
    * @return the string represntation of the end2 ID
    */
    protected String getEnd2String()
    {
        return getLink().getEnd2().toString();
    }

    /**
    * Sets the loaded link end 1 from the string representation
    * of the CmdbObjectId. Used for JiBX.
    * @param end1IdString the string that represents the
    *                     end1 id to be restored.
    */
    protected void setEnd1String(Object end1IdString)
    {
        try
        {
            // If the text cannot be restored as an id it goes to createObjectID instead; an
            // exception from there propagates.
            setLoadedEnd1(CmdbObjectID.Factory.
                               restoreObjectID((String)end1IdString));
        }
        catch (Exception ex)
        {
            setLoadedEnd1(CmdbObjectID.Factory.
                               createObjectID((String)end1IdString));
        }
    }

    /**
    * Sets the loaded link end 2 from the string representation
    * of the CmdbObjectId. Used for JiBX.
    * @param end2IdString the string that represents the
    *                     end2 id to be restored.
    */
    protected void setEnd2String(Object end2IdString)
    {
        try
        {
        // Same fallback as setEnd1String.
        setLoadedEnd2(CmdbObjectID.Factory.
                           restoreObjectID((String)end2IdString));
        }
        catch(Exception ex)
        {
            setLoadedEnd2(CmdbObjectID.Factory.
                           createObjectID((String)end2IdString));
        }
    }


    /**
    * Returns the string representation of the link type.
    * Used for JiBX.
    * @return the string represntation of the link type.
    */
    private String getType()
    {
        return getLink().getType();
    }

    /**
    * Sets the loaded CMDB type. This method is used by the JiBX.
    * @param typeString the string that represents the type to be loaded.
    */
    protected void setTypeString(Object typeString)
    {
        setLoadedType((String)typeString);
    }

/** Basic "getter" **/
    private CmdbLink getLink() {
        return _link;
    }

/** Basic "setter" **/
    private void setLink(CmdbLink link) {
        // Marshalling needs a link, so null is rejected at construction.
        if (link == null) {
            throw new IllegalArgumentException("Link was null.");
        }
        _link = link;
    }

    /** Basic "getter" **/
    private CmdbObjectID getLoadedEnd1()
    {
        return _loadedEnd1;
    }

    /** Basic "setter" **/
    private void setLoadedEnd1(CmdbObjectID loadedEnd1)
    {
        _loadedEnd1 = loadedEnd1;
    }

    /** Basic "getter" **/
    private CmdbObjectID getLoadedEnd2()
    {
        return _loadedEnd2;
    }

    /** Basic "setter" **/
    private void setLoadedEnd2(CmdbObjectID loadedEnd2)
    {
        _loadedEnd2 = loadedEnd2;
    }

    /** Basic "getter" **/
    private CmdbProperties getLoadedProperties()
    {
        return _loadedProperties;
    }
    /** Basic "setter" **/
    private void setLoadedProperties(CmdbProperties loadedProperties)
    {
        _loadedProperties = loadedProperties;
    }

    /** Basic "getter" **/
    private CmdbLinkID getLoadedID()
    {
        return _loadedID;
    }

    /** Basic "setter" **/
    private void setLoadedID(CmdbLinkID loadedID)
    {
        _loadedID = loadedID;
    }

    /** Basic "getter" **/
    private String getLoadedType()
    {
        return _loadedType;
    }

    /** Basic "setter" **/
    private void setLoadedType(String loadedType)
    {
        _loadedType = loadedType;
    }


    public static CmdbLinkMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbLinkMemento();
    }

    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException
    {

        // Elements are read strictly in the order ID, Type, End1, End2, Properties, matching the
        // marshal order; changing either side breaks round trips.
        ctx.pushObject(this);

        setIDString((Object)ctx.parseElementText(null, "ID"));
        setTypeString((Object)ctx.parseElementText(null, "Type"));
        setEnd1String((Object)ctx.parseElementText(null, "End1"));
        setEnd2String((Object)ctx.parseElementText(null, "End2"));

        ctx.parsePastStartTag(null, "Properties");
        // Reads children until the Properties end tag; an empty Properties element adds nothing.
        while (!ctx.isEnd() ) {
            loadProperty(ctx.unmarshalElement());

        }
        ctx.parsePastEndTag(null, "Properties");
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException{
        // Index 22 must match JiBX_getIndex and the marshaller lookup below.
        ctx.getUnmarshaller(22).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {

        ctx.pushObject(this);

        // Works only for mementos built from a link; getLink() is null otherwise.
        MarshallingContext index = ctx.element(0, "ID", getIDString());
        index = index.element(0, "Type", getType());
        index = index.element(0, "End1", getEnd1String());
        index = index.element(0, "End2", getEnd2String());

        ctx.startTag(0, "Properties");
        // An item without a binding aborts the whole marshal with a JiBXException naming its
        // class, or NULL.
        for (Iterator iterator = getPropertiesJavaIterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof IMarshallable) {
                ((IMarshallable)object).marshal(ctx);
            } else {
                String msg = new StringBuffer("Collection item of type ").append(object != null ? object.getClass().getName() : "NULL").append(" has no binding defined").toString();
                throw new JiBXException(msg);
            }
        }

        index.endTag(0, "Properties");

        ctx.popObject();
    }

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		// Looks up the marshaller by the same index 22 and this class name.
		ctx.getMarshaller(22, "com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento").marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 22;
	}
}
