/*
 * Differs from DfsResultImpl only in clearResult, which is empty; everything else is inherited
 * unchanged.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;

/**
 * A DFS result over a result the caller owns. Clearing the whole result is ignored, so what was
 * added stays with the caller's result after the calculation.
 */
class DfsResultNoClear extends DfsResultImpl
{
  DfsResultNoClear(TqlModifiableResult modifiableResult)
  {
    super(modifiableResult);
  }

  public void clearResult()
  {
  }
}
