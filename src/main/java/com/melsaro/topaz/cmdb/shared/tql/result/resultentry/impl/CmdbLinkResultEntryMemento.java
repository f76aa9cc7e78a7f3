/*
 * Converts a link result entry to and from XML through JiBX. An instance serves one direction: the
 * public constructor wraps an entry to write, and the private one, reached through
 * JiBX_binding_newinstance_1_0, starts an empty holder to read into. Writing emits End1 and End2
 * as int attributes, then the element number through a PatternElementNumberMemento, then a Links
 * element with one CmdbLinkMemento per link. Reading gathers the same pieces into the _loaded
 * fields, and once Links is consumed, postSet builds the entry that getLoadedEntry returns.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CmdbLinkResultEntryMemento implements IUnmarshallable,
		IMarshallable {
	/**
	 * Set only on the writing path; the private constructor leaves it null, and every marshal
	 * helper reads through it.
	 */
	private CmdbLinkResultEntry _toStoreEntry;
	/**
	 * Null until postSet runs at the end of JiBX_binding_unmarshal_1_0.
	 */
	private CmdbLinkModifiableResultEntry _loadedEntry;
	private PatternElementNumber _loadedLinkNumber;
	private PatternElementNumber _loadedEnd1Number;
	private PatternElementNumber _loadedEnd2Number;
	private CmdbLinks _loadedCmdbLinks;

	private CmdbLinkResultEntryMemento() {
	}

	public CmdbLinkResultEntryMemento(CmdbLinkResultEntry resultEntry) {
		setToStoreEntry(resultEntry);
	}

	/**
	 * Wraps the stored entry's element number so the marshaller at index 35 can write it.
	 */
	private PatternElementNumberMemento getLinkNumber() {
		PatternElementNumberMemento memento = new PatternElementNumberMemento(
				getToStoreEntry().getElementNumber());

		return memento;
	}

	private Iterator getLinksIterator() {
		// Builds all link mementos up front, with the list sized to the entry's link count, and
		// returns a plain iterator over them.
		List linksMementosList = new ArrayList(getToStoreEntry().size());
		ReadOnlyIterator iter = getToStoreEntry().getLinks().getLinksIterator();
		while (iter.hasNext()) {
			CmdbLink cmdbLink = (CmdbLink) iter.next();
			CmdbLinkMemento memento = new CmdbLinkMemento(cmdbLink);
			linksMementosList.add(memento);
		}
		return linksMementosList.iterator();
	}

	/**
	 * Takes the element number back out of the memento the unmarshaller produced; a null number
	 * fails in setLoadedLinkNumber.
	 */
	private void addLinkNumber(Object xmlElementNumber) {
		PatternElementNumberMemento memento = (PatternElementNumberMemento) xmlElementNumber;

		PatternElementNumber linkNumber = memento.getLoadedElementNumber();

		setLoadedLinkNumber(linkNumber);
	}

	/**
	 * Each child of Links must be a CmdbLinkMemento or the cast throws ClassCastException; links
	 * collect in the lazily created set.
	 */
	private void addLink(Object xmlCmdbLink) {
		CmdbLinkMemento cmdbLinkMemento = (CmdbLinkMemento) xmlCmdbLink;
		CmdbLink cmdbLink = cmdbLinkMemento.getLoadedLink();
		getLoadedCmdbLinks().add(cmdbLink);
	}

	/**
	 * Needs the link number and both end numbers already loaded, so the attributes and the element
	 * number must be read before it runs; the collected links are then copied in through
	 * add(CmdbLinks).
	 */
	private void postSet() {
		CmdbLinkModifiableResultEntry resultEntry = ResultEntryFactory
				.createCmdbLinkModifiableResultEntry(getLoadedLinkNumber(),
						getLoadedEnd1Number(), getLoadedEnd2Number());

		setLoadedEntry(resultEntry);

		getLoadedEntry().add(getLoadedCmdbLinks());
	}

	/**
	 * Written as the plain int; for example, end number 4 becomes End1="4".
	 */
	private int getEnd1Number() {
		return getToStoreEntry().getEnd1Number().getNumber();
	}

	/**
	 * Rebuilds a PatternElementNumber from the attribute's int through
	 * PatternElementNumberFactory.
	 */
	private void addEnd1Number(int elementNumber) {
		PatternElementNumber end1Number = PatternElementNumberFactory
				.createElementNumber(elementNumber);
		setLoadedEnd1Number(end1Number);
	}

	private int getEnd2Number() {
		return getToStoreEntry().getEnd2Number().getNumber();
	}

	private void addEnd2Number(int elementNumber) {
		PatternElementNumber end2Number = PatternElementNumberFactory
				.createElementNumber(elementNumber);
		setLoadedEnd2Number(end2Number);
	}

	private CmdbLinkResultEntry getToStoreEntry() {
		return _toStoreEntry;
	}

	private void setToStoreEntry(CmdbLinkResultEntry toStoreEntry) {
		if (toStoreEntry == null) {
			throw new IllegalArgumentException("toStoreEntry was null");
		}
		_toStoreEntry = toStoreEntry;
	}

	public CmdbLinkModifiableResultEntry getLoadedEntry() {
		return _loadedEntry;
	}

	private void setLoadedEntry(CmdbLinkModifiableResultEntry loadedEntry) {
		if (loadedEntry == null) {
			throw new IllegalArgumentException("loadedEntry was null");
		}
		_loadedEntry = loadedEntry;
	}

	private PatternElementNumber getLoadedLinkNumber() {
		return _loadedLinkNumber;
	}

	private void setLoadedLinkNumber(PatternElementNumber linkNumber) {
		if (linkNumber == null) {
			throw new IllegalArgumentException("Loaded link number was null");
		}
		_loadedLinkNumber = linkNumber;
	}

	private PatternElementNumber getLoadedEnd1Number() {
		return _loadedEnd1Number;
	}

	private void setLoadedEnd1Number(PatternElementNumber end1Number) {
		if (end1Number == null) {
			throw new IllegalArgumentException(
					"Loaded end1 number was null");
		}
		_loadedEnd1Number = end1Number;
	}

	private PatternElementNumber getLoadedEnd2Number() {
		return _loadedEnd2Number;
	}

	private void setLoadedEnd2Number(PatternElementNumber end2Number) {
		if (end2Number == null) {
			throw new IllegalArgumentException(
					"Loaded end2 number was null");
		}
		_loadedEnd2Number = end2Number;
	}

	/**
	 * Created on first use, so an empty Links element still gives postSet an empty set rather than
	 * null.
	 */
	private CmdbLinks getLoadedCmdbLinks() {
		if (_loadedCmdbLinks == null) {
			setLoadedCmdbLinks(CmdbLinkFactory.createLinks());
		}
		return _loadedCmdbLinks;
	}

	private void setLoadedCmdbLinks(CmdbLinks cmdbLinks) {
		if (cmdbLinks == null) {
			throw new IllegalArgumentException(
					"Loaded CmdbLinks was null");
		}
		_loadedCmdbLinks = cmdbLinks;
	}
	
	// JiBX-generated code ===========

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

	public static CmdbLinkResultEntryMemento JiBX_binding_newinstance_1_0(
			UnmarshallingContext ctx) throws JiBXException {
		return new CmdbLinkResultEntryMemento();
	}

	/**
	 * Sets the two end numbers that postSet later needs to build the entry.
	 */
	public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx)
			throws JiBXException {
		ctx.pushObject(this);

		addEnd1Number(ctx.attributeInt(null, "End1"));
		addEnd2Number(ctx.attributeInt(null, "End2"));

		ctx.popObject();
	}

	public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
			throws JiBXException {
		ctx.pushObject(this);

		// The element number comes first in the content; it is read through the unmarshaller at
		// index 35 and passed to addLinkNumber.
		addLinkNumber(((IUnmarshallingContext) ctx).getUnmarshaller(35)
				.unmarshal(null, ctx));
		ctx.parsePastStartTag(null, "Links");
		// Unmarshals every child element until the closing tag of Links.
		while (!ctx.isEnd()) {
			addLink(ctx.unmarshalElement());
		}
		ctx.parsePastEndTag(null, "Links");

		ctx.popObject();

		// Runs after popObject, when every part of the entry has been read.
		postSet();
	}

	/**
	 * Hands this instance to the context's unmarshaller at index 38, the index JiBX_getIndex
	 * reports for this class.
	 */
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller(38).unmarshal(this, ctx);
	}

	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx)
			throws JiBXException {
		ctx.pushObject(this);

		// Both end numbers of the stored entry are written as decimal strings.
		ctx.attribute(0, "End1", Utility.serializeInt(getEnd1Number()))
				.attribute(0, "End2", Utility.serializeInt(getEnd2Number()));

		ctx.popObject();
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
			throws JiBXException {
		ctx.pushObject(this);

		// The element number is written before the Links element, in the same order
		// JiBX_binding_unmarshal_1_0 reads it.
		PatternElementNumberMemento linkNumber = getLinkNumber();

		((IMarshallingContext) ctx)
				.getMarshaller(35,
						"com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento")
				.marshal(linkNumber, ctx);

		ctx.startTag(0, "Links");
		{
			Iterator mementoIter = getLinksIterator();
			while (mementoIter.hasNext()) {
				Object o = mementoIter.next();
				// A non-marshallable item stops marshalling with a JiBXException naming its class,
				// or NULL for a null item.
				if (!(o instanceof IMarshallable)) {
					String s = new StringBuffer(
							"Collection item of type ")
							.append(o != null ? o.getClass().getName()
									: "NULL").append(
									" has no binding defined").toString();
					throw new JiBXException(s);
				} else {
					((IMarshallable) o).marshal(ctx);
				}
			}
		}
		ctx.endTag(0, "Links");

		ctx.popObject();
	}

	/**
	 * Delegates to the marshaller registered under index 38 with this class's name.
	 */
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx
				.getMarshaller(38,
						"com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbLinkResultEntryMemento")
				.marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 38;
	}
}
