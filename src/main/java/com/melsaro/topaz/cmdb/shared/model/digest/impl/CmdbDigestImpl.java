/*
 * A concrete digest that only hands its bytes to AbstractCMDBDigest and adds no state of its own.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import java.io.ObjectStreamException;

/**
 * A plain digest value, as CmdbDigestFactory generates it.
 */
class CmdbDigestImpl extends AbstractCMDBDigest
{
    CmdbDigestImpl(byte[] digest)
    {
        super(digest);
    }

    /**
     * Returning this keeps the deserialized instance as it is, with no lookup of a shared one.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }
}
