/*
 * Byte-array property that overrides text, equality and hash so that arrays act by content, not
 * identity.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

import java.util.Arrays;

/**
 * A property of type bytes. The bytes are compared by content.
 */
class CmdbBytesPropertyImpl extends AbstractCmdbProperty
{
    CmdbBytesPropertyImpl(String key, byte[] value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbBytes;
    }

    /**
     * Writes two lowercase hex digits per byte, high half first, so the text is twice the array
     * length. Example: byte 10 gives 0a and byte -1 gives ff. The & 0xF drops the sign bits that
     * >> spreads into a negative byte.
     */
    protected String getValueAsString()
    {
        byte[] bytes = (byte[]) getValue();
        StringBuffer text = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            text.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return text.toString();
    }

    protected boolean isValueEqual(Object otherValue)
    {
        return otherValue instanceof byte[] && Arrays.equals((byte[]) getValue(), (byte[]) otherValue);
    }

    protected int getValueHashCode()
    {
        return Arrays.hashCode((byte[]) getValue());
    }
}
