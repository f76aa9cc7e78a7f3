/*
 * Writes a regular expression as a graph holding just one object, with no children and no links,
 * and reads it back from that object's properties. The index is the position the aggregate
 * expression memento assigns, which places it after the single expressions. The pattern and group
 * are stored as given, and on reading they are checked only for presence.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentRegularExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

/**
 * Converts an EnrichmentRegularExpression to and from a single object holding "index",
 * "regularExpression" and "group".
 */
class EnrichmentRegularExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentRegularExpressionMemento {

    /**
     * Property names shared by the writer and the reader below; an object lacking either one
     * cannot be read.
     */
    private static final String REGULAR_EXPRESSION = "regularExpression";

    private static final String GROUP = "group";

    public EnrichmentRegularExpressionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentRegularExpression enrichmentRegularExpression = (EnrichmentRegularExpression) cmdbBeanData;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        properties.add(CmdbPropertyFactory.createProperty(REGULAR_EXPRESSION, enrichmentRegularExpression.getRegularExpression()));
        properties.add(CmdbPropertyFactory.createProperty(GROUP, new Integer(enrichmentRegularExpression.getGroup())));

        // A new graph holding only this object is returned. The aggregate memento then merges it
        // into its own graph and links its root from the aggregate root.
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(createObject(EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION, properties));
        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        CmdbProperty property = cmdbObject.getProperty(REGULAR_EXPRESSION);
        // A missing or empty pattern throws IllegalArgumentException before the group is looked
        // at.
        if (property == null || property.isValueEmpty()) {
            throw new IllegalArgumentException("regularExpression attribute is missing");
        }
        String regularExpression = (String) property.getValue();

        property = cmdbObject.getProperty(GROUP);
        if (property == null || property.isValueEmpty()) {
            throw new IllegalArgumentException("group attribute is missing");
        }
        // The group must have been stored as an Integer, or the cast throws ClassCastException;
        // for example, a stored 2 comes back as group 2.
        int group = ((Integer) property.getValue()).intValue();

        return EnrichmentRegularExpressionFactory.create(regularExpression, group);
    }
}
