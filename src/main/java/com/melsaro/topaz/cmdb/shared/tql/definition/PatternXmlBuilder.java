/*
 * Stateless helper with one static entry point; each toXml call builds a new PatternMemento, so no
 * state carries from one call to the next.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;

/**
 * Writes a pattern as XML: the pattern is turned into its stored CMDB graph, and the graph is
 * written out.
 */
public class PatternXmlBuilder
{
    public static String toXml(Pattern pattern)
    {
        CmdbGraph cmdbGraph = new PatternMemento().toCmdbGraph(pattern);
        return CmdbGraph.Utils.toXML(cmdbGraph);
    }
}
