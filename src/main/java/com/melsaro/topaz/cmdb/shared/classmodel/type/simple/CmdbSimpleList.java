/*
 * Parent of the list simple types; the string list and integer list types implement it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

/**
 * A simple type whose value is a list (CmdbPropertyValues) of values of a member type.
 */
public interface CmdbSimpleList extends CmdbSimpleType {

    CmdbSimpleType getMembersType();
}
