/*
 * Listener ID backed by the text of a random UUID; equality, hashing and toString all use that
 * text.
 */
package com.melsaro.topaz.cmdb.shared.change.id.impl;

import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

import java.util.UUID;

class ChangeListenerIDImpl implements ChangeListenerID
{
    private String _id;

    ChangeListenerIDImpl()
    {
        // Uses a random UUID, so a clash between two IDs is improbable but not ruled out.
        _id = UUID.randomUUID().toString();
    }

    public boolean equals(Object obj)
    {
        // Only another ChangeListenerIDImpl can be equal; the instanceof test also rejects null.
        if (!(obj instanceof ChangeListenerIDImpl))
        {
            return false;
        }
        return _id.equals(((ChangeListenerIDImpl)obj)._id);
    }

    public int hashCode()
    {
        return _id.hashCode();
    }

    public String toString()
    {
        return _id;
    }
}
