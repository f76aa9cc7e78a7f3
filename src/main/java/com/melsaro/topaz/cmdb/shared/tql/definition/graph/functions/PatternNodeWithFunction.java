/*
 * Common view of nodes that carry a function. Besides the generic parameter and lookup of inner
 * elements by number, it offers iterators over all inner nodes and all inner links, which
 * PatternLinkWithFunction does not. It has the same relevance checks for changed objects, changed
 * links and objects as such.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A pattern node that carries a function (sub graph). Inner nodes and links of the function are
 * reached by their element numbers; numbers that are not part of the function give null.
 */
public interface PatternNodeWithFunction extends PatternNode
{
    public PatternElementFunctionParameter getParameter();

    public PatternNode getNode(PatternElementNumber number);

    public PatternLink getLink(PatternElementNumber number);

    public ReadOnlyIterator getInnerNodesIterator();

    public ReadOnlyIterator getInnerLinksIterator();

    /**
     * Returns an int code, as PatternElementSubGraphParameter.isUpdateRelevantFunction does,
     * rather than a plain boolean.
     */
    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel);

    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel);

    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel);
}
