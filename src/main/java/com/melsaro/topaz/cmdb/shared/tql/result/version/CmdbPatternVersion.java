/*
 * A serializable holder of one long version number for a pattern definition.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version;

import java.io.Serializable;

/**
 * Version number of a pattern definition; a new pattern starts at 0 and each update adds 1.
 */
public interface CmdbPatternVersion extends Serializable
{
  public abstract long getVersionNumber();
}
