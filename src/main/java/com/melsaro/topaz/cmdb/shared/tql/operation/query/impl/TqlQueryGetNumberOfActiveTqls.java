/*
 * Counts the patterns in one group that are active, using the patterns cache manager and a
 * selector built from the group ID. On the server side, tqlQuery stores the count both in the
 * query and, boxed, in the response under KEY_NUMBER_OF_ACTIVE_TQLS. On the client side,
 * updateQueryWithResponse unboxes it from there.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

/**
 * Counts the active pattern definitions of one group.
 */
public class TqlQueryGetNumberOfActiveTqls extends AbstractTqlQuery
{
    // on response
    final static String KEY_NUMBER_OF_ACTIVE_TQLS = "key_number_of_active_tqls";

    private PatternGroupId _groupId;
    /**
     * Zero until tqlQuery or updateQueryWithResponse sets it.
     */
    private int _numberOfActiveTqls;

    public TqlQueryGetNumberOfActiveTqls(PatternGroupId groupId)
    {
        if (groupId == null)
        {
            throw new IllegalArgumentException("groupId was null");
        }
        _groupId = groupId;
    }

    public String getOperationName()
    {
        return "Tql Query: Get number of active patterns of group [" + _groupId + "]";
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternsCacheManager patternsCacheManager = (TqlPatternsCacheManager)manager;
        // Only the size of the selected patterns is kept, not the patterns themselves.
        int numberOfActiveTqls = patternsCacheManager.getPatterns(new ActiveInGroupSelector(_groupId)).size();
        // The count is boxed because the response holds objects. updateQueryWithResponse casts it
        // back to Integer.
        response.addResult(KEY_NUMBER_OF_ACTIVE_TQLS, new Integer(numberOfActiveTqls));
        setNumberOfActiveTqls(numberOfActiveTqls);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setNumberOfActiveTqls(((Integer)response.getResult(KEY_NUMBER_OF_ACTIVE_TQLS)).intValue());
    }

    public int getNumberOfActiveTqls()
    {
        return _numberOfActiveTqls;
    }

    private void setNumberOfActiveTqls(int numberOfActiveTqls)
    {
        _numberOfActiveTqls = numberOfActiveTqls;
    }

    protected String getShortRequestMessage()
    {
        return "Group = " + _groupId;
    }

    protected String getShortResponseMessage()
    {
        return getNumberOfActiveTqls() + " active patterns.";
    }

    /**
     * A pattern is selected only if its state is active and its group equals _groupId. Since
     * equals is called on the non-null _groupId, a pattern with a null group is not counted.
     */
    private static class ActiveInGroupSelector implements PatternSelector
    {
        private PatternGroupId _groupId;

        ActiveInGroupSelector(PatternGroupId groupId)
        {
            _groupId = groupId;
        }

        public boolean isIn(Pattern pattern)
        {
            return pattern.getState().isActive() && _groupId.equals(pattern.getGroupId());
        }
    }
}
