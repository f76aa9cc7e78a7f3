package com.melsaro.topaz.cmdb.shared.bean;

/**
 * Base of the beans whose content changes after they are built. Such beans are never shared, so
 * deserialization keeps the object read.
 */
public abstract class CmdbMutableBean extends CmdbBean
{
}
