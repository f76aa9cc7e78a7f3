/*
 * Upgrades enrichment-related patterns after startup, using one snapshot of all enrichment
 * definitions fetched at the start. Every pattern in the internal enrichment group is deleted
 * first. Then the original pattern of each definition is moved into the serverdata group, but only
 * if it is currently in the view group. Finally each definition's own pattern layout is written
 * onto its original pattern ID. Any exception in these steps is rethrown as a
 * CmdbUpgradeException.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl.u60t61;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdateAddOrUpdatePatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.util.PatternSelectorFactory;
import com.melsaro.topaz.cmdb.shared.upgrade.excpetion.CmdbUpgradeException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The upgrader works as follow: going over the enrichment definitions, for each enrichment definition, find the original pattern.
 * Once found - its pattern group should be changed to Serverdata. In addition to this, the layout of the original pattern
 * should be updated according to that defined in the definition. 
 * Also, all the patterns with group 8 are removed.
 *
 */
public class EnrichmentUpgrader extends AbstractSubsystemManagerUpgrader {

	/**
	 * @param subsystemManager the subsystem manager
	 */
	public EnrichmentUpgrader(SubsystemManager subsystemManager) {
		super(subsystemManager);
	}


	public void preStartup() {
		// Intentionally left blank
	}

	public void postStartup() {
		try {
			// Wraps every failure, including unchecked ones, with the cause's toString in the
			// message.
			upgradeEnrichmentSubsystem();
		} catch (Exception e) {
			throw new CmdbUpgradeException("Error in enrichment upgrade: " + e, e);
		}
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader#getUpgraderName()
	 */
	protected String getUpgraderName() {
		return "Enrichment upgrader";
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader#getSubsystemName()
	 */
	protected String getSubsystemName() {
		return "EnrichmentCalculatorManager";
	}
	
	private void upgradeEnrichmentSubsystem() throws Exception {
		EnrichmentQueryGetEnrichmentDefinitions enrichmentQueryGetEnrichmentDefinitions = new EnrichmentQueryGetEnrichmentDefinitions();
		// The query object is filled by executeOperation, and its result is read from the same
		// object afterwards, so the execute call must come before getEnrichmentDefinitions.
		executeOperation(enrichmentQueryGetEnrichmentDefinitions);
		EnrichmentDefinitions enrichmentDefinitions = enrichmentQueryGetEnrichmentDefinitions.getEnrichmentDefinitions();		
		
		//Remove the patterns with pattern group 8
		removePatternsWithPatternGroup8();		
		
		updatePatternGroupFrom3To6(enrichmentDefinitions);
		
		updatePatternLayout(enrichmentDefinitions);
	}
	
	/**
	 * Remove the patterns with pattern group 8
	 * (the internal enrichment pattern group).
	 * @throws Exception 
	 */
	private void removePatternsWithPatternGroup8() throws Exception {		
		PatternSelector patternSelector = PatternSelectorFactory.createGroupSelctor(com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT);
		TqlQueryGetPatterns tqlQueryGetPatterns = new TqlQueryGetPatterns(patternSelector);
		executeOperation(tqlQueryGetPatterns);		
		Patterns patterns = tqlQueryGetPatterns.getPatterns();
		// A null or empty result sends no operation. Otherwise each pattern gets its own remove
		// operation, executed one at a time.
		if (patterns != null && patterns.size() > 0) {
			ReadOnlyIterator iter = patterns.getIterator();
			while (iter.hasNext()) {
				Pattern pattern = (Pattern) iter.next();
				TqlUpdatePatternRemove patternRemoveOperation = new TqlUpdatePatternRemove(pattern.getID());		
				executeOperation(patternRemoveOperation);			
			}
		}
	}
	
	private void updatePatternGroupFrom3To6(EnrichmentDefinitions enrichmentDefinitions) throws Exception {		
		// Only view-group patterns are fetched here, so the lookup below finds a definition's
		// original pattern only when that pattern is in the view group. This query runs even when
		// there are no definitions.
		PatternSelector patternSelector = PatternSelectorFactory.createGroupSelctor(com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId.PATTERN_GROUP_VIEW);
		TqlQueryGetPatterns tqlQueryGetPatterns = new TqlQueryGetPatterns(patternSelector);
		executeOperation(tqlQueryGetPatterns);		
		Patterns patterns = tqlQueryGetPatterns.getPatterns();
		
		if (enrichmentDefinitions != null && !enrichmentDefinitions.isEmpty()) {
			ReadOnlyIterator iter = enrichmentDefinitions.getElementsIterator();
			while (iter.hasNext()) {
				EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) iter.next();
				CmdbPatternID cmdbPatternID = enrichmentDefinition.getOriginalPatternId();
				Pattern pattern = patterns.getPattern(cmdbPatternID);
				// A null result means the original pattern is not in the view group, and that
				// definition is skipped for the group change.
				if (pattern != null) {
					ModifiablePattern modifiablePattern = pattern.toModifiablePattern();
					// The group is set on the modifiable form and reaches the stored pattern only
					// through the update operation that follows.
					modifiablePattern.setGroupId(com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId.PATTERN_GROUP_SERVERDATA);
					TqlUpdatePatternUpdate patternUpdate = new TqlUpdatePatternUpdate(modifiablePattern);
					executeOperation(patternUpdate);	
				}				
			}
		}
	}
		
	private void updatePatternLayout(EnrichmentDefinitions enrichmentDefinitions) throws Exception {	
		// With null or empty definitions no layout operation is sent.
		if (enrichmentDefinitions != null && !enrichmentDefinitions.isEmpty()) {	
			ReadOnlyIterator iter = enrichmentDefinitions.getElementsIterator();
			while (iter.hasNext()) {
				EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) iter.next();
				CmdbPatternID cmdbPatternID = enrichmentDefinition.getOriginalPatternId();
				PatternLayout patternLayout = enrichmentDefinition.getPatternLayout();									
				// The layout is written for every definition, whether or not its pattern was moved
				// above. For example, with definitions for patterns A and B where only A was in
				// the view group, only A moves to serverdata, but both A and B receive their
				// definitions' layouts.
				TqlUpdateAddOrUpdatePatternLayout addOrUpdatePatternLayout = new TqlUpdateAddOrUpdatePatternLayout(cmdbPatternID, patternLayout, true);
				executeOperation(addOrUpdatePatternLayout);																		
			}			
		}
	}

}
