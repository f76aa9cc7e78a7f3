/*
 * A shared PreliminaryCalcData that holds no data: it contains no object, returns an empty
 * collection for every element number and reports itself as not essential.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.EmptyModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EmptyPreliminaryCalcData implements PreliminaryCalcData {
	
	/**
	 * Created once when the class loads; the private constructor means every caller of getInstance
	 * receives this same object.
	 */
	private static PreliminaryCalcData _theInstance = new EmptyPreliminaryCalcData();
	
	private EmptyPreliminaryCalcData() {}
	
	public static PreliminaryCalcData getInstance() {
		return _theInstance;
	}
	public boolean contains(ModelObject modelObject) {
		return false;
	}
	
	public ModelObjectsSuperCollection getNodePreliminaryObjects(PatternElementNumber elementNumber) {
		return EmptyModelObjectsSuperCollection.getInstance();
	}
	
	public boolean isEssential() {
		return false;
	}
	
}
