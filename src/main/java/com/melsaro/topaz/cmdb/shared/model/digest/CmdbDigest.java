package com.melsaro.topaz.cmdb.shared.model.digest;

import java.io.Serializable;

/**
 * A 128 bit fingerprint of a CMDB bean's content. Two beans with equal digests are taken to have
 * the same content.
 */
public interface CmdbDigest extends Serializable
{
}
