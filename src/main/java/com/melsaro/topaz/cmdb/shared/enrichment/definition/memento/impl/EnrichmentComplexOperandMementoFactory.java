/*
 * Static factory for complex-operand mementos, which convert operands to and from CMDB graphs; the
 * DataFactory overload passes its factory to the memento's constructor, which hands it to the
 * superclass.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentComplexOperandMementoFactory extends
		CmdbImmutableBeanFactory{

	public static EnrichmentComplexOperandMemento create() {
		return new EnrichmentComplexOperandMementoImpl();
	}
	
	public static EnrichmentComplexOperandMemento create( DataFactory factory ) {
		return new EnrichmentComplexOperandMementoImpl( factory );
	}

}
