/*
 * Collects the property conditions of a joinf link. Conditions are appended with
 * addJoinfPropertyCondition, read back through getIterator, and validated together against the
 * classes of the link's two ends.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Ordered list of the joinf property conditions of a joinf link.
 */
public interface PatternLinkJoinfParameter extends PatternElementFunctionParameter
{
    public void addJoinfPropertyCondition(JoinfPropertyCondition propertyCondition);

    /**
     * @return iterator over the JoinfPropertyCondition objects, in insertion order
     */
    public ReadOnlyIterator getIterator();

    /**
     * Failure is reported by throwing TqlValidationException.
     */
    public void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass) throws TqlValidationException;
}
