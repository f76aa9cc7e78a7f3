/*
 * Lets a walk treat several TripleSelector objects as one: add collects them, getNexts merges what
 * they offer from an object, and clearVisitedLinks is called once for the whole set.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;

/**
 * The triple selectors of a sub graph or compound link, queried as one.
 */
public interface TripleSelectors {

   public void add(TripleSelector tripleSelector);

   /**
    * The links every selector offers from the object, merged.
    */
   public ModelLinks getNexts(ModelObject object);

   public void clearVisitedLinks();
}
