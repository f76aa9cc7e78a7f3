package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface PatternGraphsSorter {

    boolean hasNext();

    PatternGraphCalculationData getNextPatternGraphCalculationData();

    void informLastCalcResult(TqlResult result);

    /**
     * a direct index list to the given list of pattern. this means that position i i the real list corrspond to the position indicated by returned[i].
     */
    int[] getSortedIndexList();

    /**
     * Answers for one position, taken as an index into the given pattern list.
     */
    boolean hasPreliminaryGraphs(int position);

}
