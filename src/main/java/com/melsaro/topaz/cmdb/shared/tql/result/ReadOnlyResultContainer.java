package com.melsaro.topaz.cmdb.shared.tql.result;

/**
 * Marks a result container that never changes after it is built, so copies may share its entries
 * instead of cloning them.
 */
public interface ReadOnlyResultContainer extends ResultContainer
{
}
