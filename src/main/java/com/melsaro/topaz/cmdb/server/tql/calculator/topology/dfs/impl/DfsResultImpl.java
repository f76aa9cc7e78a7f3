/*
 * Wraps a TqlModifiableResult as a DFS result store, passing lookups and additions through and
 * keeping a changed flag. Each add method sets the flag and clearChanged resets it. A caller can
 * therefore read isChanged after a pass to learn whether anything was added since the last reset.
 * clearResult swaps in a new empty result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class DfsResultImpl implements DfsResult
{
  private TqlModifiableResult _modifiableResult;
  /**
   * True once any add method has run since construction or the last clearChanged.
   */
  private boolean _isChanged;


  DfsResultImpl()
  {
    // The no-argument form starts with a new empty modifiable result.
    this(TqlResultServerFactory.createModifiableResult());
  }

  DfsResultImpl(TqlModifiableResult modifiableResult)
  {
    setModifiableResult(modifiableResult);

    setChanged(false);
  }

  public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
  {
    return getModifiableResult().contains(nodeKey, objectId);
  }

  public boolean contains(PatternElementNumber linkKey, ModelLink modelLink)
  {
    return getModifiableResult().contains(linkKey, modelLink);
  }

  public void addObject(PatternElementNumber objectElementNumber,
      ModelObject object)
  {
    getModifiableResult().addObject(objectElementNumber, object);
    setChanged(true);
  }

  public void addObjects(PatternElementNumber objectElementNumber,
      ModelObjects objects)
  {
    getModifiableResult().addObjects(objectElementNumber, objects);
    setChanged(true);
  }

  public void addLink(PatternElementNumber linkEntryId, ModelLink link)
  {
    getModifiableResult().addLink(linkEntryId, link);
    setChanged(true);
  }

  // does nothing
  public void removeObject(PatternElementNumber objectEntryId,
      CmdbObjectID objectID)
  {
  }

  /**
   * Clearing an entry leaves the changed flag as it is; only the add methods set it.
   */
  public void clearObjectEntry(PatternElementNumber elementNumber)
  {
    getModifiableResult().clearObjectEntry(elementNumber);
  }

  /**
   * Returns the held result object itself, so changes made through it do not set the changed flag.
   */
  public TqlModifiableResult getResult()
  {
    return getModifiableResult();
  }

  /**
   * Replaces the held result with a new empty one. References obtained earlier from getResult
   * still point to the old object, and the changed flag is not touched.
   */
  public void clearResult()
  {
    setModifiableResult(TqlResultServerFactory.createModifiableResult());
  }

  public boolean isChanged()
  {
    return _isChanged;
  }

  public void clearChanged()
  {
    setChanged(false);
  }

  private void setChanged(boolean changed)
  {
    _isChanged = changed;
  }

  private TqlModifiableResult getModifiableResult()
  {
    return _modifiableResult;
  }

  private void setModifiableResult(TqlModifiableResult modifiableResult)
  {
    if (modifiableResult == null) { throw new IllegalArgumentException(
        "Result was null."); }

    _modifiableResult = modifiableResult;
  }
}
