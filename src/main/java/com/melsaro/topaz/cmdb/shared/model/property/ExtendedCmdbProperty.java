package com.melsaro.topaz.cmdb.shared.model.property;

/**
 * Extended property interface. This one allows to return previous value of the property
 * hold in current one. 
 *
 */
public interface ExtendedCmdbProperty extends CmdbProperty {
	
	/**
	 * Lets callers tell an empty previous value from one that is present.
	 */
	boolean isPrevValueEmpty();
	
	Object getPrevValue();
}
