/*
 * Converts a CmdbProperty to and from its JiBX XML form. Built from a property, it records the
 * key, the simple type, and one of three things: an empty flag, a value list for string and
 * integer lists, or the type's string form of a scalar value. Marshalling then writes Key and Type
 * and only the value elements that fit that state. Unmarshalling reads the same elements back in
 * the same order, and getProperty turns the recorded state into a new property through
 * CmdbPropertyFactory, choosing the factory call by type.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.common.impl.Base64Encoder;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Date;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The purpose of this class is to return the correct property, by understanding
 * all the different option of values.
 * just pass it the IUnmarshallingContext  and get back the property by calling: getProperty()
 * It creates it, and does not care which option it is, since it understand it
 * implicitly, and therefore has only one public API - get the properties.
 *
 */
public class CmdbPropertyMemento implements IUnmarshallable, IMarshallable
{
    /**
     * _value holds text: the type's string form when built from a property, or the parsed Value or
     * ValueCData content when unmarshalled; getProperty converts it back by type.
     */
    private CmdbSimpleType _type;
    private String _key;
    private Object _value;
    private CmdbSimpleValuesList _valueList;
    /**
     * When true, getProperty ignores value and list and returns an empty property of the recorded
     * type.
     */
    private boolean _isEmpty = false;

    /**
     * Used only by JiBX_binding_newinstance_1_0, which leaves every field unset until
     * unmarshalling fills it.
     */
    private CmdbPropertyMemento()
    {
    }

    public CmdbPropertyMemento(CmdbProperty property)
    {
        super();
        setType(property.getType());
        setKey(property.getKey());
        setValueByType(property);
    }

    /**
     * Chooses what to record. The empty flag is checked first, so an empty list property is
     * recorded as empty and not as a list. String and integer lists keep a value list. Every other
     * type stores the text from the type's stringValue, which getProperty later parses back with
     * the same type's valueOf.
     */
    private void setValueByType(CmdbProperty property)
    {
        if(property.isValueEmpty())
        {
            setEmpty(true);
        }
        else if (CmdbSimpleTypes.CmdbStringList.equals(getType())) 
        {
            // extract list of strings
            CmdbPropertyValues valueList = (CmdbPropertyValues)property.getValue();
            setValueList(new CmdbSimpleValuesList(valueList));
        } else if (CmdbSimpleTypes.CmdbIntegerList.equals(getType())) {
            // extract list of ints
            CmdbPropertyValues valueList = (CmdbPropertyValues)property.getValue();
            setValueList(new CmdbSimpleValuesList(valueList));
        } else {
            // put type specific value (it will have to be constructed during binding)            
            setValue(getType().stringValue(property.getValue()));
        }
    }


    /**
     * Rebuilds a property from the recorded state, and after unmarshalling it is the only public
     * way to get the data out. Scalars are parsed from text with the type's valueOf; for example,
     * type CmdbInteger with text "42" is passed through valueOf and cast to Integer before
     * createProperty. A CmdbBoolean with a value list yields a boolean values property, and
     * without one a single Boolean. Any type not listed throws IllegalArgumentException.
     */
    public CmdbProperty getProperty()
    {
        if(isEmpty()) {
            return CmdbPropertyFactory.createEmptyProperty(getKey(), getType());
        }

        if(CmdbSimpleTypes.CmdbString.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (String)getValue());
        } else if(CmdbSimpleTypes.CmdbStringList.equals(getType())) {            
            CmdbPropertyValues propertyValues = getValueList().getResolvedValues(getType());
            return CmdbPropertyFactory.createProperty(getKey(), propertyValues);
        } else if(CmdbSimpleTypes.CmdbInteger.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (Integer)getType().valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbIntegerList.equals(getType())) {
            CmdbPropertyValues propertyValues = getValueList().getResolvedValues(getType());
            return CmdbPropertyFactory.createProperty(getKey(), propertyValues);
        } else if(CmdbSimpleTypes.CmdbFloat.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (Float)getType().valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbDouble.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (Double)getType().valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbLong.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (Long)getType().valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbBoolean.equals(getType())) {
            if(getValueList() == null) {
                return CmdbPropertyFactory.createProperty(getKey(), (Boolean)getType().valueOf((String)getValue()));
            } else {
                CmdbPropertyValues propertyValues = getValueList().getResolvedValues(getType());
                return CmdbPropertyFactory.createProperty(getKey(), propertyValues);
            }
        } else if(CmdbSimpleTypes.CmdbDate.equals(getType())) {
            return CmdbPropertyFactory.createProperty(getKey(), (Date)CmdbSimpleTypes.CmdbDate.valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbXml.equals(getType())) {
            return CmdbPropertyFactory.createXmlProperty(getKey(), (String)getType().valueOf((String)getValue()));
        } else if(CmdbSimpleTypes.CmdbBytes.equals(getType())) {
            // Bytes are carried as text and decoded here with Base64Encoder.
            return CmdbPropertyFactory.createProperty(getKey(), Base64Encoder.toByteArray((String)getValue()));
        } else {
            throw new IllegalArgumentException("JibX loaded an unsupported type = " + getType() 
                + " Key=" + getKey() + " value=" + getValue());
        }

    }
    
