/*
 * Package private implementation of the definition calculator interface, with no members.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlDefinitionCalculator;

class TqlDefinitionCalculatorImpl implements TqlDefinitionCalculator {
}
