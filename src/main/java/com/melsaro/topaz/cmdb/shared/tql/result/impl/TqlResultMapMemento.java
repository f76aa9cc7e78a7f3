/*
 * Carries a TQL result map to and from XML through JiBX. A memento made with the public
 * constructor holds the map to write. Marshalling writes the version first, then an ObjectEntries
 * element and a LinkEntries element, each filled by wrapping every result entry in its own
 * memento. A memento made by JiBX through the private constructor starts with an empty modifiable
 * map and fills it while reading the same three parts in the same order; callers then take the
 * result from getLoadedMap. The writing side has no loaded map and the reading side has no map to
 * store, so each memento serves one direction only.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbLinkResultEntryMemento;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbObjectResultEntryMemento;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionMemento;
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

public class TqlResultMapMemento implements IUnmarshallable, IMarshallable {

  /**
   * Map to write; set only by the public constructor, which refuses null.
   */
  private TqlResultMap _toStoreResultMap;
  /**
   * Map being filled during reading; set only by the private constructor.
   */
  private TqlModifiableResultMap _loadedMap;
  public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

  private TqlResultMapMemento() {
    //for jibx
    this.setLoadedMap(TqlResultFactory.createModifiableResultMap());
  }

  //getter for jibx marshalling
  private Iterator getObjectResultEntriesIterator() {
    // Builds a snapshot of every object entry wrapped as a memento, so marshalling walks a plain
    // Iterator over memento objects rather than the map's own iterator.
    List resultEntriesList = new ArrayList();
    ReadOnlyIterator iter = getToStoreResultMap().getObjectResultEntryIterator();
    while (iter.hasNext()) {
      CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) iter.next();
      CmdbObjectResultEntryMemento memento = new CmdbObjectResultEntryMemento(resultEntry);
      resultEntriesList.add(memento);
    }
    return resultEntriesList.iterator();
  }

  //getter for jibx marshalling
  private Iterator getLinkResultEntriesIterator() {
    // Builds the same kind of snapshot from the link entries.
    List resultEntriesList = new ArrayList();
    ReadOnlyIterator iter = getToStoreResultMap().getLinkResultEntryIterator();
    while (iter.hasNext()) {
      CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) iter.next();
      CmdbLinkResultEntryMemento memento = new CmdbLinkResultEntryMemento(resultEntry);
      resultEntriesList.add(memento);
    }
    return resultEntriesList.iterator();
  }

  //setter for jibx unmarshalling
  private void addObjectResultEntry(Object xmlResultEntry) {
    CmdbObjectResultEntryMemento resultEntryMemento = (CmdbObjectResultEntryMemento)xmlResultEntry;
    CmdbObjectResultEntry resultEntry = resultEntryMemento.getLoadedEntry();
    // Adds the entry's objects under the element number they were read with, so the loaded map
    // keeps the original grouping.
    getLoadedMap().addObjects(resultEntry.getElementNumber(), resultEntry.getObjects());
  }

  private void addLinkResultEntry(Object xmlResultEntry) {
    CmdbLinkResultEntryMemento resultEntryMemento = (CmdbLinkResultEntryMemento)xmlResultEntry;
    CmdbLinkResultEntry resultEntry = resultEntryMemento.getLoadedEntry();
    // Hands the whole link entry to the loaded map, whereas objects are added by element number
    // and collection.
    getLoadedMap().addLinks(resultEntry);
  }

  private CmdbVersionMemento getVersion() {
    CmdbVersion cmdbVersion = getToStoreResultMap().getCmdbVersion();
    CmdbVersionMemento memento = new CmdbVersionMemento(cmdbVersion);
    return memento;
  }

  private void addVersion(Object xmlVersion) {
    CmdbVersionMemento memento = (CmdbVersionMemento)xmlVersion;
    CmdbVersion cmdbVersion = memento.getLoadedVersion();
    // Stores the version that was read on the loaded map through the modifiable setter.
    getLoadedMap().setVersion(cmdbVersion);
  }

  public TqlResultMapMemento(TqlResultMap toStoreResultMap) {
    setToStoreResultMap(toStoreResultMap);
  }

  private TqlResultMap getToStoreResultMap() {
    return _toStoreResultMap;
  }

  /**
   * Warning: may not BE NULL!!! ever!
   */
  private void setToStoreResultMap(TqlResultMap toStoreResultMap) {
    if (toStoreResultMap == null) {
      throw new IllegalArgumentException("toStoreResultMap was null");
    }
    this._toStoreResultMap = toStoreResultMap;
  }

  public TqlModifiableResultMap getLoadedMap() {
    return _loadedMap;
  }


  /**
   * Warning: may not BE NULL!!! ever!
   */
  private void setLoadedMap(TqlModifiableResultMap loadedMap) {
    if (loadedMap == null) {
      throw new IllegalArgumentException("loadedMap was null");
    }
    this._loadedMap = loadedMap;
  }

  public static TqlResultMapMemento JiBX_binding_newinstance_1_0(UnmarshallingContext unmarshallingContext) throws JiBXException {
    // JiBX calls this to create a reading-side memento, which starts with an empty modifiable map.
    return new TqlResultMapMemento();
  }

  public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext unmarshallingContext) throws JiBXException {
    // Pushes this memento onto the context's object stack for the whole read; it is popped at the
    // end.
    unmarshallingContext.pushObject(this);

    //reading the version
    addVersion(((IUnmarshallingContext) unmarshallingContext).getUnmarshaller(39).unmarshal(null,
                                                                                            unmarshallingContext));

    //reading the objects container
    unmarshallingContext.parsePastStartTag(null, "ObjectEntries");
    // Reads one object entry memento per child until the closing ObjectEntries tag; an empty
    // container adds nothing.
    while (!unmarshallingContext.isEnd()) {
      addObjectResultEntry(unmarshallingContext.unmarshalElement());
    }
    unmarshallingContext.parsePastEndTag(null, "ObjectEntries");

    //reading the links container
    unmarshallingContext.parsePastStartTag(null, "LinkEntries");
    while (!unmarshallingContext.isEnd()) {
      addLinkResultEntry(unmarshallingContext.unmarshalElement());
    }
    unmarshallingContext.parsePastEndTag(null, "LinkEntries");

    unmarshallingContext.popObject();
  }

  public void unmarshal(IUnmarshallingContext unmarshallingContext) throws JiBXException {
    // Delegates to the unmarshaller the context holds under this class's own index, the value
    // JiBX_getIndex returns.
    unmarshallingContext.getUnmarshaller(36).unmarshal(this, unmarshallingContext);
  }

  public final void JiBX_binding_marshal_1_0(MarshallingContext marshallingContext) throws JiBXException {
    marshallingContext.pushObject(this);

    // The version is written first because the reading side expects it ahead of both entry
    // containers.
    CmdbVersionMemento version = getVersion();
    //marshalling version
    ((IMarshallingContext) marshallingContext).getMarshaller(39, "com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionMemento").marshal(version, marshallingContext);

    //marshalling the objects
    MarshallingContext ctx2 = marshallingContext.startTag(0, "ObjectEntries");
    Iterator objectEntries = getObjectResultEntriesIterator();
    while (objectEntries.hasNext()) {
      Object item = objectEntries.next();
      // An entry that cannot marshal itself stops the whole write with a JiBXException naming its
      // class, or NULL for a null item.
      if (item instanceof IMarshallable) {
        ((IMarshallable)item).marshal(marshallingContext);
      }else{
        String message = new StringBuffer("Collection item of type ").append(item != null ? item.getClass().getName() : "NULL").append(" has no binding defined").toString();
        throw new JiBXException(message);
      }
    }
    marshallingContext.endTag(0, "ObjectEntries");

    //marshalling the links
    marshallingContext.startTag(0, "LinkEntries");
    Iterator linkEntries = getLinkResultEntriesIterator();
    while (linkEntries.hasNext()) {
      Object item = linkEntries.next();
      if (item instanceof IMarshallable) {
        ((IMarshallable)item).marshal(marshallingContext);
      }else{
        String message = new StringBuffer("Collection item of type ").append(item != null ? item.getClass().getName() : "NULL").append(" has no binding defined").toString();
        throw new JiBXException(message);
      }
    }
    ctx2.endTag(0, "LinkEntries");

    marshallingContext.popObject();
  }

  public void marshal(IMarshallingContext marshallingContext) throws JiBXException {
    // Marshals through the marshaller held under this class's own index, passing this class name.
    marshallingContext.getMarshaller(36, "com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultMapMemento").marshal(this, marshallingContext);
  }

  public int JiBX_getIndex() {
      return 36;
  }
}
