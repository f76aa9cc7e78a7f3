/*
 * Serializable and without fields, so an instance carries no data; the public no-argument
 * constructor is its only member.
 */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import java.io.Serializable;

/**
 * Environment of an API that reaches the server over RMI. Only the local API is served, so it
 * holds no settings; CmdbConstants.API.RMI keeps the one default instance.
 */
public class RmiEnvironment implements Serializable
{
    public RmiEnvironment()
    {
    }
}
