package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A path through a graph, from its source to its target.
 */
public interface Path
{
  /**
   * The whole path in order, alternating vertex and edge: source, edge, vertex, ..., edge,
   * target.
   */
  public abstract ReadOnlyIterator getPathIterator();

  /**
   * The edges of the path in order from the source.
   */
  public abstract ReadOnlyIterator getLinksIterator();
}
