/*
 * Combines the two version types into one serializable value that a result carries.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version;

import java.io.Serializable;

/**
 * The version of a TQL result: the version of the pattern it was calculated for and the number of
 * the calculation. Two versions are equal when both numbers are.
 */
public interface CmdbVersion extends Serializable
{
  public abstract CmdbPatternVersion getPatternVersion();

  public abstract CmdbResultVersion getResultVersion();
}
