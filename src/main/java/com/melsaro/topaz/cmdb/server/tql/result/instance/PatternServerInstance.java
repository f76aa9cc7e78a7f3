package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * This interface represents a specific instance found in pattern instance result.
 * Objects and links in pattern element instance set is a set of results which
 * matched the pattern, forming an instance for this pattern.
 */
public interface PatternServerInstance extends ResultContainer {

	/**
	 * Return object from the instance that matched the given pattern element number.
	 * @param elementNumber the element number of the matching pattern element
	 * @return matched object or null if no object was matched to given pattern element
	 */
	public ModelObject getObject(PatternElementNumber elementNumber);
	
	/**
	 * Return link from the instance that matched the given pattern element number.
	 * @param elementNumber the element number of the matching pattern element
	 * @return matched link or null if no object was matched to given pattern element
	 */
	public ModelLink getLink(PatternElementNumber elementNumber);
	
	/**
	 * Determine whether an instance contains link for given pattern element number
	 * that has such ID.
	 * @param elementNumber pattern element number to filter by
	 * @param link the link whose ID to search for 
	 * @return whether link with a given ID is found in matched instance
	 */
	public boolean contains(PatternElementNumber elementNumber, ModelLink link);
}
