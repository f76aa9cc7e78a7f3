/*
 * Maps a CMDB type first to the Java class its values are stored as, then that class to a
 * java.sql.Types code, so the SQL type and the class used for reading come from one mapping.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;

import java.sql.Types;
import java.util.Date;

/**
 * The java class a CMDB type is stored as: a simple type keeps its own class, an enum is stored
 * as its integer key, a list type definition as its members' type and any other type definition
 * as text.
 */
public class CmdbDalTypeUtil
{
    public static Class getJavaClass(CmdbType type)
    {
        if (type instanceof CmdbSimpleType)
        {
            return ((CmdbSimpleType) type).getJavaClass();
        }
        if (type instanceof CmdbEnum)
        {
            return Integer.class;
        }
        if (type instanceof CmdbList)
        {
            // A list type is stored as its member type's class, so a list of Long maps to Long and
            // from there to BIGINT.
            return ((CmdbList) type).getType().getJavaClass();
        }
        return String.class;
    }

    public static int getSqlType(CmdbType type)
    {
        // Any class not named below, such as String, becomes VARCHAR, matching the getString
        // fallback of CmdbDalResultSet.getObject.
        Class javaClass = getJavaClass(type);
        if (Integer.class.equals(javaClass))
        {
            return Types.INTEGER;
        }
        if (Long.class.equals(javaClass))
        {
            return Types.BIGINT;
        }
        if (Float.class.equals(javaClass))
        {
            return Types.REAL;
        }
        if (Double.class.equals(javaClass))
        {
            return Types.DOUBLE;
        }
        if (Boolean.class.equals(javaClass))
        {
            return Types.BOOLEAN;
        }
        if (Date.class.equals(javaClass))
        {
            // Date is stored as TIMESTAMP, which CmdbDalResultSet.getObject reads back with
            // getTimestamp.
            return Types.TIMESTAMP;
        }
        if (byte[].class.equals(javaClass))
        {
            return Types.VARBINARY;
        }
        return Types.VARCHAR;
    }
}
