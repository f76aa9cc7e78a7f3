/*
 * Holds a 128-bit value as two longs and converts it to and from 16 big-endian bytes with toLong
 * and putLong. calculateDigest produces those bytes as the MD5 of text or raw data, for subclasses
 * to pass to the byte constructor. Comparison, hashing and the hex text are built on the two longs
 * alone, never on the concrete class.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A 128 bit digest kept as two longs: the most significant 8 bytes and the least significant 8
 * bytes. It is written to the database as its 16 bytes (toBytes), most significant first.
 * Equality and hash code depend on the value only, so digests of different classes (an object ID
 * and the model object standing for it) are equal when their values are.
 */
public abstract class AbstractCMDBDigest extends AbstractCmdbImmutableBean implements CmdbDigest
{
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private long _mostSign;
    private long _leastSign;

    protected AbstractCMDBDigest()
    {
    }

    protected AbstractCMDBDigest(long mostSign, long leastSign)
    {
        _mostSign = mostSign;
        _leastSign = leastSign;
    }

    /**
     * @param digest the 16 digest bytes, most significant first
     */
    protected AbstractCMDBDigest(byte[] digest)
    {
        // The array must hold at least 16 bytes, or toLong throws ArrayIndexOutOfBoundsException;
        // any bytes past the sixteenth are ignored.
        _mostSign = toLong(digest, 0);
        _leastSign = toLong(digest, 8);
    }

    /**
     * Copies the value of the given digest.
     */
    protected AbstractCMDBDigest(AbstractCMDBDigest digest)
    {
        this(digest.getMostSign(), digest.getLeastSign());
    }

    public long getMostSign()
    {
        return _mostSign;
    }

    public long getLeastSign()
    {
        return _leastSign;
    }

    /**
     * A digest is its own digest.
     */
    public CmdbDigest getDigest()
    {
        return this;
    }

    /**
     * @return the 16 bytes of the digest, most significant first
     */
    public static byte[] toBytes(AbstractCMDBDigest digest)
    {
        byte[] bytes = new byte[16];
        putLong(bytes, 0, digest.getMostSign());
        putLong(bytes, 8, digest.getLeastSign());
        return bytes;
    }

    /**
     * MD5 of the UTF-8 bytes of the given text.
     */
    protected static byte[] calculateDigest(String text)
    {
        try
        {
            // UTF-8 is among the charsets every Java platform must support, so this catch is not
            // expected to run.
            return calculateDigest(text.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException("UTF-8 is not supported: " + e.getMessage());
        }
    }

    /**
     * MD5 of the given bytes.
     */
    protected static byte[] calculateDigest(byte[] data)
    {
        try
        {
            // A new MessageDigest is created on each call, so concurrent callers share no digest
            // state; the MD5 output is 16 bytes, exactly what the byte constructor reads.
            return MessageDigest.getInstance("MD5").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("MD5 is not supported: " + e.getMessage());
        }
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbstractCMDBDigest))
        {
            return false;
        }
        AbstractCMDBDigest other = (AbstractCMDBDigest) o;
        return getMostSign() == other.getMostSign() && getLeastSign() == other.getLeastSign();
    }

    public int hashCode()
    {
        // XOR folds the 128 bits to 64, then the upper half into the lower: most 1 and least 3
        // give 2, then 2 ^ 0 = 2.
        long value = getMostSign() ^ getLeastSign();
        return (int) (value ^ (value >>> 32));
    }

    /**
     * The 32 upper case hex digits of the 16 bytes, most significant first.
     */
    public String toString()
    {
        byte[] bytes = toBytes(this);
        char[] chars = new char[32];
        for (int i = 0; i < 16; i++)
        {
            // The mask after the shift undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0xF is 10, giving A; then -85 & 0xF is 11, giving B.
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    private static long toLong(byte[] bytes, int offset)
    {
        long value = 0;
        for (int i = offset; i < offset + 8; i++)
        {
            // Masking with 0xFF stops a negative byte from sign-extending into the higher bits;
            // the bytes 00 .. 00 01 02 give 0x0102, which is 258.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    private static void putLong(byte[] bytes, int offset, long value)
    {
        // Writes the lowest byte at offset + 7 and shifts right unsigned, so the highest byte
        // lands at offset; this is the inverse of toLong.
        for (int i = offset + 7; i >= offset; i--)
        {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
    }
}
