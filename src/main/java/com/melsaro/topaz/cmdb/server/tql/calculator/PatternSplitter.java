/*
 * Contract that splits one pattern graph into parts handed back through a read-only iterator.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface PatternSplitter {

    ReadOnlyIterator split(PatternGraph pattern);

}
