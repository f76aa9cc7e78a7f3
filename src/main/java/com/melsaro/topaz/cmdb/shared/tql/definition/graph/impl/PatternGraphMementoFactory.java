/*
 * Gives code outside the package access to the package-private pattern graph memento. create
 * returns an instance bound to a data factory, for writing; fromCmdbGraph reads with an instance
 * built without one.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

/**
 * Creates the memento that stores a pattern graph, and reads a stored graph back.
 */
public class PatternGraphMementoFactory
{
    public static AbstractTqlMemento create(DataFactory dataFactory)
    {
        return new PatternGraphMemento(dataFactory);
    }

    /**
     * @param cmdbGraphIterator positioned on the stored graph object
     */
    public static PatternGraph fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        // Reading needs no data factory, so the no-argument constructor is used. The cast holds
        // because this memento's fromCmdbGraph always returns a pattern graph.
        return (PatternGraph) new PatternGraphMemento().fromCmdbGraph(cmdbGraphIterator);
    }
}
