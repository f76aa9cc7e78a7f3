/*
 * Common view of links that carry a function, whether compound or joinf. Callers get the
 * function's parameter in its generic form and reach the function's inner nodes and links by
 * element number. They can also ask whether a changed object or link, or an object as such, is
 * relevant to the function.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A pattern link that carries a function (compound or joinf). Inner nodes and links of the
 * function are reached by their element numbers; numbers that are not part of the function give
 * null.
 */
public interface PatternLinkWithFunction extends PatternLink
{
    public PatternElementFunctionParameter getParameter();

    public PatternNode getNode(PatternElementNumber number);

    public PatternLink getLink(PatternElementNumber number);

    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel);

    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel);

    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel);
}
