package com.melsaro.topaz.cmdb.server.tql.calculator;

/**
 * Calculator of TQL definitions, handed out by TqlCalculationFactory.
 */
public interface TqlDefinitionCalculator {
}
