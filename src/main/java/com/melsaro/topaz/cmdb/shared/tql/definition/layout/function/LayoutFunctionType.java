/*
 * Defines the fixed set of aggregate function kinds as shared constants of one nested class that
 * holds a name, in the style of a type-safe enumeration. Identity rests on the name string, so two
 * instances with the same name are equal, including copies produced by deserialization.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.function;

import java.io.Serializable;

/**
 * Contains the function types
 */
public interface LayoutFunctionType extends Serializable
{
    /**
     * Count the number of results;
     */
    public static final LayoutFunctionType COUNT = new LayoutFunctionTypeImpl("Count");

    /**
     * Sum all the values.
     */
    public static final LayoutFunctionType SUM = new LayoutFunctionTypeImpl("Sum");


    /**
     * find the average value
     */
    public static final LayoutFunctionType Average = new LayoutFunctionTypeImpl("Average");

    /**
     * find the min value
     */
    public static final LayoutFunctionType MIN = new LayoutFunctionTypeImpl("Min");

    /**
     * find the max value
     */
    public static final LayoutFunctionType MAX = new LayoutFunctionTypeImpl("Max");


    static class LayoutFunctionTypeImpl implements LayoutFunctionType{

        LayoutFunctionTypeImpl(String name) {
            setName(name);
        }

        public String toString() {
            return getName();
        }


        /**
         * Matches only another LayoutFunctionTypeImpl with an equal name; the five constants have
         * distinct names, so each equals only itself and its serialized copies.
         */
        public boolean equals(Object obj) {
            if (this == obj){
                return true;
            }else if (obj == null){
                return false;
            }

            if  (!(obj instanceof LayoutFunctionTypeImpl)){
                return false;
            }

            LayoutFunctionTypeImpl other = (LayoutFunctionTypeImpl) obj;
            return getName().equals(other.getName());
        }

        /**
         * Derived from the name alone so it agrees with equals; for example two instances named
         * Sum hash the same.
         */
        public int hashCode() {
            return 19 * getName().hashCode();
        }

        private String getName() {
            return _name;
        }

        /**
         * Rejects null and empty names, so getName, toString, equals and hashCode never meet a
         * null name.
         */
        private void setName(String name) {
            if  (name    == null){
                throw new IllegalArgumentException("name was null");
            }else if (name.equals("")){
                throw new IllegalArgumentException("name was empty");
            }else
            {
                _name = name;
            }
        }

        private String _name;
    }


}
