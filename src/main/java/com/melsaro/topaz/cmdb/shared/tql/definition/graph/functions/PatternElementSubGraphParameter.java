/*
 * Shared contract of the sub graph parameters used by compound links and sub graph nodes. A
 * parameter holds a name, a depth and its triples, and lets callers reach a triple's node or link
 * by element number. It also validates itself against the class model and answers whether a
 * changed object or link, a class or a property bears on the function.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Parameter that defines an inner sub graph by pattern triplets (source node, link, target node)
 * walked up to a depth.
 */
public interface PatternElementSubGraphParameter extends PatternElementFunctionParameter
{
    public String getName();

    public int getDepth();

    /**
     * @return iterator over the PatternTriple objects of the parameter
     */
    public ReadOnlyIterator getTriplets();

    /**
     * Looks up the node of a triple by its element number; getTripleLink does the same for the
     * link.
     */
    public PatternNode getTripleNode(PatternElementNumber elementNumber);

    public PatternLink getTripleLink(PatternElementNumber elementNumber);

    /**
     * @return true if any triple has a properties condition
     */
    public boolean hasCondition();

    /**
     * Reports an invalid parameter by throwing TqlValidationException rather than by a return
     * value.
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException;

    /**
     * @return 1 if only matching nodes were found, 0 if only non matching, 2 if both or unknown,
     *         -1 if no node is relevant
     */
    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel);

    /**
     * Counterpart of the object check above, for a changed link.
     */
    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel);

    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel);

    public boolean dependsOnClass(String className);

    public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel, PatternGraph patternGraph);
}
