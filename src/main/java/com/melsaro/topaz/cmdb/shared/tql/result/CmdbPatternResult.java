/*
 * Gives every kind of pattern result, such as counts and result maps, a common serializable type
 * that can report its version.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

import java.io.Serializable;

/**
 * What a calculation of a pattern gives back. The version names the pattern version and
 * calculation it comes from; it may be null for a result that was never stored.
 */
public interface CmdbPatternResult extends Serializable
{
  public abstract CmdbVersion getCmdbVersion();
}
