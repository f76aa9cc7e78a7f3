/*
 * Writes and reads the param that object and link actions share. When writing,
 * createActionProperties builds the property set that a subclass places on its action object. When
 * reading, readEnrichmentParam looks up those same properties by name, checks each with
 * getRequiredValue, and reads the attributes from the first child. Action names are matched only
 * against CREATE, UPDATE and REMOVE, so an object holding any other action name cannot be read
 * back.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

/**
 * What the object and link mementos share: the param of an action. Its action (by name), class
 * name and node number are properties of the action's object, with the position of the action in
 * its list under "index"; its attributes are the object's only child.
 */
abstract class AbstractEnrichmentActionMemento extends AbstractEnrichmentMemento {

    /**
     * No-argument form; the link memento's own no-argument constructor reaches it through super().
     */
    public AbstractEnrichmentActionMemento() {
        super();
    }

    public AbstractEnrichmentActionMemento(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Reading looks each property up by name, so the order they are added in does not matter. The
     * index is the caller's position for this action in its list. The node number is stored as an
     * Integer so that readNodeNumber can cast it back.
     */
    protected CmdbProperties createActionProperties(EnrichmentAction enrichmentAction, int index) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        // The action is stored through toString, and getAction compares the stored name against
        // toString of each known action, so the two sides must stay in step.
        properties.add(CmdbPropertyFactory.createProperty(EnrichmentParam.ACTION, enrichmentAction.getAction().toString()));
        properties.add(CmdbPropertyFactory.createProperty(EnrichmentParam.CLASS_NAME, enrichmentAction.getClassName()));
        properties.add(CmdbPropertyFactory.createProperty(EnrichmentParam.NODE_NUMBER, new Integer(enrichmentAction.getNodeNumber().getNumber())));
        return properties;
    }

    /**
     * Reads the param of the action at the iterator's current object; the attributes are read
     * from its first child.
     */
    protected EnrichmentParam readEnrichmentParam(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        // All three properties must be present and non-empty, or getRequiredValue throws before
        // the child is read.
        CmdbConstants.Enrichment.Action action = getAction((String) getRequiredValue(cmdbObject, EnrichmentParam.ACTION));
        String className = (String) getRequiredValue(cmdbObject, EnrichmentParam.CLASS_NAME);
        PatternElementNumber nodeNumber = readNodeNumber(cmdbObject, EnrichmentParam.NODE_NUMBER);

        // Only the first child is read, and the cast below fails unless that child converts to
        // EnrichmentAttributes.
        CmdbGraphIterator attributesIterator = cmdbGraphIterator.nextChildIterator();
        EnrichmentAttributes enrichmentAttributes = (EnrichmentAttributes) fromCmdbGraphSingleObject(attributesIterator);

        return EnrichmentParamFactory.create(action, nodeNumber, className, enrichmentAttributes);
    }

    protected PatternElementNumber readNodeNumber(CmdbObject cmdbObject, String propertyName) {
        // The stored value must be an Integer; a number stored in any other form, such as a
        // String, throws ClassCastException here.
        return PatternElementNumberFactory.createElementNumber(((Integer) getRequiredValue(cmdbObject, propertyName)).intValue());
    }

    /**
     * A missing or empty property throws IllegalArgumentException.
     */
    protected Object getRequiredValue(CmdbObject cmdbObject, String propertyName) {
        CmdbProperty property = cmdbObject.getProperty(propertyName);
        // An empty value counts as missing, so an object with an empty class name is rejected the
        // same way as one with no class name at all.
        if (property == null || property.isValueEmpty()) {
            throw new IllegalArgumentException(propertyName + " attribute is missing");
        }
        return property.getValue();
    }

    /**
     * The action written by its name, e.g. "CREATE ACTION"; an unknown name throws
     * IllegalArgumentException.
     */
    private CmdbConstants.Enrichment.Action getAction(String actionName) {
        // equals is called on the known name, so a null actionName falls through to the exception
        // rather than throwing NullPointerException.
        if (CmdbConstants.Enrichment.Action.CREATE.toString().equals(actionName))
            return CmdbConstants.Enrichment.Action.CREATE;
        if (CmdbConstants.Enrichment.Action.UPDATE.toString().equals(actionName))
            return CmdbConstants.Enrichment.Action.UPDATE;
        if (CmdbConstants.Enrichment.Action.REMOVE.toString().equals(actionName))
            return CmdbConstants.Enrichment.Action.REMOVE;
        throw new IllegalArgumentException("Unknown enrichment action " + actionName);
    }
}
