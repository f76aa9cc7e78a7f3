/*
 * Produces strings from java.util.UUID.randomUUID, whose text form has 36 characters including
 * four hyphens.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import java.util.UUID;

/**
 * Source of the random strings random IDs are hashed from.
 */
public class CmdbRandomID
{
    /**
     * @return a new random string on every call (a random UUID)
     */
    public static String getRandomString()
    {
        return UUID.randomUUID().toString();
    }
}
