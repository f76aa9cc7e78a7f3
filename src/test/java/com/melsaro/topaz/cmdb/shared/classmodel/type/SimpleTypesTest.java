/*
 * Checks that the simple CMDB types turn values into strings and back, list types included, whose
 * string form is XML. It also checks that each type stays one shared instance through name lookup
 * and through Java serialization, and that a visitor is called for the general type before the
 * specific one. Every test works directly on the constants and lookup of CmdbSimpleTypes and
 * shares no state with the others.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Test;

public class SimpleTypesTest
{
    @Test
    public void scalarTypesConvertBothWays() throws Exception
    {
        // Each row holds a type name, the string form and the expected Java value. The string must
        // come back unchanged from stringValue, so a row only passes if parsing and printing agree
        // exactly.
        Object[][] cases = {
            {"string", "abc", "abc"},
            {"xml", "<a b=\"1\"/>", "<a b=\"1\"/>"},
            {"integer", "42", Integer.valueOf(42)},
            {"long", "9000000000", Long.valueOf(9000000000L)},
            {"float", "1.5", Float.valueOf(1.5f)},
            {"double", "-2.25", Double.valueOf(-2.25)},
            {"boolean", "true", Boolean.TRUE},
            {"date", "1234567890123", new Date(1234567890123L)},
        };
        // For every row: lookup by name, name echo, parse, class check, print back, and null
        // handling, in that order.
        for (int i = 0; i < cases.length; i++)
        {
            CmdbSimpleType type = CmdbSimpleTypes.getSimpleType((String) cases[i][0]);
            assertEquals(cases[i][0], type.getName());
            Object value = type.valueOf((String) cases[i][1]);
            assertEquals(cases[i][2], value);
            // The parsed value must be an instance of the Java class the type declares; the type
            // name is the failure message.
            assertTrue(type.getName(), type.getJavaClass().isInstance(value));
            // An exact round trip: for example "-2.25" must print back as "-2.25" and "1.5" as
            // "1.5", with no reformatting.
            assertEquals(cases[i][1], type.stringValue(value));
            // Null is passed through as null by every type rather than raising an error.
            assertNull(type.stringValue(null));
        }
        // Lookup by name hands out the same constant object, so identity comparison of types is
        // valid.
        assertSame(CmdbSimpleTypes.CmdbDate, CmdbSimpleTypes.getSimpleType("date"));
        // An unknown name yields null from the lookup, not an exception.
        assertNull(CmdbSimpleTypes.getSimpleType("no_such_type"));
        // Parsing "yes" gives FALSE rather than an error, so only the true form of the text counts
        // as true.
        assertEquals(Boolean.FALSE, CmdbSimpleTypes.CmdbBoolean.valueOf("yes"));
        // Date(0) prints as "0", which confirms that the date string is milliseconds since the
        // epoch, as the row 1234567890123 also shows.
        assertEquals("0", CmdbSimpleTypes.CmdbDate.stringValue(new Date(0)));

        // The array holds a negative byte and the largest signed byte, so the encoding has to
        // survive signed values at both ends.
        byte[] bytes = {0, 1, -2, 127};
        // The encoded text itself is not asserted; only decoding it back to equal bytes is.
        String encoded = CmdbSimpleTypes.CmdbBytes.stringValue(bytes);
        assertArrayEquals(bytes, (byte[]) CmdbSimpleTypes.CmdbBytes.valueOf(encoded));
        assertTrue(CmdbSimpleTypes.CmdbBytes.getJavaClass().isInstance(CmdbSimpleTypes.CmdbBytes.valueOf(encoded)));
        assertNull(CmdbSimpleTypes.CmdbBytes.stringValue(null));

        // a type read back from a stream is the shared instance
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(CmdbSimpleTypes.CmdbLong);
        // Deserialization must resolve to the existing constant (assertSame), so identity checks
        // such as the one above keep holding after a type crosses a stream.
        assertSame(CmdbSimpleTypes.CmdbLong, new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject());
    }

    @Test
    public void listTypesConvertThroughTheirXml()
    {
        // A string list is written to XML by CmdbStringList and read back by the same type.
        CmdbStringPropertyValues strings = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        strings.add("12");
        // The "<" must be escaped in the XML form, so this value tests escaping through the round
        // trip.
        strings.add("a < b");
        String xml = CmdbSimpleTypes.CmdbStringList.stringValue(strings);
        // Reading gives a string property values collection equal to the one written.
        CmdbPropertyValues readStrings = (CmdbPropertyValues) CmdbSimpleTypes.CmdbStringList.valueOf(xml);
        assertTrue(readStrings instanceof CmdbStringPropertyValues);
        assertEquals(strings, readStrings);
        assertSame(CmdbSimpleTypes.CmdbString, CmdbSimpleTypes.CmdbStringList.getMembersType());

        strings = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        strings.add("3");
        strings.add("-4");
        // The integer list type reads XML written by the string list type and parses each member:
        // "3" becomes 3 and "-4" becomes -4.
        CmdbPropertyValues integers = (CmdbPropertyValues) CmdbSimpleTypes.CmdbIntegerList.valueOf(CmdbSimpleTypes.CmdbStringList.stringValue(strings));
        assertTrue(integers instanceof CmdbIntegerPropertyValues);
        // The iterator returns members in the order they were added.
        ReadOnlyIterator iterator = integers.valuesIterator();
        assertEquals(Integer.valueOf(3), iterator.next());
        assertEquals(Integer.valueOf(-4), iterator.next());
        // An integer list also round trips through its own XML form.
        assertEquals(integers, CmdbSimpleTypes.CmdbIntegerList.valueOf(CmdbSimpleTypes.CmdbIntegerList.stringValue(integers)));
        assertSame(CmdbSimpleTypes.CmdbInteger, CmdbSimpleTypes.CmdbIntegerList.getMembersType());
        // Even an empty integer list reads back as an integer values object.
        assertTrue(CmdbSimpleTypes.CmdbIntegerList.valueOf(CmdbSimpleTypes.CmdbIntegerList.stringValue(CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues())) instanceof CmdbIntegerPropertyValues);
    }

    @Test
    public void visitorsSeeGeneralTypeFirst()
    {
        // The visits are appended in call order, so the final string records both which methods
        // ran and their order.
        final StringBuffer visits = new StringBuffer();
        TypeVisitor visitor = new AbstractTypeVisitor()
        {
            public void visit(CmdbSimpleType simpleType)
            {
                visits.append("simple,");
            }

            public void visit(Numeric numeric)
            {
                visits.append("numeric,");
            }

            public void visit(CmdbIntegerType integerType)
            {
                visits.append("integer,");
            }

            public void visit(CmdbStringType stringType)
            {
                visits.append("string,");
            }
        };
        // Integer is reported as simple, then numeric, then integer, each on its own visit method.
        CmdbSimpleTypes.CmdbInteger.accept(visitor);
        CmdbSimpleTypes.CmdbString.accept(visitor);
        // Date adds only "simple," because this visitor overrides no method that is specific to
        // dates.
        CmdbSimpleTypes.CmdbDate.accept(visitor);
        assertEquals("simple,numeric,integer,simple,string,simple,", visits.toString());
    }
}
