/*
 * Date property whose text, equality and hash use only the millisecond time.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

import java.util.Date;

/**
 * A property of type date. Dates are compared by their time, so a java.sql.Timestamp read from the
 * database equals the Date it was written from.
 */
class CmdbDatePropertyImpl extends AbstractCmdbProperty
{
    CmdbDatePropertyImpl(String key, Date value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbDate;
    }

    protected String getValueAsString()
    {
        // The text is the millisecond count, so the digest does not depend on time zone or Date
        // subclass.
        return String.valueOf(((Date) getValue()).getTime());
    }

    protected boolean isValueEqual(Object otherValue)
    {
        return otherValue instanceof Date && ((Date) getValue()).getTime() == ((Date) otherValue).getTime();
    }

    protected int getValueHashCode()
    {
        long time = ((Date) getValue()).getTime();
        // Folds the high 32 bits into the low 32, the same fold as Long.hashCode. Example: time
        // 0x100000001 gives 1 ^ 1 = 0.
        return (int) (time ^ (time >>> 32));
    }
}
