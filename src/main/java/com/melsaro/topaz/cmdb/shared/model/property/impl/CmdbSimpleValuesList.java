/*
 * Wraps the values of a string or integer property list as CmdbAtomicValue items so the list can
 * be written to and read from XML through JiBX. Built from CmdbPropertyValues, it wraps each value
 * in iteration order. getResolvedValues goes the other way, reading each item's loaded value as a
 * String and rebuilding a string or integer values collection for the given type. Unmarshalling
 * starts from an instance made by the no-argument constructor and appends each child element the
 * context reads. Marshalling asks each item to write itself.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CmdbSimpleValuesList implements IUnmarshallable, IMarshallable {
	
	/**
	 * Items in insertion order; stays null on an unmarshalled instance until its first child
	 * element is added.
	 */
	private List _valuesList;
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

	//empty constructor for jibx
	@SuppressWarnings("unused")
	private CmdbSimpleValuesList() {
	}
	
	/**
	 * create a wrapper for a simple collection type (CmdbPropertyValues  )
	 */
	public CmdbSimpleValuesList(CmdbPropertyValues valueList) {
		// Sized to the source count. Source order is kept, so the i-th item wraps the i-th value
		// the source iterator returns.
		List wrappedList = new ArrayList(valueList.size());
		ReadOnlyIterator iter = valueList.valuesIterator();
		while (iter.hasNext()) {
			Object value = iter.next();
			CmdbAtomicValue wrappedValue = getAtomicValue(value);
			wrappedList.add(wrappedValue);
		}
		setValuesList(wrappedList);
	}
	
	private CmdbAtomicValue getAtomicValue(Object value) {
		CmdbAtomicValue wrappedValue = new CmdbAtomicValue(value);
		return wrappedValue;
	}
	
	private Iterator getValuesIterator() {
		return getValuesList().iterator();
	}
	
	private void addValue(Object object) {	
		// The no-argument constructor leaves the list null, so it is created on the first added
		// item.
		if (getValuesList() == null) {
			setValuesList(new ArrayList());
		}
		getValuesList().add(object);
	}
	
	
//	-------------- handle simple values
	
	private CmdbPropertyValues convertToPropertyValues(CmdbSimpleType type, List valueList) {
		CmdbPropertyValues propertyValues = getPropertyValuesInstance(type);
		// A null list, as after unmarshalling a Values element with no children, yields an empty
		// collection of the requested kind.
		if (valueList != null) {
			Iterator iter = valueList.iterator();
			while (iter.hasNext()) {
				CmdbAtomicValue atomicValue = (CmdbAtomicValue) iter.next();
				// Both list types read the loaded value as a String. For an integer list "42"
				// becomes 42, and a non-numeric string makes Integer.valueOf throw
				// NumberFormatException.
				String stringValue = (String) atomicValue.getLoadedValue();
				if (CmdbSimpleTypes.CmdbStringList.equals(type)) {
					((Collection) propertyValues).add(stringValue);
				}
				if (CmdbSimpleTypes.CmdbIntegerList.equals(type)) {
					((Collection) propertyValues).add(Integer.valueOf(stringValue));
				}
			}
		}
		return propertyValues;
	}

	private CmdbPropertyValues getPropertyValuesInstance(CmdbSimpleType type) {
		if (CmdbSimpleTypes.CmdbStringList.equals(type)) {
			return CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
		}
		if (CmdbSimpleTypes.CmdbIntegerList.equals(type)) {
			return CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
		}
		// Any type other than the string or integer list fails here, before any item is read.
		throw new CmdbException("Type = " + type +" list is not supported.");
	}

	/**
	* loads the list back to a CmdbPropertyValues type based on passed type.
	* should be used for simple collections types only (CmdbSimpleValuesList).
	*/
	public CmdbPropertyValues getResolvedValues(CmdbSimpleType type) {
		// Builds a new collection on each call, leaving this list unchanged.
		CmdbPropertyValues cmdbPropertyValues = convertToPropertyValues(type, this.getValuesList());
		return cmdbPropertyValues;
	}

	/**
	 * @return Returns the valuesList.
	 */
	public List getValuesList() {
		return _valuesList;
	}

	/**
	 * @param valuesList The valuesList to set.
	 */
	private void setValuesList(List valuesList) {
		// Rejects null so the constructor path always ends with a list set.
		if (valuesList == null) {
			throw new IllegalArgumentException("valuesList was null");
		}
		this._valuesList = valuesList;
	}

	public static CmdbSimpleValuesList JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
	   return new CmdbSimpleValuesList();
	}

	public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
	   ctx.pushObject(this);
	   // Reads child elements until the enclosing end tag, appending each in document order. The
	   // surrounding Values start and end tags are consumed by the caller.
	   while (!ctx.isEnd()) {
	      Object item = ctx.unmarshalElement();
	      addValue(item);
	   }
	   ctx.popObject();
	}

	/**
	 * Delegates to the unmarshaller the context holds at this class's index.
	 */
	public void unmarshal(org.jibx.runtime.IUnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
	((org.jibx.runtime.IUnmarshaller)ctx.getUnmarshaller(this.JiBX_getIndex())).unmarshal(this, ctx);
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
	ctx.pushObject(this);
	Iterator valuesIter = getValuesIterator();
	while (valuesIter.hasNext()) {
	   Object item = valuesIter.next();
	   // A null or non-marshallable item aborts with a JiBXException naming its class, after
	   // earlier items have already been written.
	   if (item instanceof IMarshallable) {
	      ((IMarshallable)item).marshal(ctx);
	   } else {
	   	  String message = "Collection item of type " + (item==null ? "NULL" : item.getClass().getName()) + " has no binding defined";
	      throw new JiBXException(message);
	   }
	}
	ctx.popObject();
	}

	/**
	 * Delegates to the marshaller the context holds at this class's index under this class name.
	 */
	public void marshal(org.jibx.runtime.IMarshallingContext ctx) throws org.jibx.runtime.JiBXException {  
	 ((org.jibx.runtime.IMarshaller)ctx.getMarshaller(this.JiBX_getIndex(), "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList")).marshal(this, ctx);
	}

	/**
	 * Index that marshal and unmarshal both use to find this class's handler in the context.
	 */
	public int JiBX_getIndex() { return 25; }
}
