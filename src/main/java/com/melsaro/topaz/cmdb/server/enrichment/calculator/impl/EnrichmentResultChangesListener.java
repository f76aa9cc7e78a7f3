/*
 * Collects the pattern result changes that arrive for one customer during a deployment and, when
 * the deployment finishes, sends one asynchronous EnrichmentCommandCalculator per changed pattern.
 * onStartDeployment must run before any result callback or onFinishDeployment, because it creates
 * the two maps they use. Each result callback goes through addNotification, which keeps only the
 * latest notification data for a pattern together with its kind. The pattern-definition callbacks
 * do nothing.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandCalculator;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the pattern results of a customer. For each pattern whose result changed in a
 * deployment, one calculation command is sent when the deployment finishes: a chunk notification
 * when the result came as a chunk, an update notification otherwise.
 */
class EnrichmentResultChangesListener extends AbstractCmdbChangeListener implements CmdbTqlAdminChangeListenerFineGrained
{
    /**
     * Pattern ID to the last notification of the deployment, and pattern ID to its kind.
     */
    private Map _notifications;
    private Map _notificationKinds;

    EnrichmentResultChangesListener(CmdbCustomerID customerID)
    {
        // Registers for the PQL_RESULT subsystem of the given customer.
        super(CmdbConstants.Subsystem.PQL_RESULT, customerID);
    }

    public void onStartDeployment()
    {
        // New maps are made for each deployment, and onFinishDeployment does not clear them, so
        // this is what drops the previous deployment's data; LinkedHashMap keeps patterns in the
        // order of their first notification.
        _notifications = new LinkedHashMap();
        _notificationKinds = new LinkedHashMap();
    }

    public void onFinishDeployment()
    {
        for (Iterator itr = _notifications.keySet().iterator(); itr.hasNext();) {
            Object patternID = itr.next();
            // Every pattern in _notifications also has a kind, because addNotification always
            // stores or keeps one before storing the data.
            int kind = ((Integer) _notificationKinds.get(patternID)).intValue();
            executeAsynchronousOperation(new EnrichmentCommandCalculator((TqlNotificationData) _notifications.get(patternID), kind));
        }
    }

    public void onAddResultElements(TqlNotificationData added)
    {
        addNotification(added, EnrichmentCommandCalculator.TQL_UPDATE_NOTIFICATION);
    }

    public void onRemoveResultElements(TqlNotificationData removed)
    {
        addNotification(removed, EnrichmentCommandCalculator.TQL_UPDATE_NOTIFICATION);
    }

    public void onUpdateResultElements(TqlNotificationData updated)
    {
        addNotification(updated, EnrichmentCommandCalculator.TQL_UPDATE_NOTIFICATION);
    }

    public void onResultChunk(TqlNotificationData chunk)
    {
        addNotification(chunk, EnrichmentCommandCalculator.TQL_CHUNK_NOTIFICATION);
    }

    /**
     * Pattern definitions are published to another subsystem; these never come here.
     */
    public void onAddPattern(Pattern pattern)
    {
    }

    public void onRemovePattern(Pattern pattern)
    {
    }

    public void onUpdatePattern(Pattern pattern, Pattern previousPattern, CmdbPatternVersion version)
    {
    }

    /**
     * A chunk kind is kept once seen for the pattern.
     */
    private void addNotification(TqlNotificationData notification, int kind)
    {
        Object patternID = notification.getPattern().getID();
        Integer previousKind = (Integer) _notificationKinds.get(patternID);
        // For example, add then chunk then remove for one pattern leaves the chunk kind with the
        // remove data, while add alone gives the update kind.
        if (previousKind == null || previousKind.intValue() != EnrichmentCommandCalculator.TQL_CHUNK_NOTIFICATION) {
            _notificationKinds.put(patternID, new Integer(kind));
        }
        // A later notification replaces the earlier one for the pattern, and the pattern keeps its
        // position in the iteration order.
        _notifications.put(patternID, notification);
    }
}
