/*
 * Serializable read-only pair of strings, a pattern's label and description.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import java.io.Serializable;

/**
 * The label and free text description of a pattern.
 */
public interface PatternDescription extends Serializable
{
    public String getLabel();

    public String getDescription();
}
