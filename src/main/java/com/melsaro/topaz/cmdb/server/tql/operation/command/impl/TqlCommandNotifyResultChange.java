/*
 * Carries one pattern's added, removed and updated result changes, together with a result version,
 * and hands them all to the notification manager when executed. Both constructors route every
 * value through the setters, so only the pattern is validated; the change sets and the version are
 * stored as given. tqlExecute casts the supplied SubsystemManager to TqlNotificationManager, so
 * the command must run against that manager, which the queue name returned by
 * getExecutionTaskQueueName points to. The command puts nothing into the response, so
 * updateWithResponse has nothing to read back.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlCommandNotifyResultChange extends AbstractTqlCommand {

    static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";

    /**
     * The change sets and version are protected and have protected setters, so subclasses may
     * replace them; none of them is null-checked.
     */
    protected TqlResultChange _added;
    protected TqlResultChange _removed;
    protected TqlResultChange _updated;
    protected Pattern _pattern;
    protected CmdbVersion _version;
    /**
     * Private with private accessors, so it is fixed at construction and subclasses cannot change
     * it.
     */
    private boolean _notifyChangesOnNonVisibleElements;

    /**
     * Uses false for the non-visible-elements flag.
     */
    public TqlCommandNotifyResultChange(Pattern pattern, TqlResultChange added, TqlResultChange removed, TqlResultChange updated, CmdbVersion version) {
        this(pattern, added, removed, updated,  version, false);
    }

    /**
     * setPattern runs first, so a null pattern stops construction with IllegalArgumentException
     * before anything else is stored.
     */
    public TqlCommandNotifyResultChange(Pattern pattern, TqlResultChange added, TqlResultChange removed,
                                        TqlResultChange updated, CmdbVersion version, boolean notifyChangesOnNonVisibleElements) {
        setPattern(pattern);
        setAdded(added);
        setRemoved(removed);
        setUpdated(updated);
        setVersion(version);
        setNotifyChangesOnNonVisibleElements(notifyChangesOnNonVisibleElements);
    }

    public Pattern getPattern() {
        return _pattern;
    }

    /**
     * The null check protects getOperationName and tqlExecute, which both read the pattern without
     * checking it.
     */
    protected void setPattern(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("can't set pattern to null!");
        }
        _pattern = pattern;
    }

    public String getOperationName() {
        // No separator is added after the colon, so a pattern named "hosts" gives "Notify Pattern
        // results change:hosts".
        return new StringBuffer().append("Notify Pattern results change:").append(getPattern().getName()).toString();
    }

    /**
     * Left empty because tqlExecute adds no result to the response.
     */
    public void updateWithResponse(CmdbResponse response) {
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
        // A manager of any other type makes this cast throw ClassCastException.
        TqlNotificationManager notificationManager = (TqlNotificationManager) manager;
        // Passes the stored values in the order the manager expects, with the flag last.
        notificationManager.addChanges(getPattern(), getVersion(), getAdded(), getRemoved(), getUpdated(), isNotifyChangesOnNonVisibleElements());
    }

    public String getExecutionTaskQueueName() {
        return "Tql Notification Manager Task";
    }

    public TqlResultChange getAdded() {
        return _added;
    }

    protected void setAdded(TqlResultChange added) {
        _added = added;
    }

    public TqlResultChange getRemoved() {
        return _removed;
    }

    protected void setRemoved(TqlResultChange removed) {
        _removed = removed;
    }

    public CmdbVersion getVersion() {
        return _version;
    }

    protected void setVersion(CmdbVersion version) {
        _version = version;
    }

    public TqlResultChange getUpdated() {
        return _updated;
    }

    protected void setUpdated(TqlResultChange updated) {
        _updated = updated;
    }

    private boolean isNotifyChangesOnNonVisibleElements() {
        return _notifyChangesOnNonVisibleElements;
    }

    private void setNotifyChangesOnNonVisibleElements(boolean notifyChangesOnNonVisibleElements) {
        _notifyChangesOnNonVisibleElements = notifyChangesOnNonVisibleElements;
    }
}
