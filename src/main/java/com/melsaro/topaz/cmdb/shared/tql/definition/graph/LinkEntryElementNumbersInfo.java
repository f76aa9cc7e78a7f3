/*
 * Serializable triple of one link's element number and the element numbers of its end1 and end2,
 * as ResultDictionary pairs them.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

public interface LinkEntryElementNumbersInfo extends Serializable {

    public PatternElementNumber getLinkNumber();

    public PatternElementNumber getEnd1NumberOfLink();

    public PatternElementNumber getEnd2NumberOfLink();
}
