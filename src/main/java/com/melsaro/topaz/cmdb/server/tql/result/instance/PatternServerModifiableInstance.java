/*
 * Adds to the read side of PatternServerInstance two builders, one for each kind of element, each
 * taking the element number the object or link is put under.
 */
package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * An instance that is built element by element.
 */
public interface PatternServerModifiableInstance extends PatternServerInstance {

	public void addObject(PatternElementNumber elementNumber, ModelObject object);

	public void addLink(PatternElementNumber elementNumber, ModelLink link);
}
