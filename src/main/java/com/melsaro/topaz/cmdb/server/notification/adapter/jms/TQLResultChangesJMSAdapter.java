/*
 * Publishes TQL result change batches to JMS, adding the pattern group and pattern name as JMS
 * properties and building a log line for each batch. The entry point is addSpecificJMSInfo. It
 * reads the first change for the properties and log text, then passes the batch to
 * getCmdbChangesToPublish. That method adds up the add, remove and update element sizes. If the
 * total is above the configured maximum, the batch is replaced by a single chunk notification that
 * keeps the same pattern and version.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Properties;

/**
 * Responsible for collecting CMDB TQL result changes and publish them to a topic
 */
class TQLResultChangesJMSAdapter extends AbstractTqlJMSPublisherAdapter implements CmdbTqlAdminChangeListenerCorseGrained {
	
	/**
	 * A single static logger shared by every instance and returned by getLogger.
	 */
	private static Log _logger = LogFactory.getEasyLog(TQLResultChangesJMSAdapter.class);
    
    /**
     * Never null once constructed; it is queried for the size limit every time a batch is checked.
     */
    private SettingsReader _settingsReader;

	/**
     * Create a new instance of a JMS adapter that will receive CmdbChanges and 
     * forward them to the topic.
     * 
     * @param customerID the customer ID
     * @param jmsPublisher used to publish messages to JMS
     * @param settingsReader supplies the maximal notification size setting
     */
    public TQLResultChangesJMSAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher, SettingsReader settingsReader) {
    	super(jmsPublisher, CmdbConstants.Subsystem.PQL_RESULT, customerID);
        // Goes through the setter, so a null settings reader makes construction throw
        // IllegalArgumentException.
        setSettingsReader(settingsReader);
    }

	/**
	 * Returns a null or empty batch untouched, without setting properties. Otherwise it returns
	 * either the original batch or a one-change chunk replacement.
	 */
	protected CmdbChanges addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties props, StringBuffer specificLogInformation) {
		if ((cmdbChanges == null) || (cmdbChanges.size() == 0)) {
			return cmdbChanges;
		}
		
		ReadOnlyIterator itr = cmdbChanges.getChangesIterator();
		// Only the first change supplies the pattern and version. It is cast to
		// TqlNotificationData, so a batch whose first change is another type fails here with
		// ClassCastException.
		TqlNotificationData change = (TqlNotificationData) itr.next();
        
		String patternName = change.getPattern().getName();
		String patternGroup = change.getPattern().getGroupId().toString();
		
		props.setProperty("PATTERN_GROUP_ID", patternGroup);
		props.setProperty("PATTERN_NAME", patternName);
		
		specificLogInformation.append("pattern group: ").append(patternGroup).append(" pattern name: ").append(patternName);
		specificLogInformation.append(" version: ").append(change.getVersion());
		// Catching the exception lets a batch whose changes cannot be counted still be logged and
		// published.
		try {
			int changesNum = change.getChanges().size();
			specificLogInformation.append(" number of changes: ").append(changesNum);
		}
		catch (UnsupportedOperationException e) {
			//A chunk notification was passed to us
			specificLogInformation.append(" recieved chunk notification");
		}
		// The properties were already set from the first change, so a chunk replacement is
		// published with the same pattern headers.
		cmdbChanges = getCmdbChangesToPublish(cmdbChanges, specificLogInformation);
		return cmdbChanges;
	}
	
	private CmdbChanges getCmdbChangesToPublish(CmdbChanges originalChanges, StringBuffer specificLogInformation) {
        TqlChangeAddElement added = null;
        TqlChangeRemoveElement removed = null;
        TqlChangeUpdateElement updated = null;
        ReadOnlyIterator iter = originalChanges.getChangesIterator();
        // If a batch holds two elements of the same kind, the later one replaces the earlier for
        // the size check. Both sizes are still written to the log.
        while (iter.hasNext()) {
        	CmdbChange change = (CmdbChange) iter.next();
            if (change instanceof TqlChangeAddElement) {
                added = (TqlChangeAddElement) change;
                specificLogInformation.append(" added=").append(added.getChanges().size());
            }

            if (change instanceof TqlChangeRemoveElement) {
                removed = (TqlChangeRemoveElement) change;
                specificLogInformation.append(" removed=").append(removed.getChanges().size());
            }

            if (change instanceof TqlChangeUpdateElement) {
                updated = (TqlChangeUpdateElement) change;
                specificLogInformation.append(" updated=").append(updated.getChanges().size());
            }
        }
		// For example, with added=30000, removed=15000 and updated=10000, the total of 55000
		// exceeds the default 50000, so a chunk is sent. A total of exactly 50000 keeps the
		// original batch.
		if (isToSendChunkNotification(added, removed, updated)) {
			CmdbVersion cmdbVersion = getVersion(added, removed, updated);
			Pattern pattern = getPattern(added, removed, updated);
			CmdbChanges changes = createChunkNotification(pattern, cmdbVersion);
			specificLogInformation.append(" chunk is too big for jms adapter -> change to chunk notification");

			return changes;
		}
		return originalChanges;
	}

    /**
     * Picks the first non-null element in the order added, removed, updated. It throws only when
     * all three are null.
     */
    private CmdbVersion getVersion(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated) {
		if (added != null) {
			CmdbVersion cmdbVersion = added.getVersion();
			return cmdbVersion;
		}
		
		if (removed != null) {
			CmdbVersion cmdbVersion = removed.getVersion();
			return cmdbVersion;
		}
		
		if (updated != null) {
			CmdbVersion cmdbVersion = updated.getVersion();
			return cmdbVersion;
		}
		
		throw new IllegalArgumentException("All changes were null so couldn't retrive version.");
	}
	
	/**
	 * Uses the same order as getVersion, so the pattern and version always come from the same
	 * element.
	 */
	private Pattern getPattern(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated) {
		if (added != null) {
			Pattern pattern = added.getPattern();
			return pattern;
		}
		
		if (removed != null) {
			Pattern pattern = removed.getPattern();
			return pattern;
		}
		
		if (updated != null) {
			Pattern pattern = updated.getPattern();
			return pattern;
		}
		
		throw new IllegalArgumentException("All changes were null so couldn't retrive pattern.");
	}
	
	/**
	 * Wraps the chunk notification in a batch holding just that one change, so callers receive
	 * CmdbChanges either way.
	 */
	private CmdbChanges createChunkNotification(Pattern pattern, CmdbVersion version) {
		TqlNotificationData chunkNotification = TqlNotificationDataFactory.createChunkNotification(pattern, version);
		CmdbChanges changes = CmdbChangeFactory.createCmdbChangesForOneChange(chunkNotification);
		return changes;
	}
	
	private boolean isToSendChunkNotification(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated) {
        // Read on every call, so a changed setting takes effect on the next batch; 50000 applies
        // when the key is unset.
        int maxChunkSize = getSettingsReader().getInt("tql.resultutils.chunk.maxnotificationsize", 50000);
		int changesSize = getChangeSize(added, removed, updated);
		boolean isToSendChunkNotification = changesSize > maxChunkSize;
		return isToSendChunkNotification; 
	}
	
	/**
	 * Treats a null element as zero. With all three null the result is 0.
	 */
	private int getChangeSize(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated) {
		int changesSize = 0;
		if (added != null) {
			changesSize += added.getChanges().size();
		}
		if (removed != null) {
			changesSize += removed.getChanges().size();
		}
		if (updated != null) {
			changesSize += updated.getChanges().size();
		}
		return changesSize;
	}

	protected Log getLogger() {
		return _logger;
	}

    private SettingsReader getSettingsReader() {
        return _settingsReader;
    }
    
    /**
     * Rejects null so that isToSendChunkNotification can call getSettingsReader without a null
     * check.
     */
    private void setSettingsReader(SettingsReader settingsReader) {
        if (settingsReader == null) {
            throw new IllegalArgumentException("settingsReader was null");
        }
        
        _settingsReader = settingsReader;
    }
}
