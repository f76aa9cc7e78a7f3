/*
 * Contract for the per-element layouts of one pattern. Layouts are set and read by element number,
 * iterated by number, merged with another pattern layout and validated against the pattern's
 * graph. PatternLayoutMemento stores and restores it as a CMDB graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The layouts of a pattern's elements, keyed by element number.
 */
public interface PatternLayout extends CmdbBeanData, Serializable
{
    /**
     * @return the element's layout; an element without one gets a new, empty simple layout
     */
    public ElementLayout getElementLayout(PatternElementNumber elementNumber);

    public void setElementLayout(PatternElementNumber elementNumber, ElementLayout layout);

    /**
     * @return iterator over the PatternElementNumber keys of the layout
     */
    public ReadOnlyIterator getElementNumbers();

    /**
     * PatternImpl.validate calls this only after the graph has passed its own and its group's
     * checks.
     */
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException;

    public boolean hasQulifiesrs();

    /**
     * Merges the other layout's element layouts into this one.
     *
     * @return true if a key that was not shown before was added
     */
    public boolean append(PatternLayout other);
}
