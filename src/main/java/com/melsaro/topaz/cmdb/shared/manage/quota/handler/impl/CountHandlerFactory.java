/*
 * Builds a new list of the two quota handlers, model objects and active TQLs, each tied to its
 * fixed customer and server quota names.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl;

import java.util.ArrayList;
import java.util.List;

public class CountHandlerFactory
{
    public static List getCountHandlers()
    {
        List handlers = new ArrayList();
        handlers.add(
            new ModelObjectsQuotaCountHandler(
                "quota.name.customer.model.objects", "quota.name.server.model.objects"));
        handlers.add(new TqlActiveQuotaCountHandler("quota.name.customer.tql.active",
                "quota.name.server.tql.active"));
        return handlers;        
    }
}
