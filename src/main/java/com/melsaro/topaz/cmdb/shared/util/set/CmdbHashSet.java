/*
 * Declares a set that can also return the stored element equal to a lookup key, and the type token
 * that selects an implementation in CmdbHashSetFactory.
 */
package com.melsaro.topaz.cmdb.shared.util.set;

import java.io.Serializable;
import java.util.Set;

/**
 * Set that also hands back the element it holds for a given key: get(key) returns the stored
 * element equal to key, so an element can be found by anything equal to it (an object by its id).
 */
public interface CmdbHashSet extends Set
{
    /**
     * Returns null when no stored element is equal to the key.
     */
    public Object get(Object key);

    /**
     * The kinds of set CmdbHashSetFactory creates.
     */
    public static final class CmdbHashSetType implements Serializable
    {
        /**
         * The only type there is; CmdbHashSetFactory matches it by identity.
         */
        public static final CmdbHashSetType FLYWEIGHT_SET = new CmdbHashSetType("FLYWEIGHT_SET");

        private String _name;

        private CmdbHashSetType(String name)
        {
            _name = name;
        }

        /**
         * Replaces any deserialized instance with the constant, so identity comparisons with
         * FLYWEIGHT_SET still hold after serialization.
         */
        private Object readResolve()
        {
            return FLYWEIGHT_SET;
        }

        public String toString()
        {
            return _name;
        }
    }
}
