/*
 * Contract for immutable bean data: its content digest identifies the bean, which lets equal beans
 * be shared as one instance.
 */
package com.melsaro.topaz.cmdb.shared.bean;

import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

/**
 * Bean that never changes once built. Its digest identifies its content, so equal beans can be
 * shared as one instance.
 */
public interface CmdbImmutableBean extends CmdbBeanData
{
    public CmdbDigest getDigest();
}
