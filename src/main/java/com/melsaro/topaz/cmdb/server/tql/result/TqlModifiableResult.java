/*
 * Extends InternalModifiableMap with just a version setter; every method that adds or removes
 * entries comes from the inherited interface.
 */
package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * A server result that is built in place: model objects and links are added and removed per
 * pattern element number, and the version is set once the result is stored.
 */
public interface TqlModifiableResult extends InternalModifiableMap {
    public void setVersion(CmdbVersion version);
}
