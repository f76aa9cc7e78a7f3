/*
 * Layout whose shown properties depend on the object's class. Per-class simple layouts are
 * registered with addSimpleLayout, listed by getTypes, and found with hasLayout and getTypeLayout.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Element layout with a default layout plus a simple layout per class name. An object gets the
 * layouts of its class and of every super class, merged with the default layout.
 */
public interface ElementTypeLayout extends ElementLayout
{
    public void addSimpleLayout(String className, ElementSimpleLayout layout);

    /**
     * @return iterator over the class names (String) that have their own layout
     */
    public ReadOnlyIterator getTypes();

    public boolean hasLayout(String className);

    /**
     * Takes no class model, unlike the ElementLayout overload with the same name.
     */
    public ElementSimpleLayout getTypeLayout(String className);
}
