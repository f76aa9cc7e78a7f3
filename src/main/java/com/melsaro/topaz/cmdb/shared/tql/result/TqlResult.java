/*
 * Declares the server-side lookup of a pattern's result by element number. Objects and links have
 * separate calls, and there are two ways to ask whether a model link is in the result.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * The server form of a pattern's result: the model objects and links found, keyed by element
 * number.
 */
public interface TqlResult extends ResultContainer
{
  /**
   * An element number with no entry gives an empty set.
   */
  public abstract ModelObjects getObjects(PatternElementNumber nodeNumber);

  /**
   * An element number with no entry gives null.
   */
  public abstract ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber);

  /**
   * An element number with no entry gives an empty set.
   */
  public abstract ModelLinks getLinks(PatternElementNumber linkNumber);

  /**
   * Takes no element number, unlike the overload below.
   */
  public abstract boolean contains(ModelLink link);

  /**
   * Limits the check to the links under one link element number.
   */
  public abstract boolean contains(PatternElementNumber linkNumber, ModelLink link);
}
