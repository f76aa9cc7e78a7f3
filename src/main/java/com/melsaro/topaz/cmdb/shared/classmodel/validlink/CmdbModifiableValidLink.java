/*
 * Adds one setter to the read-only valid link, for the created-by-factory flag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

/**
 * A valid link whose change management flags can be changed.
 */
public interface CmdbModifiableValidLink extends CmdbValidLink
{
    void setDeepCreatedByFactory(Boolean createdByFactory);
}
