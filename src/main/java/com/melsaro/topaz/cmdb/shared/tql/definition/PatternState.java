/*
 * Serializable read-only view of a pattern's run state; its priority is a PatternPriorityType,
 * ordered by id with lower ids calculated first.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

import java.io.Serializable;

/**
 * Run state of a pattern: whether its result is persisted, whether it is active (calculated),
 * its calculation priority and whether it serves notifications only.
 */
public interface PatternState extends Serializable
{
    public boolean isPresist();

    public boolean isActive();

    public PatternPriorityType getPriority();

    public boolean isNotificationOnly();
}
