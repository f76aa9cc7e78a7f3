/*
 * Gives code outside the package its way to obtain the calculator manager, since the
 * implementation class and its constructor are package-private.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class EnrichmentCalculatorManagerFactory
{
    public static EnrichmentCalculatorManager create(LocalEnvironment localEnvironment)
    {
        return new EnrichmentCalculatorManagerImpl(localEnvironment);
    }
}
