/*
 * Builds a new map from subsystem constant to environment on each call, holding one DAL and one
 * class-model environment.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * creates cmdb subsystems environments
 *
 */

public class CmdbSubsystemEnvironmentFactory {

    public static Map createSubsystemEnvironmentsMap(){

        Map subsystemEnvironmentsMap = new HashMap();
        // Both environments are created with upgrade mode off.
        subsystemEnvironmentsMap.put(CmdbConstants.Subsystem.DAL, new DalCmdbSubsystemEnvironment(false));
        subsystemEnvironmentsMap.put(CmdbConstants.Subsystem.CLASS_MODEL, new ClassModelCmdbSubsystemEnvironment(false));
        return subsystemEnvironmentsMap;
    }

}
