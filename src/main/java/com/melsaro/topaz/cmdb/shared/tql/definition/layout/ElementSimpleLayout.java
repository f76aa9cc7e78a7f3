package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

/**
 * Element layout that applies alike to every class of the element.
 */
public interface ElementSimpleLayout extends ElementLayout
{
}
