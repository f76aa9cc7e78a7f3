/*
 * Converts a CMDB object result entry to and from XML through JiBX. For writing, the public
 * constructor holds the source entry, and marshalling wraps its element number and each of its
 * objects in mementos, written as an element-number element followed by an "Objects" element. For
 * reading, JiBX builds an empty instance, the element number is read first and creates the
 * modifiable loaded entry, then each child of "Objects" is added to it, and getLoadedEntry returns
 * the result. The element number must come before the objects because addObject writes into the
 * entry that addElementNumber created.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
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

public class CmdbObjectResultEntryMemento implements IUnmarshallable, IMarshallable {

	/**
	 * Set only by the public constructor and read only while marshalling, so an instance built for
	 * unmarshalling keeps it null.
	 */
	private CmdbObjectResultEntry _toStoreEntry;
	/**
	 * Stays null until addElementNumber runs during unmarshalling; an instance built for
	 * marshalling never sets it.
	 */
	private CmdbObjectModifiableResultEntry _loadedEntry;

	/**
	 * Reached only through JiBX_binding_newinstance_1_0, so unmarshalling can start without a
	 * source entry and without the null check in setToStoreEntry.
	 */
	private CmdbObjectResultEntryMemento(){}

	public CmdbObjectResultEntryMemento(CmdbObjectResultEntry resultEntry)
	{
		setToStoreEntry(resultEntry);
	}

	private PatternElementNumberMemento getElementNumber(){

		PatternElementNumberMemento memento = new PatternElementNumberMemento(getToStoreEntry().getElementNumber());
		return memento;
	}

	/**
	 * Builds a separate list of CmdbObjectMemento wrappers, presized from the entry's size(), so
	 * the marshal loop walks that list rather than the entry's own read-only iterator.
	 */
	private Iterator getObjectsIterator()
	{
		List objectsMementosList = new ArrayList(getToStoreEntry().size());
		ReadOnlyIterator iter = getToStoreEntry().getObjects().getObjectsIterator();
		while(iter.hasNext())
		{
			CmdbObject cmdbObject = (CmdbObject)iter.next();
			CmdbObjectMemento memento = new CmdbObjectMemento(cmdbObject);
			objectsMementosList.add(memento);
		}

		return objectsMementosList.iterator();
	}

	/**
	 * Must run before any addObject call: it sets the loaded entry, built from the element number
	 * just read, that later objects are added to.
	 */
	private void addElementNumber(Object xmlElementNumber)
	{
		PatternElementNumberMemento memento = (PatternElementNumberMemento)xmlElementNumber;
		PatternElementNumber elementNumber = memento.getLoadedElementNumber();
		CmdbObjectModifiableResultEntry resultEntry = ResultEntryFactory.createCmdbObjectModifiableResultEntry(elementNumber);
		setLoadedEntry(resultEntry);
	}

	/**
	 * Depends on addElementNumber having set the loaded entry; if it has not, getLoadedEntry
	 * returns null and the add call throws NullPointerException.
	 */
	private void addObject(Object xmlCmdbObject)
	{
		CmdbObjectMemento cmdbObjectMemento = (CmdbObjectMemento)xmlCmdbObject;
		CmdbObject cmdbObject = cmdbObjectMemento.getLoadedObject();
		getLoadedEntry().add(cmdbObject);
	}

	private CmdbObjectResultEntry getToStoreEntry(){return _toStoreEntry;}

	private void setToStoreEntry(CmdbObjectResultEntry toStoreEntry)
	{
		if(toStoreEntry == null) throw new IllegalArgumentException("toStoreEntry was null");
		_toStoreEntry = toStoreEntry;
	}

	public CmdbObjectModifiableResultEntry getLoadedEntry(){return _loadedEntry;}

	private void setLoadedEntry(CmdbObjectModifiableResultEntry loadedEntry)
	{
		if(loadedEntry == null)throw new IllegalArgumentException("loadedEntry was null");
		_loadedEntry = loadedEntry;
	}

	public static CmdbObjectResultEntryMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new CmdbObjectResultEntryMemento();
	}

	public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);


		// Index 35 is the same index used below to marshal PatternElementNumberMemento, so this
		// reads the element-number element that marshalling writes first.
		addElementNumber(((IUnmarshallingContext)ctx).getUnmarshaller(35).unmarshal(null, ctx));
		ctx.parsePastStartTag(null, "Objects");
		// Reads child elements until the closing Objects tag; an empty Objects element leaves the
		// loaded entry with no objects.
		while(!ctx.isEnd())
			addObject(ctx.unmarshalElement());
		ctx.parsePastEndTag(null, "Objects");

		ctx.popObject();
	}

	/**
	 * Delegates to the unmarshaller at index 37, the index this class reports from JiBX_getIndex,
	 * which deals with the enclosing element.
	 */
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller(37).unmarshal(this, ctx);
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);


		// Output order matches what JiBX_binding_unmarshal_1_0 expects: element number first, then
		// the Objects wrapper.
		PatternElementNumberMemento elementNumber = getElementNumber();
		((IMarshallingContext)ctx).getMarshaller(35, "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento").marshal(elementNumber, ctx);
		ctx.startTag(0, "Objects");

		Iterator objectsIterator = getObjectsIterator();
		while(objectsIterator.hasNext())
		{
			Object item = objectsIterator.next();
			// Any item that does not implement IMarshallable stops marshalling with a
			// JiBXException naming its class, or NULL for a null item.
			if (!(item instanceof IMarshallable)) {
				String message = new StringBuffer("Collection item of type ").append
					((item != null) ? (item.getClass().getName()) : "NULL").append
					(" has no binding defined").toString();
				throw new JiBXException(message);
			}
			((IMarshallable)item).marshal(ctx);
		}

		ctx.endTag(0, "Objects");

		ctx.popObject();
	}


	/**
	 * Looks up marshaller 37 by this class's name, matching the index from JiBX_getIndex, instead
	 * of writing content directly.
	 */
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller(37, "com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbObjectResultEntryMemento").marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 37;
	}

	// Fields.
	public static final String JiBX_bindingList =
			"|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";
}
