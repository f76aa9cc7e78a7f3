package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.CalculationActivator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.IncrementalCompatibilityEvaluator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.NeighborElementGraphsLocator;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;

/**
 * Incremental factory.
 * Serves as a factory for all classes used for the incremental calculation.
 */
public class IncrementalFactory
{

	/**
	 * Creates a spesific instance of CalculationActivator.
	 * @return The instance. 
	 */
	public static CalculationActivator createCaluclationActivator()
	{
		// Each factory method returns a new instance on every call.
		return new CalculationActivatorImpl();
	}
	
	
	/**
	 * Creates a spesific instance of IncrementalCompatibilityEvaluator.
	 * @return The instance. 
	 */
	public static IncrementalCompatibilityEvaluator createIncrementalCompatibilityEvaluator()
	{
		// The evaluator holds the message from its last check, so separate calculations should not
		// share an instance.
		return new IncrementalCompatibilityEvaluatorImpl();
	}
	
	
	/**
	 * Creates a spesific instance of NeighborElementGraphsLocator.
	 * @return The instance. 
	 */
	public static NeighborElementGraphsLocator createNeighborElementGraphsLocator()
	{
		return new NeighborElementGraphsLocatorImpl();
	}
	

	/**
	 * Creates a spesific instance of ElementGraphsCoupler.
	 * @return The instance. 
	 */
	public static ElementGraphsCoupler createElementGraphsCoupler(PatternCompiler patternCompiler)
	{
		// The coupler reads the compiler's pattern graph at construction and caches results per
		// element. It is tied to this one compiler.
		return new ElementGraphsCouplerImpl(patternCompiler);
	}


}
