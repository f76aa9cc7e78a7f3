/*
 * Immutable value holding a pattern's persist, active and notification-only flags and its
 * priority. The constructor refuses a null priority. Because of that, equals and hashCode can call
 * the priority's own equals and hashCode without a null check. Equality works against any
 * PatternState implementation and compares all four parts.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

/**
 * Immutable pattern state; states are equal when all four parts are equal.
 */
class PatternStateImpl implements PatternState
{
    private boolean _isPresist;
    private boolean _isActive;
    private PatternPriorityType _priority;
    private boolean _isNotificationOnly;

    PatternStateImpl(boolean isPresist, boolean isActive, PatternPriorityType priority, boolean isNotificationOnly)
    {
        if (priority == null) {
            throw new IllegalArgumentException("pattern priority can't be null");
        }
        _isPresist = isPresist;
        _isActive = isActive;
        _priority = priority;
        _isNotificationOnly = isNotificationOnly;
    }

    public boolean isPresist()
    {
        return _isPresist;
    }

    public boolean isActive()
    {
        return _isActive;
    }

    public PatternPriorityType getPriority()
    {
        return _priority;
    }

    public boolean isNotificationOnly()
    {
        return _isNotificationOnly;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatternState)) {
            return false;
        }
        PatternState other = (PatternState) o;
        // The three flags are compared first, so the priority's equals runs only when all of them
        // match.
        return isPresist() == other.isPresist() && isActive() == other.isActive()
                && isNotificationOnly() == other.isNotificationOnly() && getPriority().equals(other.getPriority());
    }

    public int hashCode()
    {
        int result = 17;
        // Each flag adds 1 or 0 before the next multiply; e.g. persist true, active false,
        // notification false gives 630, then 23310, then 862470, and the last step is 37*862470
        // plus the priority's hash.
        result = 37 * result + (isPresist() ? 1 : 0);
        result = 37 * result + (isActive() ? 1 : 0);
        result = 37 * result + (isNotificationOnly() ? 1 : 0);
        result = 37 * result + getPriority().hashCode();
        return result;
    }

    public String toString()
    {
        return "presist=" + isPresist() + " active=" + isActive() + " priority=" + getPriority() + " notificationOnly=" + isNotificationOnly();
    }
}
