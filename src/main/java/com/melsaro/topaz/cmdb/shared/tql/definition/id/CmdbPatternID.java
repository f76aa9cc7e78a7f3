/*
 * Declares the pattern identity type, whose only exposed value is the pattern name.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

import java.io.Serializable;

/**
 * Identity of a pattern. It is built from the pattern name, and two ids are equal when their
 * pattern names are equal.
 */
public interface CmdbPatternID extends Serializable
{
    public String getPatternName();
}
