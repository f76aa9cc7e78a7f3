/*
 * Builds CalculateAttribute instances over a model update manager; the implementation class and
 * its constructor are package-private, so callers outside this package obtain it through this
 * factory.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;

public class CalculateAttributeFactory
{
    /**
     * Calculates with the class model of the manager's customer, as it is at each call.
     */
    public static CalculateAttribute createCalculatedAttribute(ModelUpdateManager modelUpdateManager)
    {
        return new CalculateAttributeImpl(modelUpdateManager);
    }
}
