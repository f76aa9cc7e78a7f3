/*
 * Checks the shared model types: object and link IDs, property values and how they compare, graphs
 * with their copies and XML form, and per-class bulk update counts. Small helpers build property
 * sets in a given order, sample host objects and contains links, and in-memory serialization round
 * trips. Each test builds its own values, so no state is shared between tests.
 */
package com.melsaro.topaz.cmdb.shared.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedModelDataInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.PropertyComparisonUtil;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ModelTypesTest
{
    /**
     * Adds the properties in array order, so the ID test can feed the same properties in two
     * orders.
     */
    private static CmdbProperties properties(CmdbProperty[] props)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        for (int i = 0; i < props.length; i++)
        {
            properties.add(props[i]);
        }
        return properties;
    }

    /**
     * Writes the object with Java serialization to a byte array and reads it back, so callers can
     * check equality or identity of the copy that is read.
     */
    private static Object serializeAndRead(Object o) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void idsAreEqualByDigestAndSurviveBytesStringAndSerialization() throws Exception
    {
        CmdbObjectID id = CmdbObjectID.Factory.createObjectID("host-1");
        // Equal name strings give back the very same ID instance.
        assertSame(id, CmdbObjectID.Factory.createObjectID("host-1"));
        assertNotEquals(id, CmdbObjectID.Factory.createObjectID("host-2"));
        // Each call without arguments makes a new ID, so two of them never compare equal.
        assertNotEquals(CmdbObjectID.Factory.createObjectID(), CmdbObjectID.Factory.createObjectID());

        // the 16 bytes the DAL writes, the string form and the two longs all give the ID back
        byte[] bytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id);
        // Sixteen bytes, the same width as the two longs restored below.
        assertEquals(16, bytes.length);
        assertEquals(id, CmdbObjectID.Factory.restoreObjectID(bytes));
        assertEquals(id, CmdbObjectID.Factory.restoreObjectID(bytes, false));
        assertEquals(id, CmdbObjectID.Factory.restoreObjectID(id.toString()));
        AbstractCMDBDigest digest = (AbstractCMDBDigest) id;
        assertEquals(id, CmdbObjectID.Factory.restoreObjectID(digest.getMostSign(), digest.getLeastSign()));
        // Even after serialization, an object ID comes back as the same instance.
        assertSame(id, serializeAndRead(id));
        try
        {
            // A string that is not an ID form is rejected with IllegalArgumentException.
            CmdbObjectID.Factory.restoreObjectID("not an id");
            fail("not an ID string");
        }
        catch (IllegalArgumentException e)
        {
        }

        // IDs of properties do not depend on the order the properties come in
        CmdbProperty name = CmdbPropertyFactory.createProperty("name", "web");
        CmdbProperty port = CmdbPropertyFactory.createProperty("port", new Integer(80));
        CmdbProperties ordered = properties(new CmdbProperty[]{name, port});
        CmdbProperties reversed = properties(new CmdbProperty[]{port, name});
        CmdbProperties other = properties(new CmdbProperty[]{name, CmdbPropertyFactory.createProperty("port", new Integer(81))});
        // The ID is taken from the property iterator and its size; the reversed set gives the same
        // ID, and changing port from 80 to 81 gives a different one.
        CmdbObjectID byProperties = CmdbObjectID.Factory.createObjectID(ordered.getPropertiesIterator(), ordered.size());
        assertEquals(byProperties, CmdbObjectID.Factory.createObjectID(reversed.getPropertiesIterator(), reversed.size()));
        assertNotEquals(byProperties, CmdbObjectID.Factory.createObjectID(other.getPropertiesIterator(), other.size()));

        // link IDs: of the type and both ends, in order
        CmdbObjectID end = CmdbObjectID.Factory.createObjectID("host-2");
        CmdbLinkID linkID = CmdbLinkID.Factory.createLinkID("contains", id, end);
        assertEquals(linkID, CmdbLinkID.Factory.createLinkID("contains", id, end));
        // Swapping the ends, or changing the link type, gives a different ID.
        assertNotEquals(linkID, CmdbLinkID.Factory.createLinkID("contains", end, id));
        assertNotEquals(linkID, CmdbLinkID.Factory.createLinkID("uses", id, end));
        // Marks a link ID as distinct from an object ID.
        assertFalse(linkID.isObjectID());
        assertEquals(linkID, CmdbLinkID.Factory.restoreLinkID(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) linkID)));
        assertEquals(linkID, CmdbLinkID.Factory.restoreLinkID(linkID.toString()));
        assertEquals(linkID, serializeAndRead(linkID));
    }

    @Test
    public void propertyValuesCompareByTypeAndContent()
    {
        CmdbProperty text = CmdbPropertyFactory.createProperty("size", "1");
        CmdbProperty number = CmdbPropertyFactory.createProperty("size", new Integer(1));
        // The property type follows the Java value: a String gives CmdbString and an Integer gives
        // CmdbInteger.
        assertSame(CmdbSimpleTypes.CmdbString, text.getType());
        assertSame(CmdbSimpleTypes.CmdbInteger, number.getType());
        // The same name and an equal value return the same property instance.
        assertSame(number, CmdbPropertyFactory.createProperty("size", new Integer(1)));
        // The text "1" and the number 1 differ, because their types differ.
        assertNotEquals(text, number);
        assertFalse(PropertyComparisonUtil.hasTheSameValue(text, number));

        // dates by time (a Timestamp read from the database), bytes by content
        long now = System.currentTimeMillis();
        CmdbProperty date = CmdbPropertyFactory.createProperty("changed", new Date(now));
        CmdbProperty timestamp = CmdbPropertyFactory.createProperty("changed", new Timestamp(now));
        // A Date and a Timestamp with the same milliseconds hold the same value and are equal.
        assertTrue(PropertyComparisonUtil.hasTheSameValue(date, timestamp));
        assertEquals(date, timestamp);
        CmdbProperty bytes = CmdbPropertyFactory.createProperty("data", new byte[]{1, 2, 3});
        // Byte arrays compare by content, so an array of a different length does not match.
        assertTrue(PropertyComparisonUtil.hasTheSameValue(bytes, CmdbPropertyFactory.createProperty("data", new byte[]{1, 2, 3})));
        assertFalse(PropertyComparisonUtil.hasTheSameValue(bytes, CmdbPropertyFactory.createProperty("data", new byte[]{1, 2})));

        // missing and empty values
        CmdbProperty empty = CmdbPropertyFactory.createEmptyProperty("size", CmdbSimpleTypes.CmdbInteger);
        // An empty property still carries its type, here CmdbInteger.
        assertTrue(empty.isValueEmpty());
        // Two nulls count as the same value; null against a real value does not.
        assertTrue(PropertyComparisonUtil.hasTheSameValue(null, null));
        assertFalse(PropertyComparisonUtil.hasTheSameValue(number, null));
        assertTrue(PropertyComparisonUtil.hasTheSameValue(empty, CmdbPropertyFactory.createEmptyProperty("size", CmdbSimpleTypes.CmdbInteger)));
        assertFalse(PropertyComparisonUtil.hasTheSameValue(empty, number));
        // Empty against a real value fails in both argument orders.
        assertFalse(PropertyComparisonUtil.hasTheSameValue(number, empty));
        assertNotEquals(number, empty);
        assertNotEquals(empty, number);

        // a default value is the same value as the one it decorates
        CmdbProperty byDefault = CmdbPropertyFactory.createPropertyWithDefaultValue(number);
        // Only the wrapper reports a default value; the wrapped property does not.
        assertTrue(byDefault.hasDefaultValue());
        assertFalse(number.hasDefaultValue());
        assertTrue(PropertyComparisonUtil.hasTheSameValue(byDefault, number));
        assertEquals(number, byDefault);

        // list values: an empty list gives an empty property of the list type
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        CmdbProperty emptyList = CmdbPropertyFactory.createProperty("names", names);
        // An empty list still makes a property, and it is typed as a string list.
        assertTrue(emptyList.isValueEmpty());
        assertSame(CmdbSimpleTypes.CmdbStringList, emptyList.getType());
        names.add("a");
        CmdbProperty list = CmdbPropertyFactory.createProperty("names", names);
        assertFalse(list.isValueEmpty());
        assertSame(CmdbSimpleTypes.CmdbStringList, list.getType());
        try
        {
            // The cast selects the list overload, which rejects null with
            // IllegalArgumentException.
            CmdbPropertyFactory.createProperty("names", (CmdbStringPropertyValues) null);
            fail("null values");
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    /**
     * A host whose ID comes from its name. Its port is the name length (a gives 1, bb 2, ccc 3),
     * and its changed date is fixed at 1000000 ms so read-back values can be compared.
     */
    private static CmdbObject object(String name)
    {
        CmdbProperties props = properties(new CmdbProperty[]{CmdbPropertyFactory.createProperty("name", name),
                CmdbPropertyFactory.createProperty("port", new Integer(name.length())),
                CmdbPropertyFactory.createProperty("changed", new Date(1000000L))});
        return CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(name), "host", props);
    }

    /**
     * A contains link from end1 to end2. Its ID is built from the type and both ends, and it has a
     * single weight property of 7.
     */
    private static CmdbLink link(CmdbObject end1, CmdbObject end2)
    {
        CmdbLinkID id = CmdbLinkID.Factory.createLinkID("contains", end1.getID(), end2.getID());
        return CmdbLinkFactory.createLink(id, end1.getID(), end2.getID(), "contains",
                properties(new CmdbProperty[]{CmdbPropertyFactory.createProperty("weight", new Long(7))}));
    }

    @Test
    public void graphRemovesObjectsWithTheirLinksAndCopiesIndependently() throws Exception
    {
        // Three objects with links a to b, b to c and a to c, so every object is an end of two
        // links.
        CmdbObject a = object("a");
        CmdbObject b = object("bb");
        CmdbObject c = object("ccc");
        CmdbLink ab = link(a, b);
        CmdbLink bc = link(b, c);
        CmdbLink ac = link(a, c);
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(a);
        graph.addObject(b);
        graph.addObject(c);
        graph.addLink(ab);
        graph.addLink(bc);
        graph.addLink(ac);

        // The read-only view and the copy are taken before any removal; later checks show both
        // still hold 3 objects and 3 links.
        CmdbGraph readOnly = graph.toReadOnlyCMDBGraph();
        ModifiableCMDBGraph copy = CmdbGraphFactory.createModifiableCMDBGraph(graph);
        assertEquals(graph, readOnly);

        // b still has links: both go with it
        graph.removeObject(b.getID());
        // Removing b takes its two links with it, leaving a and c joined by ac, with a as the
        // root.
        assertEquals(2, graph.getObjectsAmount());
        assertEquals(1, graph.getLinksAmount());
        assertFalse(graph.containsLink(ab.getID()));
        assertFalse(graph.containsLink(bc.getID()));
        assertTrue(graph.containsLink(ac.getID()));
        assertSame(a, graph.getRoot());

        // a is the source of the last link: c becomes a root
        graph.removeObject(a.getID());
        // Removing a drops the last link, and c becomes the root.
        assertEquals(0, graph.getLinksAmount());
        assertSame(c, graph.getRoot());
        // Asking for a removed object's links gives an empty result rather than an error.
        assertTrue(graph.getLinksFromSource(a.getID()).isEmpty());
        try
        {
            // Removing an object that is no longer in the graph throws IllegalArgumentException.
            graph.removeObject(a.getID());
            fail("object no longer in graph");
        }
        catch (IllegalArgumentException e)
        {
        }

        // the copies made before kept everything
        assertEquals(3, readOnly.getObjectsAmount());
        assertEquals(3, readOnly.getLinksAmount());
        assertEquals(readOnly, copy);
        copy.removeObject(c.getID());
        // The change to the copy leaves the read-only view alone: a still has its two links, ab
        // and ac.
        assertEquals(2, readOnly.getLinksFromSource(a.getID()).size());

        // addGraph adds only what is missing
        graph.addGraph(readOnly);
        // The graph held only c, so a, b and all three links are added without a duplicate c, and
        // a is the root again.
        assertEquals(readOnly, graph);
        assertSame(a, graph.getRoot());
    }

    @Test
    public void graphXmlRoundTrip()
    {
        CmdbObject a = object("a");
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        // The characters < & > must survive XML escaping.
        names.add("x <&> y");
        names.add("z");
        CmdbObject b = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID("b"), "disk",
                properties(new CmdbProperty[]{CmdbPropertyFactory.createProperty("names", names),
                        CmdbPropertyFactory.createEmptyProperty("size", CmdbSimpleTypes.CmdbInteger),
                        CmdbPropertyFactory.createProperty("data", new byte[]{0, -1, 127})}));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(a);
        graph.addObject(b);
        graph.addLink(link(a, b));

        CmdbGraph read = CmdbGraph.Utils.fromXML(CmdbGraph.Utils.toXML(graph));
        assertEquals(graph, read);
        // The date comes back as a Date equal to the one written, 1000000 ms.
        assertEquals(new Date(1000000L), read.getObject(a.getID()).getProperty("changed").getValue());
        // An empty graph also round trips, with no objects.
        assertEquals(0, CmdbGraph.Utils.fromXML(CmdbGraph.Utils.toXML(CmdbGraphFactory.EMPTY_GRAPH)).getObjectsAmount());
    }

    /**
     * Keys each info by its class name; a later info with the same class name replaces the earlier
     * one.
     */
    private static Map byClassName(ReadOnlyIterator infos)
    {
        Map result = new HashMap();
        while (infos.hasNext())
        {
            CmdbUpdatedModelDataInfo info = (CmdbUpdatedModelDataInfo) infos.next();
            result.put(info.getClassName(), info);
        }
        return result;
    }

    @Test
    public void bulkInfoCountsPerClassObjectsAndLinksApart()
    {
        CmdbModifiableModelUpdateBulkInfo counting = CmdbModelUpdateBulkInfoFactory.create();
        // Adds build up per class: 2 and then 3 give 5 hosts added.
        counting.increaseAddedObjectsCount("host", 2);
        counting.increaseAddedObjectsCount("host", 3);
        counting.increaseRemovedObjectsCount("host", 1);
        counting.increaseInputObjectsCount("host", 4);
        // The set replaces the earlier increase of 4, so the input count is 9, not 13.
        counting.setInputObjectsCount("host", 9);
        // Counted among the link infos for class host, apart from the host object infos.
        counting.increaseUpdatedLinksCount("host", 6);
        // A zero increase still registers disk, so there are two object classes.
        counting.increaseAddedObjectsCount("disk", 0);

        CmdbModelUpdateBulkInfo info = counting.getCmdbModelUpdateBulkInfo();
        Map objects = byClassName(info.getObjectsInfo());
        Map links = byClassName(info.getLinksInfo());
        assertEquals(2, objects.size());
        CmdbUpdatedModelDataInfo hosts = (CmdbUpdatedModelDataInfo) objects.get("host");
        assertEquals(5, hosts.getAddedCount());
        assertEquals(1, hosts.getRemovedCount());
        assertEquals(0, hosts.getUpdatedCount());
        assertEquals(9, hosts.getInputCount());
        assertEquals(0, ((CmdbUpdatedModelDataInfo) objects.get("disk")).getAddedCount());
        assertEquals(1, links.size());
        assertEquals(6, ((CmdbUpdatedModelDataInfo) links.get("host")).getUpdatedCount());
        // The link entry for host has only its updated count; its added count is 0.
        assertEquals(0, ((CmdbUpdatedModelDataInfo) links.get("host")).getAddedCount());

        // counting after the snapshot shows through its entries, new classes do not
        counting.increaseUpdatedObjectsCount("host", 1);
        counting.increaseAddedObjectsCount("switch", 1);
        // The snapshot's host entry shows the later update, but switch is missing from that
        // snapshot: it still has 2 classes, while a new snapshot has 3.
        assertEquals(1, hosts.getUpdatedCount());
        assertEquals(2, byClassName(info.getObjectsInfo()).size());
        assertEquals(3, byClassName(counting.getCmdbModelUpdateBulkInfo().getObjectsInfo()).size());
    }
}
