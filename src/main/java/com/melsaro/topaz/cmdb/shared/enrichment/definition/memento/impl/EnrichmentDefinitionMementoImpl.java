/*
 * Converts an enrichment definition to a CMDB graph and back. toCmdbObject builds the root object
 * from the definition's scalar fields, and toCmdbGraph then attaches the definition's actions
 * beneath it through the inherited list helper. fromCmdbGraph reads the same properties from the
 * iterator's current object, requiring the name, original pattern id and active flag. It then
 * reads the child as the actions through the memento registered for the actions type and builds a
 * mutable definition. Property names on both sides must match exactly, including data_name for the
 * display name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;

class EnrichmentDefinitionMementoImpl extends AbstractEnrichmentMemento implements
		EnrichmentDefinitionMemento 
{
	/**
	 * Separates the enrichment name from the missing property's name in error messages, for
	 * example "myEnrichment -- isActive attribute is missing".
	 */
	private static final String DELIMITER = " -- ";
	/**
	 *  C'tor
	 */
	public EnrichmentDefinitionMementoImpl(){
		super();
	}
	
	/**
	 *  C'tor
	 */
	public EnrichmentDefinitionMementoImpl( final DataFactory factory ){
		super( factory );
	}
	
	/**
	 * Converts a EnrichmentDefinition to CmdbObject
	 */
	public CmdbObject toCmdbObject( final CmdbBeanData cmdbBeanData, final int childIndex ) {
		// Null is rejected up front, and a non-null bean of another type fails the cast below with
		// ClassCastException.
		if (cmdbBeanData == null){
            throw new IllegalArgumentException("cmdbBeanData can't be null");
		}
		
		CmdbProperty property;
		
		EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)cmdbBeanData;
		
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		// Records the caller's childIndex as the index property, which fromCmdbGraph never reads
		// back.
		property = CmdbPropertyFactory.createProperty( "index", new Integer(childIndex) );
		properties.add( property );
		
		property = CmdbPropertyFactory.createProperty( "enrichmentName",
				enrichmentDefinition.getEnrichmentName() );
		properties.add( property );
		
		// Display name and description are written only when non-null, so a null value leaves no
		// property and reads back as null.
		if ( enrichmentDefinition.getEnrichmentDisplayName() != null ) {
			property = CmdbPropertyFactory.createProperty( "data_name", enrichmentDefinition.getEnrichmentDisplayName() );
			properties.add( property );			
		}
		
		// Only the pattern name is stored, and fromCmdbGraph rebuilds the id from that string with
		// CmdbPatternIDFactory.
		property = CmdbPropertyFactory.createProperty( "originalPatternId",
				enrichmentDefinition.getOriginalPatternId().getPatternName() );
		properties.add( property );
		
		// Flags are stored as Boolean objects because fromCmdbGraph casts the values to Boolean.
		property = CmdbPropertyFactory.createProperty( "isActive",
				Boolean.valueOf( enrichmentDefinition.getIsActive() ) );
		properties.add( property );
		
		if ( enrichmentDefinition.getDescription() != null ) {
		property = CmdbPropertyFactory.createProperty( "description",
				enrichmentDefinition.getDescription() );
		properties.add( property );
		}
		
		property = CmdbPropertyFactory.createProperty( "isCalculated",
				Boolean.valueOf(enrichmentDefinition.getIsCalculated()) );
		properties.add( property );
		
		CmdbObject cmdbObjectRoot = createObject ( EnrichmentDefinition.ENRICHMENT_DEFINITION,
				properties );
		
		return cmdbObjectRoot;
   }
	
	/**
	 * Converts a EnrichmentDefinition to CmdbGraph
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int childIndex){
		// create the CmdbObject
		CmdbObject cmdbObjectRoot = toCmdbObject( cmdbBeanData, childIndex );
		// toCmdbObject has already rejected null and non-definition beans, so this cast cannot
		// fail here.
		EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)cmdbBeanData;
		
		// Add EnrichmentActions object
		EnrichmentActions enrichmentActions = enrichmentDefinition.getEnrichmentActions();
		// The actions become the root's child, which fromCmdbGraph reads back with a single
		// nextChildIterator call.
		ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot, enrichmentActions);
		
		return cmdbGraph;
	}

	/**
	 * Converts a CmdbGraph to EnrichmentDefinition
	 */
	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator){
		// Only enrichmentName, originalPatternId and isActive are mandatory; once the name is
		// known, later error messages include it through DELIMITER.
		CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
		CmdbProperty property = cmdbObject
        	.getProperty("enrichmentName");
		if (property == null ||property.isValueEmpty()){
			throw new IllegalArgumentException("enrichmentName attribute is missing");
		}
		String enrichmentName = (String)property.getValue();
		
		// An absent or empty display name is tolerated and passed on as null.
		property = cmdbObject.getProperty("data_name");
		String enrichmentDiaplayName = null;
		if (property != null && !property.isValueEmpty()) { 
			enrichmentDiaplayName = (String)property.getValue();
		}
		
		property = cmdbObject
    		.getProperty("originalPatternId");
		
		if ( property == null || property.isValueEmpty() ) {
			throw new IllegalArgumentException( new StringBuffer().append(enrichmentName).append(DELIMITER).append(
					"originalPatternId").
					append( " attribute is missing" ).toString() );
		}
		CmdbPatternID originalPatternId = CmdbPatternIDFactory.createObjectID((String)property.getValue());
		
		property = cmdbObject
    		.getProperty("isActive");
		
		if ( property == null || property.isValueEmpty() ) {
			throw new IllegalArgumentException( new StringBuffer().append(enrichmentName).append(DELIMITER).append(
					"isActive").
					append( " attribute is missing" ).toString() );
		}
		// isActive must hold a Boolean, and any other value type fails this cast.
		boolean isActive = ((Boolean)property.getValue()).booleanValue();
		
		String description = null;
		property = cmdbObject.getProperty("description");
		if ( property != null && !property.isValueEmpty() ) { 
			description = (String)property.getValue();
		}
		
		//isCalculated is optional.
		boolean isCalculated = false;
		// A missing isCalculated defaults to false, so graphs written without it still load.
		property = cmdbObject.getProperty("isCalculated");
		if (property != null && !property.isValueEmpty()){
			isCalculated = ((Boolean)property.getValue()).booleanValue();
		}
		
		// The actions child is read without a hasNextChild check, so every definition graph is
		// expected to carry one.
		CmdbGraphIterator enrichmentActionItr = cmdbGraphIterator.nextChildIterator();
		String actionsName = EnrichmentActions.ENRICHMENT_ACTIONS;
		// The actions are decoded by the memento looked up by the actions type name, not by this
		// class.
		AbstractCmdbMemento cmdbMemento = getCmdbMemento(actionsName);
		EnrichmentActions enrichmentActions = (EnrichmentActions) cmdbMemento
				.fromCmdbGraph(enrichmentActionItr);
		
		// Add the enrichment actions
		EnrichmentMutableDefinition enrichmentDefinition = EnrichmentDefinitionFactory.createEnrichmentMutableDefinition(enrichmentName, originalPatternId, isActive,
				description, isCalculated, enrichmentActions);
		// The display name is not a factory argument, so it is set on the mutable definition
		// afterwards.
		enrichmentDefinition.setEnrichmentDisplayName(enrichmentDiaplayName);

		return enrichmentDefinition;
	}
	
}
