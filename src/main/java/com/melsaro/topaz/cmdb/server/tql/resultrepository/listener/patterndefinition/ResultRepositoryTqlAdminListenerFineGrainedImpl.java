/*
 * Turns pattern-definition events into scheduler commands and a result-cache update, each run
 * through the inherited executeOperation. An add registers the pattern and starts it at once when
 * it is persistent. A remove drops the scheduler entry and then the cached result. An update
 * either reschedules the pattern or forwards the new definition. The deployment and result-element
 * callbacks do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.resultrepository.listener.patterndefinition;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerAddPattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerRemovePattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerStartPattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerUpdatePattern;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateRemoveResultFromCache;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

/**
 * Keeps the pattern results in step with the pattern definitions. An added pattern gets a state
 * machine in the scheduler, and a persistent one is started, so its result is calculated at once;
 * any other is started by the first read of its result. An updated pattern goes to its state
 * machine (a deactivated one is not calculated any more), an activated one is scheduled anew. A
 * removed pattern leaves the scheduler and its result leaves the result repository.
 * Result changes are not this listener's concern.
 */
public class ResultRepositoryTqlAdminListenerFineGrainedImpl extends AbstractCmdbChangeListener implements CmdbTqlAdminChangeListenerFineGrained
{
    public ResultRepositoryTqlAdminListenerFineGrainedImpl(CmdbCustomerID customerID)
    {
        // Registered for the PQL_ADMIN subsystem of the given customer.
        super(CmdbConstants.Subsystem.PQL_ADMIN, customerID);
    }

    public void onStartDeployment()
    {
    }

    public void onFinishDeployment()
    {
    }

    public void onAddPattern(Pattern pattern)
    {
        executeOperation(new TqlCommandSchedulerAddPattern(pattern));
        // The start command is issued only after the add command for the same pattern ID, and only
        // when the state reports persistence.
        if (pattern.getState().isPresist())
        {
            executeOperation(new TqlCommandSchedulerStartPattern(pattern.getID()));
        }
    }

    public void onRemovePattern(Pattern pattern)
    {
        // Both removals run for every removed pattern, whatever its state.
        executeOperation(new TqlCommandSchedulerRemovePattern(pattern.getID()));
        executeOperation(new TqlUpdateRemoveResultFromCache(pattern.getID()));
    }

    /**
     * An activated pattern is scheduled anew, as an added one: its state machine ignored the model
     * changes while inactive, so its result is calculated from the start.
     */
    public void onUpdatePattern(Pattern pattern, Pattern previousPattern, CmdbPatternVersion version)
    {
        // Only the inactive-to-active transition takes this path; active to inactive, or any
        // change within the same activity state, is passed on as an update.
        if (pattern.getState().isActive() && !previousPattern.getState().isActive())
        {
            // Removing first means the add that follows creates a fresh state machine instead of
            // meeting the old one; onAddPattern also starts it when the pattern is persistent.
            executeOperation(new TqlCommandSchedulerRemovePattern(pattern.getID()));
            onAddPattern(pattern);
        }
        else
        {
            // previousPattern and version are not used on this path.
            executeOperation(new TqlCommandSchedulerUpdatePattern(pattern));
        }
    }

    public void onAddResultElements(TqlNotificationData added)
    {
    }

    public void onRemoveResultElements(TqlNotificationData removed)
    {
    }

    public void onUpdateResultElements(TqlNotificationData updated)
    {
    }

    public void onResultChunk(TqlNotificationData chunk)
    {
    }
}
