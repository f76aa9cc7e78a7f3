package com.melsaro.topaz.cmdb.shared.bean;

/**
 * Base of the immutable beans. Subclasses give the digest of their content and, through
 * doReadResolve, the shared instance that replaces a deserialized copy.
 */
public abstract class AbstractCmdbImmutableBean extends CmdbBean implements CmdbImmutableBean
{
}
