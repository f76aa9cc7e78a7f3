/*
 * Converts byte arrays to and from text by Java-serializing the array and passing the serialized
 * bytes through a MIME base64 stream from javax.mail. The public toString and toByteArray only
 * wrap the private encode and decode. Both of these return null for null input, and on any failure
 * they log the exception and return null rather than throw. Decoding accepts only a serialized
 * byte array, because its object stream refuses every other class descriptor and all proxy
 * classes.
 */
package com.melsaro.topaz.cmdb.shared.common.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

import org.apache.log4j.Category;

public class Base64Encoder {

    /**
     * Shared log4j category that encode and decode use to report the exceptions they swallow.
     */
    private static Category _cat = Category.getInstance(Base64Encoder.class);

    private Base64Encoder() {
    }

    /**
     * Restores a byte array from a given string representing it in an encoded form.
     * @param s -the given string.
     * @return the restored byte array, or null if the string is null or decoding fails.
     */
    public static byte[] toByteArray(String s) {
        // A null string, or any decoding failure, comes back from decode as null and passes
        // through the cast as null.
        byte[] array = (byte[]) decode(s);
        return array;
    }

    /**
     * Encodes a given byte array to a Base64-encoded string.
     * @param o - the array to encode.
     * @return a String representing the array encoded with Base64, or null if the array is null or encoding fails.
     */
    public static String toString(byte[] o) {
        String s = encode(o);
        return s;
    }

    /**
     * Encodes an object using Base64.
     * @param obj - the object to encode.
     * @return the string representation of the encoded object, or null on failure.
     */
    private static String encode(Object obj) {
        if (obj == null) {
            return null;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The object stream writes into the base64 stream, which writes into baos, so baos
            // ends up holding only the base64 text.
            OutputStream ous = javax.mail.internet.MimeUtility.encode(baos, "base64");
            ObjectOutputStream oos = new ObjectOutputStream(ous);
            oos.writeObject(obj);
            oos.flush();
            // Closing the chain before baos is read lets the base64 stream write out any bytes it
            // still holds for an incomplete group; reading earlier could cut the text short.
            oos.close();
            return baos.toString();
        } catch (Exception e) {
            _cat.error("failed to encode object", e);
        }

        return null;
    }

    /**
     * Creates an object out of a given string. Only an encoded byte array is accepted.
     * @param s - the string to convert to an object.
     * @return the object created, or null on failure.
     */
    private static Object decode(String s) {
        if (s == null) {
            return null;
        }

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
            InputStream ins = javax.mail.internet.MimeUtility.decode(bais, "base64");
            ObjectInputStream ois = new ObjectInputStream(ins) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // resolveClass runs for each class descriptor read, so a serialized class
                    // other than byte[] makes readObject throw, and decode returns null.
                    if (!byte[].class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in encoded byte array");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy classes are not expected in encoded byte array");
                }
            };
            Object ret = ois.readObject();
            ois.close();
            return ret;
        } catch (Exception e) {
            _cat.error("failed to decode object", e);
        }

        return null;
    }
}
