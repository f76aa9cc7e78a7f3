/*
 * A serializable holder of one long version number for a calculated result.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version;

import java.io.Serializable;

/**
 * Version number of a pattern's result; 0 means not calculated yet, 1 is the first calculation.
 */
public interface CmdbResultVersion extends Serializable
{
  public abstract long getVersionNumber();
}
