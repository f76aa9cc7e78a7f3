package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;

/** Selects the links of a pattern triple that lead on from a given object. It is used in
 * the subgraph algorithm.
 */
public interface TripleSelector {

   /** Get the links that lead on from the given object.
    * @param currID current object to get the selection for.
    * @return the selected links.
    */
   ModelLinks getNexts(ModelObject currID);

   /** reset the visited links. */
   void clearVisitedLinks();
}
