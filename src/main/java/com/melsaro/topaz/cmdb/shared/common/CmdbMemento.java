package com.melsaro.topaz.cmdb.shared.common;

/**
 * Marks a memento: an object that maps a CMDB bean to a CMDB graph and back.
 */
public interface CmdbMemento
{
}