    /**
     * A list counts only when it holds at least one value. These three predicates decide during
     * marshalling which value elements are written.
     */
    private boolean isList()
    {
        if(isEmpty())
        {
            return false;
        }
        
        if(getValueList() != null && getValueList().getValuesList().size() > 0)
        {
            return true;
        }
        
        return false;
    }
    
    private boolean isAtomic()
    {
        if(isEmpty())
        {
            return false;
        }
        
        // Atomic means a non-empty value that is neither a non-empty list nor XML, so it is
        // written as a plain Value element.
        return !isList() && !isCdata();
    }
    
    private boolean isCdata()
    {
        if(isEmpty())
        {
            return false;
        }
        
        // XML values are written inside ValueCData as character data instead of as an escaped
        // Value element.
        return CmdbSimpleTypes.CmdbXml.equals(getType());
    }
    
    private CmdbSimpleType getType()
    {
        return _type;
    }
    
    private void setType(Object type)
    {
        _type = (CmdbSimpleType)type;
    }
    
    private String getKey()
    {
        return _key;
    }
    
    private void setKey(Object key)
    {
        _key = (String)key;
    }
    
    private Object getValue()
    {
        return _value;
    }
    
    private void setValue(Object value)
    {
        _value = value;
    }
    
    private CmdbSimpleValuesList getValueList()
    {
        return _valueList;
    }
    
    private void setValueList(CmdbSimpleValuesList valueList)
    {
        _valueList = valueList;
    }
    
    /**
     * setter taking an untyped value list, used when unmarshaling
     * @param valueList
     */
    private void setValueListJibX(Object valueList)
    {
        setValueList((CmdbSimpleValuesList)valueList);
    }
    
    private boolean isEmpty()
    {
        return _isEmpty;
    }
    
    /**
     * method used when marshaling
     * @return the EmptyValue element text
     */
    private String jibXGetIsEmptyValue()
    {
        // EmptyValue is written only when the memento is empty, so its text is always true.
        return "true";
    }
    
    private void setEmpty(boolean empty)
    {
        _isEmpty = empty;
    }
    
    /**
     * method used when UNmarshaling
     *
     */
    private void setJibXEmpty(Object empty)
    {
        // Boolean.valueOf returns true only for the text true, ignoring case, so a missing
        // EmptyValue element (null) leaves the memento non-empty.
        boolean isEmpty = Boolean.valueOf((String) empty).booleanValue();
        
        _isEmpty = isEmpty;
    }

    public static CmdbPropertyMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbPropertyMemento();
    }

    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);

        // Elements are read in the fixed order Key, Type, Value, EmptyValue, ValueCData, value
        // list, which matches the marshal order. Key and Type are required; the rest are optional
        // and give null when absent.
        setKey(ctx.parseElementText(null, "Key"));
        setType(CmdbSimpleTypeSerializer.deserialize((String)ctx.parseElementText(null, "Type")));
        setValue(ctx.parseElementText(null, "Value", null));
        setJibXEmpty(ctx.parseElementText(null, "EmptyValue", null));
        // When present, ValueCData content replaces any Value read above.
        if(ctx.isAt(null, "ValueCData")) {
            ctx.parsePastStartTag(null, "ValueCData");
            setValue(ctx.parseContentText());
            ctx.parsePastEndTag(null, "ValueCData");
        }
        // The list is null when its element is absent, and getProperty relies on that to tell a
        // single Boolean from a boolean list.
        _valueList = !ctx.getUnmarshaller(25).isPresent(ctx) ? null : (CmdbSimpleValuesList)ctx.getUnmarshaller(25).unmarshal(null, ctx);

        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(23).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);

        MarshallingContext mshctx1 = ctx.element(0, "Key", getKey())
        								.element(0, "Type", CmdbSimpleTypeSerializer.serialize(getType()));
        
        // Of Value, EmptyValue and ValueCData, an empty memento writes only EmptyValue.
        if(isAtomic())
        {
            mshctx1 = mshctx1.element(0, "Value", getValue().toString());
        }
        
        if(isEmpty())
        {
            mshctx1 = mshctx1.element(0, "EmptyValue", jibXGetIsEmptyValue());
        }
       	
        if(isCdata())
        {
            ctx.startTag(0, "ValueCData");
            try
            {
                // The CDATA text and end tag go through the context returned by the element chain;
                // an IOException becomes a JiBXException naming the key.
                mshctx1.writeCData(getValue().toString()).endTag(0, "ValueCData");
            }
            catch (java.io.IOException e)
            {
                throw new JiBXException("cannot write value of property " + getKey(), e);
            }
        }
        
        // The value list is written whenever one is held, independent of the predicates above.
        if(_valueList != null)
        {
        	CmdbSimpleValuesList list = _valueList;
        	((IMarshallingContext)ctx).getMarshaller(25,
        			"com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList").marshal(list, ctx);
        }

        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ((IMarshallingContext)ctx).getMarshaller(23, "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 23;
    }
    
    static public final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";
}
