/*
 * Treats a list of TripleSelector objects as one selector. getNexts asks each selector in list
 * order for the links next to an object and adds each result into one new ModelLinks.
 * clearVisitedLinks passes the reset on to every selector in the list.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;

import java.util.Iterator;
import java.util.LinkedList;

class TripleSelectorsImpl extends LinkedList implements TripleSelectors {

  /**
   * Overloads rather than overrides LinkedList.add(Object), so the null check runs only when the
   * argument's static type is TripleSelector.
   */
  public void add(TripleSelector tripleSelector) {
    if (tripleSelector == null) {
      throw new IllegalArgumentException("tripleSelector was null.");
    }

    super.add(tripleSelector);
  }

  public ModelLinks getNexts(ModelObject object) {

    ModelLinks resultLinks = ModelLinkFactory.createLinks();
    Iterator iter = iterator();
    while (iter.hasNext()) {
      TripleSelector selector = (TripleSelector) iter.next();

      ModelLinks links = selector.getNexts(object);
      resultLinks.add(links);
    }

    return resultLinks;

  }


  public void clearVisitedLinks() {
    Iterator iter = iterator();
    while (iter.hasNext()) {
      TripleSelector selector = (TripleSelector) iter.next();

      selector.clearVisitedLinks();
    }

  }

}
