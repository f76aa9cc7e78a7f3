/*
 * Holds one int chunk number and bases equality, hashing and printing on it alone.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

class ChunkNumberImpl implements ChunkNumber
{
    private int _number;

    ChunkNumberImpl(int number)
    {
        setNumber(number);
    }

    public int getNumber()
    {
        return _number;
    }

    private void setNumber(int number)
    {
        _number = number;
    }

    public boolean equals(Object obj)
    {
        // Any ChunkNumber can be equal, not only this class, so equal numbers match as map keys.
        if (!(obj instanceof ChunkNumber))
        {
            return false;
        }
        return getNumber() == ((ChunkNumber)obj).getNumber();
    }

    public int hashCode()
    {
        // The number itself serves as the hash.
        return getNumber();
    }

    public String toString()
    {
        return String.valueOf(getNumber());
    }
}
