/*
 * Contract that reports whether preliminary data is essential and gives the model objects already
 * known for a pattern node number.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface PreliminaryCalcData {

    boolean isEssential();

    ModelObjectsSuperCollection getNodePreliminaryObjects(PatternElementNumber node);
}
