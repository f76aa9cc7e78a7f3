/*
 * Holds a fixed set of condition operators, each a constant with an integer id and a name. Callers
 * look an operator up by name through the ALL table. Equality and hashing use only the id, while
 * the digest is built from the name. isCompare classifies operators by id range.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

public class ConditionOperator extends CmdbBean implements CmdbBeanData
{
    /**
     * Ids are not contiguous, and isCompare depends on ids 1 to 6 being exactly EQUEL through
     * LESS_EQUEL.
     */
    public static final ConditionOperator EQUEL = new ConditionOperator(1, "EQUEL");
    public static final ConditionOperator NOT_EQUEL = new ConditionOperator(2, "NOT_EQUEL");
    public static final ConditionOperator GREATER = new ConditionOperator(3, "GREATER");
    public static final ConditionOperator GREATER_EQUEL = new ConditionOperator(4,
            "GREATER_EQUEL");
    public static final ConditionOperator LESS = new ConditionOperator(5, "LESS");
    public static final ConditionOperator LESS_EQUEL = new ConditionOperator(6, "LESS_EQUEL");
    public static final ConditionOperator LIKE = new ConditionOperator(7, "LIKE");
    public static final ConditionOperator LIKE_IGNORE_CASE = new ConditionOperator(8,
            "LIKE_IGNORE_CASE");
    public static final ConditionOperator IN = new ConditionOperator(9, "IN");
    public static final ConditionOperator IS_NULL = new ConditionOperator(12, "IS_NULL");
    public static final ConditionOperator CHANGED_DURING = new ConditionOperator(15,
            "CHANGED_DURING");
    public static final ConditionOperator EQUAL_IGNORE_CASE = new ConditionOperator(16,
            "EQUAL_IGNORE_CASE");
    /**
     * The name is "IS_IN_LIST", not the field name, so fromString("IN_LIST") returns null.
     */
    public static final ConditionOperator IN_LIST = new ConditionOperator(17, "IS_IN_LIST");
    public static final ConditionOperator IN_STR = new ConditionOperator(18, "IN_STR");
    public static final ConditionOperator IN_STR_IGNORE_CASE = new ConditionOperator(19,
            "IN_STR_IGNORE_CASE");

    public static final ConditionOperator UNCHANGED_DURING = new ConditionOperator(92,
            "UNCHANGED_DURING");

    int getId()
    {
        return _id;
    }

    protected int _id = -1;
    protected String _name = "";

    /**
     * fromString searches only this table, so a constant left out of it cannot be found by name.
     * It must stay below the constants: static fields initialize in source order, so placing it
     * above them would fill it with nulls.
     */
    public static final ConditionOperator[] ALL = { 
        EQUEL, 
        NOT_EQUEL, 
        GREATER,
        GREATER_EQUEL, 
        LESS, 
        LESS_EQUEL, 
        LIKE, 
        IN, 
        IS_NULL,
        CHANGED_DURING, 
        EQUAL_IGNORE_CASE, 
        IN_LIST, 
        UNCHANGED_DURING, 
        LIKE_IGNORE_CASE, 
        IN_STR,
        IN_STR_IGNORE_CASE
    };

    /**
     * Linear, case-sensitive scan; unknown or null input returns null. Example: "LESS" matches on
     * the fifth entry.
     */
    public static ConditionOperator fromString(String aStr)
    {
        for (int i = 0; i < ALL.length; i++)
        {
            ConditionOperator opr = ALL[i];
            if (opr.getName().equals(aStr)) return opr;
        }

        return null;
    }

    public String toString()
    {
        return getName();
    }

    public String getName()
    {
        return _name;
    }

    ConditionOperator(int oprId, String name)
    {
        _id = oprId;
        _name = name;
    }

    /**
     * Example: GREATER (3) gives true, LIKE (7) gives false.
     */
    public boolean isCompare()
    {
        if (getId() <= 6) return true;
        else return false;
    }

    /**
     * Only the id is compared, so two instances with the same id are equal even if their names
     * differ.
     */
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null) return false;
        if(!(o instanceof ConditionOperator)) return false;

        ConditionOperator conditionOperator = (ConditionOperator)o;

        if(_id != conditionOperator._id) return false;

        return true;
    }

    public int hashCode()
    {
        return _id;
    }
    
    public CmdbDigest getDigest()
    {
        return CmdbDigestFactory.generateDigest(getName());
    }
}
