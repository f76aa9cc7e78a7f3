/*
 * Wraps the byte digest that AbstractCMDBDigest.calculateDigest computes for a text in a new
 * CmdbDigestImpl and returns it as a CmdbDigest.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

/**
 * Creates digests of bean contents.
 */
public class CmdbDigestFactory
{
    /**
     * @return the MD5 digest of the given text (its UTF-8 bytes); equal texts give equal digests
     */
    public static CmdbDigest generateDigest(String text)
    {
        return new CmdbDigestImpl(AbstractCMDBDigest.calculateDigest(text));
    }
}
