/*
 * Static factory that returns a new calculator on every call, one method for each link function,
 * behind the one-function interface.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;

/**
 * Calculators of the link functions: "compound_f" and "join_f".
 */
public class TqlOneFunctionFactory {

	public static TqlOneFunctionCalculator createCompoundLinkCalculator() {
		return new TqlCompoundcalculatorImpl();
	}

	public static TqlOneFunctionCalculator createJoinfLinkCalculator() {
		return new TqlJoinfCalculatorImpl();
	}
}
