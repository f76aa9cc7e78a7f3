package com.melsaro.topaz.cmdb.shared.tql.definition.layout.function;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Layout that holds an ordered list of aggregate functions in addition to the simple layout it
 * extends.
 */
public interface ElementFunctionsLayout extends ElementSimpleLayout
{
    /**
     * add layout function to the existing list
     */
	public void addFunctionLayout(LayoutFunction layoutFunction);

    /**
     *
     * @return iterator over the layout functions added to this layout
     */
	public ReadOnlyIterator getFunctionsLayoutIterator();

}
