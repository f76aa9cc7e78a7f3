/*
 * Stores a freshly calculated TQL query result in the result repository as one queued update
 * operation. tqlExecute takes one of two paths. A result built with a positive decay time is
 * stored as a temporary result. Any other result is compared with the previously stored one to
 * decide whether to rewrite it, bump its version, notify listeners of the added, removed and
 * updated changes, and deactivate the pattern when the result holds too many objects. Entries with
 * no objects or links are stripped before storing, and the flag computed during execution is later
 * read by the audit message builders, so those messages reflect the outcome only after tqlExecute
 * has run.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandNotifyResultChange;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TemporaryPatternChecker;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

public class TqlUpdateSetResultToRepository extends AbstractTqlUpdate {

	/**
	 * Key under which the result is stored; never null, because setPatternID rejects null.
	 */
	private CmdbPatternID _patternID;

	/**
	 * Current result; it starts as the caller's result and is replaced during execution by the
	 * stored read-only result or by the previous one, and it is never null.
	 */
	private TqlResult _result;

	/**
	 * The three change sets may be null, in which case they count as empty for the rewrite and
	 * notification decisions and print as nothing in audit messages.
	 */
	private TqlResultChange _added;

	private TqlResultChange _removed;

	private TqlResultChange _updated;

	/**
	 * Outcome of isNeedToSetResult, set only on the permanent path of tqlExecute; it stays false
	 * for temporary results and before execution.
	 */
	private boolean _isNeedToSetResult = false;

	/**
	 * Gate for notifications; the five-argument constructor sets it to true, and the decay-time
	 * constructor leaves it false, though its results never reach the notification step anyway.
	 */
	private boolean _sendNotificationIfNecessary;

	/**
	 * Stays 0 unless the decay-time constructor sets it, and that constructor rejects non-positive
	 * values, so a positive value is what marks a temporary result.
	 */
	private long _decayTimeMS;

	/**
	 * Never null after construction, since setPattern rejects null.
	 */
	private Pattern _pattern;

	private static Log _logger = LogFactory.getEasyLog(TqlUpdateSetResultToRepository.class);

	/**
	 * Create new TqlUpdateSetResultToRepository operation.
	 *
	 * @param pattern
	 * @param result
	 * @param added
	 * @param removed
	 * @param updated
	 */
	public TqlUpdateSetResultToRepository(Pattern pattern, TqlResult result,
										  TqlResultChange added,
										  TqlResultChange removed,
										  TqlResultChange updated) {
		// Notifications are enabled by default for this form.
		this(pattern, result, added, removed, updated, true);
	}

	/**
	 * Create new TqlUpdateSetResultToRepository operation.
	 *
	 * @param pattern
	 * @param result
	 * @param added
	 * @param removed
	 * @param updated
	 * @param sendNotificationIfNecessary
	 */
	public TqlUpdateSetResultToRepository(Pattern pattern, TqlResult result,
										  TqlResultChange added,
										  TqlResultChange removed,
										  TqlResultChange updated,
										  boolean sendNotificationIfNecessary) {
		// Setting the pattern before reading its ID makes a null pattern fail with
		// IllegalArgumentException rather than NullPointerException.
		this.setPattern(pattern);
		this.setPatternID(pattern.getID());
		this.setResult(result);

		this.setAdded(added);
		this.setRemoved(removed);
		this.setUpdated(updated);

		this.setSendNotificationIfNecessary(sendNotificationIfNecessary);
	}

	/**
	 * Builds a temporary-result operation; the ID is passed separately instead of read from the
	 * pattern, and decayTimeMS must be positive or setDecayTimeMS throws.
	 */
	public TqlUpdateSetResultToRepository(CmdbPatternID patternID, Pattern pattern, TqlResult result, long decayTimeMS) {
		this.setPatternID(patternID);
		this.setPattern(pattern);
		this.setResult(result);
		this.setDecayTimeMS(decayTimeMS);
	}

	@Override
	public String getOperationName() {
		return "Tql Update: Set Result To Repository. Pattern [" + getPatternID().getPatternName() + "]";
	}

	@Override
	public String getExecutionTaskQueueName() {
		return "Tql Result Repository Task";
	}

	public void updateWithResponse(CmdbResponse response) {
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
		// The cast means this operation can only run against a result repository manager.
		TqlResultRepositoryManager repositoryManager = (TqlResultRepositoryManager) manager;
		// The factory copy and wrap calls can throw CloneNotSupportedException, which is rethrown
		// below as a CmdbResponseException carrying the pattern ID.
		try {
			if (this.isTemporaryResult()) {
				TemporaryPatternChecker.validate(manager, getPatternID());

				TqlResult readOnlyResult = null;

				// A modifiable result is stripped in place, so the caller's object itself loses
				// its empty entries, and it is then wrapped read-only.
				if (getResult() instanceof TqlModifiableResult) {
					if (hasEmptyResultEntries(getResult())) {
						removeEmptyResultEntries((TqlModifiableResult)getResult());
					}
					readOnlyResult = TqlResultServerFactory.createReadOnlyResult(getResult());
				} else {
					// A non-modifiable result is copied into a modifiable one only when stripping
					// is needed; otherwise it is stored as given.
					if (hasEmptyResultEntries(getResult())) {
						TqlModifiableResult modifiedResult = TqlResultServerFactory.createModifiableResult(getResult(),
								PatternGraphFactory.createResultContainerDictionary(getResult()));
						removeEmptyResultEntries(modifiedResult);
						setResult(modifiedResult);
					}
					// This is either the caller's original result or, when entries were stripped,
					// the modifiable copy made above.
					readOnlyResult = getResult();
				}

				repositoryManager.setTemporaryResult(getPatternID(), getPattern(), readOnlyResult, getDecayTimeMS());
			} else {
				Pattern pattern = getPattern();
				// Computed first because both the rewrite decision and the notification decision
				// are suppressed for an oversized result.
				boolean shouldBeDeactivate = !isResultSizeInLimits(pattern, manager.getLocalSettings());

				TqlResult previousResult = repositoryManager.get(getPatternID());
				// Must run before isNeedToChangeVersion and isNeedToSendNotification, which both
				// read the flag stored here.
				this.setNeedToSetResult(isNeedToSetResult(repositoryManager, previousResult, shouldBeDeactivate));

				if (isNeedToChangeVersion(previousResult)) {
					// A missing previous result counts as version 0, so the first rewrite produces
					// version 1.
					long previousResultVersionNumber = 0;
					if (previousResult != null) {
						previousResultVersionNumber = previousResult.getCmdbVersion().getResultVersion().getVersionNumber();
					}

					// Example: with previous version 4, new data makes it 5; when only the pattern
					// version differs it stays 4 while the pattern part of the version is
					// refreshed.
					long newResultVersionNumber = previousResultVersionNumber;

					if (isNeedToSetResult()) {
						newResultVersionNumber++;
					}

					CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(newResultVersionNumber);
					CmdbPatternVersion patternVersion = getPatternVersion();
					CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);

					if (_logger.isDebugEnabled()) {
						_logger.debug("Increment result version. Previous=" + previousResultVersionNumber + ". New=" + resultVersion.getVersionNumber() + ". PatternVersion=" + patternVersion.getVersionNumber());
					}

					TqlModifiableResult modifiableResult = null;
					if (getResult() instanceof TqlModifiableResult) {
						modifiableResult = (TqlModifiableResult)getResult();
					} else {
						// A non-modifiable input is copied so that the version can be set on it.
						modifiableResult = TqlResultServerFactory.createModifiableResult(getResult());
					}

					modifiableResult.setVersion(version);

					// Stripping happens after the version is set and before the read-only wrap, so
					// the stored result carries no empty entries.
					if (hasEmptyResultEntries(modifiableResult)) {
						removeEmptyResultEntries(modifiableResult);
					}
					TqlResult readOnlyResult = TqlResultServerFactory.createReadOnlyResult(modifiableResult);

					// The stored read-only result also becomes the current result, so the
					// notification and the audit messages see the new version.
					repositoryManager.set(getPattern(), readOnlyResult);
					this.setResult(readOnlyResult);
				} else {

					if (previousResult == null) {
						previousResult = repositoryManager.getEmptyResult();
					}
					// Without a version change the repository keeps its current result; this
					// operation adopts it so that later steps report the stored version rather
					// than the input's.
					this.setResult(previousResult);
				}

				// The notification carries the current result's version; a null pattern skips it.
				if (isNeedToSendNotification(getResult(), shouldBeDeactivate) && pattern != null) {
					TqlResult currentResult = getResult();

					TqlCommandNotifyResultChange notify = new TqlCommandNotifyResultChange(pattern, getAdded(), getRemoved(),
							getUpdated(), currentResult.getCmdbVersion());
					manager.executeOperation(notify);
				}

				// Deactivation comes last and never coincides with a notification, since
				// isNeedToSendNotification returns false when shouldBeDeactivate is set.
				if (shouldBeDeactivate) {
					deActivatePattern(pattern, manager);
				}
			}
		} catch (CloneNotSupportedException e) {
			throw new CmdbResponseException(e, getPatternID().toString());
		}
	}

	/**
	 * Compares only the object count against the group's maximum, using the group of all patterns
	 * when the pattern is null; links appear in the log but not in the test. The bound is strict:
	 * with a maximum of 1000, exactly 1000 objects is already out of limits.
	 */
	protected boolean isResultSizeInLimits(Pattern pattern, SettingsReader settingsReader) {

		int size = getResult().objectsSize();
		PatternGroupId groupId = pattern != null ? pattern.getGroupId() : PatternGroupId.PATTERN_GROUP_ALL;

		int maxSize = PatternGroupFactory.getMaxResultSize(groupId, settingsReader);

		if (size < maxSize) {
			return true;
		} else {
			_logger.error(new StringBuffer().append("Pattern [").append(pattern.getName()).append("] result is to big.")
					.append(" Objects Size=").append(getResult().objectsSize()).append(". Links Size=").append(getResult().linksSize()).toString());
			return false;
		}
	}

	protected void deActivatePattern(Pattern pattern, SubsystemManager manager) {

		if (pattern == null) {
			return;
		}
		// The change goes to a modifiable copy and takes effect through a separate
		// TqlUpdatePatternUpdate run by the manager.
		ModifiablePattern modifiablePattern = pattern.toModifiablePattern();
		// The new state keeps the persist flag, priority and notification-only flag and passes
		// false in the second slot, which the log below reports as the pattern no longer being
		// active.
		modifiablePattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false,
				pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));

		_logger.error(new StringBuffer().append("Pattern :").append(pattern.getName()).append(" was changed ").append("to not ")
				.append("active since size of result exceeds limit.").toString());
		TqlUpdatePatternUpdate updatePattern = new TqlUpdatePatternUpdate(modifiablePattern);
		manager.executeOperation(updatePattern);
	}

	/**
	 * True exactly when the decay-time constructor was used, because only it sets a decay time and
	 * it requires a positive one.
	 */
	private boolean isTemporaryResult() {

		if (this.getDecayTimeMS() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Decides in order: a pattern missing from the pattern repository throws TqlException, an
	 * oversized result is never written, any added, removed or updated entry forces a write, and
	 * with no changes the result is written only when nothing is stored yet.
	 */
	private boolean isNeedToSetResult(TqlResultRepositoryManager repositoryManager, TqlResult previousResult, boolean shouldBeDeactivate) {

		boolean isPatternExistsInPatternRepository = this.isPatternExists(repositoryManager);
		if (!isPatternExistsInPatternRepository) {
			throw new TqlException(this.getPatternID().getPatternName() + " pattern was written to the result repository " +
					"but is not exists in the pattern repository. May be an error and may be because the pattern " +
					"was removed while the pattern was calculated.");
		}

		if (shouldBeDeactivate) {
			return false;
		}

		if (isResultWasTopologyChanged()) {
			return true;
		}

		if (getUpdated() != null && getUpdated().size() > 0) {
			return true;
		}


		boolean isResultExistsInResultCache = (previousResult != null);

		if (isResultExistsInResultCache) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The version changes when the result is rewritten or when the pattern version no longer
	 * matches the stored one; a missing previous result always counts as a pattern change.
	 */
	private boolean isNeedToChangeVersion(TqlResult previousResult) {
		boolean versionShouldBeChanged = false;

		if (isNeedToSetResult() || isPatternChanged(previousResult)) {
			versionShouldBeChanged = true;
		}

		return versionShouldBeChanged;
	}

	private boolean isPatternChanged(TqlResult previousResult) {
		if (previousResult == null) {
			return true;
		} else {
			return getPatternVersion().getVersionNumber() != previousResult.getCmdbVersion().getPatternVersion().getVersionNumber();
		}
	}

	/**
	 * Check if given pattern exists in the pattern repository.
	 *
	 * @param manager pattern manager
	 * @return
	 */
	private boolean isPatternExists(SubsystemManager manager) {
		return this.getPattern(manager) != null;
	}

	/**
	 * Before tqlExecute has run, or when it decided not to rewrite, a permanent-result operation
	 * reports only the pattern name and the updated count; temporary results always get the full
	 * message, in which null change sets print as empty.
	 */
	public String getShortAuditMessage() {
		if (!this.isNeedToSetResult() && !isTemporaryResult()) {
			return getPatternID().getPatternName()+"\tNo changes to result. Result not rewritten. Updated size = " + (getUpdated() == null ? 0 : getUpdated().size());
		}

		return "Set result for pattern [" + getPatternID().getPatternName() + "]\n"
				+ "Result:\n"
				+ getResultShortString(getResult())
				+ "Added:\n"
				+ getResultShortString(getAdded())
				+ "Removed:\n"
				+ getResultShortString(getRemoved())
				+ "Updated:\n"
				+ getResultShortString(getUpdated())
				+ "Version:\n"
				+ getResult().getCmdbVersion();
	}

	/**
	 * Makes the same decision as the short message, but lists every object and link instead of
	 * per-element counts.
	 */
	public String getDetailedAuditMessage() {
		if (!this.isNeedToSetResult() && !isTemporaryResult()) {
			return getPatternID().getPatternName()+"\tNo changes to result. Result not rewritten. Updated = " + (getUpdated() == null ? "" : getUpdated().toString());
		}

		return "Set result for pattern [" + getPatternID().getPatternName() + "]\n"
				+ "Result:\n"
				+ getResultDetailedString(getResult())
				+ "Added:\n"
				+ getResultDetailedString(getAdded())
				+ "Removed:\n"
				+ getResultDetailedString(getRemoved())
				+ "Updated:\n"
				+ getResultDetailedString(getUpdated())
				+ "Version:\n"
				+ getResult().getCmdbVersion();
	}

	/**
	 * Counts per pattern element, taking each count from the objects or links the result holds for
	 * that element number.
	 */
	private String getResultShortString(TqlResult result) {

		if (result == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
			ReadOnlyIterator objectIter = result.getObjectResultEntryIterator();
			while (objectIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) objectIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				ModelObjects objects = result.getObjects(elementNumber);
				sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(objects.size()).append(" object(s)\n");
			}

			sb.append("Links result\n");

			ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
			while (linkIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) linkIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				ModelLinks links = result.getLinks(elementNumber);
				sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(links.size()).append(" link(s)\n");
			}

		return sb.toString();
	}

	/**
	 * In this change-set variant the counts come straight from each result entry's size rather
	 * than from a lookup by element number.
	 */
	private String getResultShortString(TqlResultChange result) {

		if (result == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
			ReadOnlyIterator objectIter = result.getObjectResultEntryIterator();
			while (objectIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) objectIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(resultEntry.size()).append(" object(s)\n");
			}

			sb.append("Links result\n");

			ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
			while (linkIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) linkIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(resultEntry.size()).append(" link(s)\n");
			}

		return sb.toString();
	}

	/**
	 * Prints each object and link by its toString, one per line, grouped under its element number.
	 */
	private String getResultDetailedString(TqlResult result) {

		if (result == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
			ReadOnlyIterator objectIter = result.getObjectResultEntryIterator();
			while (objectIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) objectIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				ModelObjects objects = result.getObjects(elementNumber);
				sb.append("Node ").append(elementNumber.getNumber()).append(":\n");
				ReadOnlyIterator objectsIter = objects.getObjectsIterator();
				while (objectsIter.hasNext()) {
					ModelObject object = (ModelObject) objectsIter.next();
					sb.append(object).append("\n");
				}
			}

			sb.append("Links result\n");

			ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
			while (linkIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) linkIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				ModelLinks links = result.getLinks(elementNumber);
				sb.append("Link ").append(elementNumber.getNumber()).append(":\n");
				ReadOnlyIterator linksIter = links.getLinksIterator();
				while (linksIter.hasNext()) {
					ModelLink link = (ModelLink) linksIter.next();
					sb.append(link).append("\n");
				}
			}

		return sb.toString();
	}

	/**
	 * Uses the same layout for a change set, whose per-element contents are CmdbObjects and
	 * CmdbLinks rather than model objects.
	 */
	private String getResultDetailedString(TqlResultChange result) {

		if (result == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
			ReadOnlyIterator objectIter = result.getObjectResultEntryIterator();
			while (objectIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) objectIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				CmdbObjects objects = result.getObjects(elementNumber);
				sb.append("Node ").append(elementNumber.getNumber()).append(":\n");
				ReadOnlyIterator objectsIter = objects.getObjectsIterator();
				while (objectsIter.hasNext()) {
					CmdbObject object = (CmdbObject) objectsIter.next();
					sb.append(object).append("\n");
				}
			}

			sb.append("Links result\n");

			ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
			while (linkIter.hasNext()) {
				ResultEntry resultEntry = (ResultEntry) linkIter.next();
				PatternElementNumber elementNumber = resultEntry.getElementNumber();

				CmdbLinks links = result.getLinks(elementNumber);
				sb.append("Link ").append(elementNumber.getNumber()).append(":\n");
				ReadOnlyIterator linksIter = links.getLinksIterator();
				while (linksIter.hasNext()) {
					CmdbLink link = (CmdbLink) linksIter.next();
					sb.append(link).append("\n");
				}
			}

		return sb.toString();
	}

	/**
	 * The per-operation switch and the oversize check veto everything before any change is tested.
	 * The last case covers a first write: a result written with no changes and no previous result
	 * gets version 1 (0 plus 1) and still notifies.
	 */
	private boolean isNeedToSendNotification(TqlResult result, boolean shouldBeDeactivate) {
		if (!isSendNotificationIfNecessary()) {
			return false;
		}

		if (shouldBeDeactivate) {
			return false;
		}

		if (this.isResultWasTopologyChanged()) {
			return true;
		}

		if (getUpdated() != null && getUpdated().size() > 0) {
			return true;
		}

		if (result.getCmdbVersion().getResultVersion().getVersionNumber() == 1 && isNeedToSetResult()) {
			return true;
		}

		return false;
	}

	/**
	 * Topology counts as changed when the added or removed set is non-null and non-empty; updates
	 * alone do not count.
	 */
	private boolean isResultWasTopologyChanged() {
		if (getAdded() != null && getAdded().size() > 0) {
			return true;
		}

		if (getRemoved() != null && getRemoved().size() > 0) {
			return true;
		}

		return false;
	}

	private CmdbPatternVersion getPatternVersion(SubsystemManager manager) {
		Pattern pattern = this.getPattern(manager);

		if (pattern == null) {
			if (_logger.isDebugEnabled()) {
				_logger.debug(new StringBuffer().append(this.getPatternID().getPatternName())
						.append(" pattern was written to the result repository ")
						.append("but is not exists in the pattern repository.").toString());
			}

			return CmdbVersionFactory.createPatternVersion(0);
		}
		return pattern.getPatternVersion();

	}

	/**
	 * Reads the version from the pattern held by this operation, without consulting the pattern
	 * repository.
	 */
	private CmdbPatternVersion getPatternVersion() {
		return getPattern().getPatternVersion();
	}

	/**
	 * Returns the cached pattern and queries the pattern repository only when none is cached; the
	 * fetched pattern is cached through setPattern, which throws if the query found none.
	 */
	private Pattern getPattern(SubsystemManager manager) {

		if (this._pattern == null) {
			TqlQueryGetPattern getPattern = new TqlQueryGetPattern(getPatternID(), true);
			manager.executeOperation(getPattern);

			Pattern pattern = getPattern.getPattern();
			this.setPattern(pattern);

		}

		return _pattern;
	}

	/**
	 * A cheap pre-check that stops at the first entry of size 0, so the copy and removal work runs
	 * only when there is something to strip.
	 */
	private boolean hasEmptyResultEntries(TqlResult tqlResult) {
		ReadOnlyIterator iter = tqlResult.getDataResultEntryIterator();

		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			if (resultEntry.size() == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Collects the element numbers of empty object and link entries first and removes them
	 * afterwards, so no entry is removed while its iterator is still being walked. Entries are
	 * cast to the model entry types, so a result holding other entry types fails here with
	 * ClassCastException.
	 */
	private void removeEmptyResultEntries(TqlModifiableResult result) {
		PatternElementNumbers emptyObjectEnties = PatternElementNumberFactory.createElementNumbers();
		PatternElementNumbers emptyLinkEnties = PatternElementNumberFactory.createElementNumbers();

		ReadOnlyIterator objectsEntryIter = result.getObjectResultEntryIterator();
		while (objectsEntryIter.hasNext()) {
			ModelObjectResultEntry objectsResultEntry = (ModelObjectResultEntry) objectsEntryIter.next();

			if (objectsResultEntry.size() == 0) {
				emptyObjectEnties.addElementId(objectsResultEntry.getElementNumber());
			}
		}

		ReadOnlyIterator linksEntryIter = result.getLinkResultEntryIterator();
		while (linksEntryIter.hasNext()) {
			ModelLinkResultEntry linksResultEntry = (ModelLinkResultEntry) linksEntryIter.next();

			if (linksResultEntry.size() == 0) {
				emptyLinkEnties.addElementId(linksResultEntry.getElementNumber());
			}
		}

		Iterator iter = emptyObjectEnties.getElementIdsIterator();
		while (iter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) iter.next();

			result.removeObjectEntry(elementNumber);
		}

		Iterator linkIter = emptyLinkEnties.getElementIdsIterator();
		while (linkIter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) linkIter.next();

			result.removeLinkEntry(elementNumber);
		}
	}

	/**
	 * Gets the patternID
	 *
	 * @return Returns a CmdbPatternID
	 */
	private CmdbPatternID getPatternID() {
		return this._patternID;
	}

	/**
	 * Sets the patternID
	 *
	 * @param patternID The patternID to set
	 */
	private void setPatternID(CmdbPatternID patternID) {
		if (patternID == null) {
			throw new IllegalArgumentException("Try to set result to patternID = null.");
		}

		this._patternID = patternID;
	}

	/**
	 * Gets the result
	 *
	 * @return Returns a TqlResult
	 */
	private TqlResult getResult() {
		return this._result;
	}

	/**
	 * Sets the result
	 *
	 * @param result The result to set
	 */
	private void setResult(TqlResult result) {
		// The error message reads the pattern ID, which is why both constructors set the ID before
		// the result.
		if (result == null) {
			throw new IllegalArgumentException("Try to set null result to pattern id = " + getPatternID());
		}

		this._result = result;
	}

	/**
	 * Gets the added
	 *
	 * @return Returns a TqlResultChange
	 */
	private TqlResultChange getAdded() {
		return this._added;
	}

	/**
	 * Sets the added
	 *
	 * @param added The added to set
	 */
	private void setAdded(TqlResultChange added) {
		this._added = added;
	}

	/**
	 * Gets the removed
	 *
	 * @return Returns a TqlResultChange
	 */
	private TqlResultChange getRemoved() {
		return this._removed;
	}

	/**
	 * Sets the removed
	 *
	 * @param removed The removed to set
	 */
	private void setRemoved(TqlResultChange removed) {
		this._removed = removed;
	}

	/**
	 * Gets the updated
	 *
	 * @return Returns a TqlResultChange
	 */
	private TqlResultChange getUpdated() {
		return this._updated;
	}

	/**
	 * Sets the updated
	 *
	 * @param updated The updated to set
	 */
	private void setUpdated(TqlResultChange updated) {
		this._updated = updated;
	}

	/**
	 * @param pattern
	 */
	private void setPattern(Pattern pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("pattern was null.");
		}

		this._pattern = pattern;
	}

	private Pattern getPattern() {
		return this._pattern;
	}

	/**
	 * Gets the needToSetResult
	 *
	 * @return Returns a boolean
	 */
	private boolean isNeedToSetResult() {
		return this._isNeedToSetResult;
	}

	/**
	 * Sets the needToSetResult
	 *
	 * @param needToSetResult The needToSetResult to set
	 */
	private void setNeedToSetResult(boolean needToSetResult) {
		this._isNeedToSetResult = needToSetResult;
	}

	/**
	 * @return Returns the decayTimeMS.
	 */
	private long getDecayTimeMS() {
		return _decayTimeMS;
	}

	/**
	 * @param decayTimeMS
	 */
	private void setDecayTimeMS(long decayTimeMS) {

		// Zero is rejected too, since isTemporaryResult would read a zero decay time as a
		// permanent result.
		if (decayTimeMS <= 0) {
			throw new IllegalArgumentException("decayTimeMS = " + decayTimeMS + " is not positive.");
		}

		this._decayTimeMS = decayTimeMS;
	}

	/**
	 * Gets the sendNotificationIfNecessary
	 *
	 * @return Returns a boolean
	 */
	private boolean isSendNotificationIfNecessary() {
		return this._sendNotificationIfNecessary;
	}

	/**
	 * Sets the sendNotificationIfNecessary
	 *
	 * @param sendNotificationIfNecessary The sendNotificationIfNecessary to set
	 */
	private void setSendNotificationIfNecessary(boolean sendNotificationIfNecessary) {
		this._sendNotificationIfNecessary = sendNotificationIfNecessary;
	}
}
