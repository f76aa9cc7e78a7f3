package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Set;

/**
 * Static factory for the subgraph calculation. Callers get back the interface types only.
 */
public class SubGraphCalculationFactory {

   /**
    * get a sub graph calculator that is bound with this class model
    * @param classModel the class model to be used for this calculator
    * @return SubGraphCalculator the sub graph calculator
    */
   public static SubGraphCalculator createCalculator(CmdbClassModel classModel) {
      // Builds a new calculator on each call, bound to the given class model. Nothing is cached.
      return new SubGraphCalculatorImpl(classModel);
   }

   /**
    * Creates a new empty triple selectors object.
    */
   public static TripleSelectors createTripleSelectors() {
      // Returns a new, empty collection on each call.
      return new TripleSelectorsImpl();
   }

   /**
    * Get a triple selector bound with the triple instance and its context.
    */
   public static TripleSelector createTripleSelector(PatternTriple patternTriple,
                                                     CmdbClassModel classModel,
                                                     ModelDataSourceTraverser modelTraverser,
                                                     TqlModifiableResult modifiableResult,
                                                     TqlResult allowedObjects,
                                                     Set visitedLinksSet) {
      // Builds a new selector for each triple. The factory passes every argument on without
      // checking it.
      return new TripleSelectorImpl(patternTriple, classModel, modelTraverser, modifiableResult, allowedObjects,
            visitedLinksSet);
   }
}
