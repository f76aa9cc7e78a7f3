/*
 * Gives callers a CalculateAttributeStatic without naming its package-private implementation; each
 * call builds a new one over the given class model.
 */
package com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;

public class CalculateAttributeStaticFactory
{
    /**
     * @param dataFactory the factory whose instances the calculation serves
     */
    public static CalculateAttributeStatic createCalculatedAttribute(CmdbClassModel classModel, DataFactory dataFactory)
    {
        return new CalculateAttributeStaticImpl(classModel);
    }
}
