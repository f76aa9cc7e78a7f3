package com.melsaro.topaz.cmdb.shared.bean;

import java.io.Serializable;

/**
 * Data carried by the CMDB beans: serializable, so it travels with operations and results.
 */
public interface CmdbBeanData extends Serializable
{
}
