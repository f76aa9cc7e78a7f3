/*
 * A value type pairing a ChangerType with an info string. equals, hashCode and toString all read
 * through the getters, so it compares with any Changer by type and info.
 */
package com.melsaro.topaz.cmdb.shared.model.changer.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;

/**
 * Changer of a given type with free text info (application name, task name...). Two changers are
 * equal when type and info are equal.
 */
class ChangerImpl implements Changer
{
    private ChangerType _changerType;
    private String _changerInfo;

    ChangerImpl(ChangerType changerType, String changerInfo)
    {
        setChangerType(changerType);
        setChangerInfo(changerInfo);
    }

    public String getChangerInfo()
    {
        return _changerInfo;
    }

    private void setChangerInfo(String changerInfo)
    {
        _changerInfo = changerInfo;
    }

    public ChangerType getChangerType()
    {
        return _changerType;
    }

    private void setChangerType(ChangerType changerType)
    {
        _changerType = changerType;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Changer))
        {
            return false;
        }
        Changer other = (Changer) o;
        // ChangerType doesn't override equals, so this is an identity check that relies on its
        // readResolve; a null type here throws NullPointerException.
        if (!getChangerType().equals(other.getChangerType()))
        {
            return false;
        }
        // Null info equals only null info.
        return getChangerInfo() == null ? other.getChangerInfo() == null : getChangerInfo().equals(other.getChangerInfo());
    }

    public int hashCode()
    {
        // A null info adds 0; for example, a type hash of 7 with null info gives 203. A null type
        // throws NullPointerException.
        return 29 * getChangerType().hashCode() + (getChangerInfo() == null ? 0 : getChangerInfo().hashCode());
    }

    public String toString()
    {
        return new StringBuffer().append(getChangerType()).append(":").append(getChangerInfo()).toString();
    }
}
