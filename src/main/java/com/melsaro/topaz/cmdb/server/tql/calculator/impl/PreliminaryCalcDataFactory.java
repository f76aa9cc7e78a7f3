/*
 * Static factory that hides the package-private PreliminaryCalcDataImpl behind
 * PreliminaryCalcData, passing both arguments straight to its constructor.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;

import java.util.Map;

public class PreliminaryCalcDataFactory {
    public static PreliminaryCalcData createPreliminaryCalcData(boolean essential,Map preliminaryGraphToResult){
        return new PreliminaryCalcDataImpl(essential,preliminaryGraphToResult);
    }
}
