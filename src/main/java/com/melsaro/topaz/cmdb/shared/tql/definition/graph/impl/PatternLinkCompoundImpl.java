/*
 * Pattern link whose matching is described by a PatternLinkCompoundParameter holding a name, a
 * depth, a set of triples and two reserved element numbers for inner objects and inner links.
 * getNode and getLink build a generic node and a self-loop link for those reserved numbers. The
 * relevance methods pass straight to the parameter. Dependency and notification checks ask the
 * base link first and then the parameter or its triples. validate rejects a parameter whose
 * reserved numbers clash with elements already in the graph, and equals and hashCode add the
 * parameter to the base link's.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class PatternLinkCompoundImpl extends PatternLinkImpl implements PatternLinkCompound {

    /**
     * Set by the constructor through setCompoundParameter, so every instance built by that
     * constructor holds a non-null parameter.
     */
    protected PatternLinkCompoundParameter _compoundParameter;

    PatternLinkCompoundImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2,
            ElementCondition condition, boolean isVisible, String name, PatternLinkCompoundParameter parameter) {

        super(id, end1, end2, condition, isVisible, name);
        setCompoundParameter(parameter);
    }

    public PatternLinkCompoundParameter getCompoundParameter() {
        return _compoundParameter;
    }

    protected void setCompoundParameter(PatternLinkCompoundParameter compoundParameter) {
        // Rejecting null here lets every other method call getCompoundParameter() without a null
        // check.
        if (compoundParameter == null) {
            throw new IllegalArgumentException("Compound link parameter" + "can't be null");
        }

        this._compoundParameter = compoundParameter;
    }

    /**
     * Returns the same object as getCompoundParameter, typed as the general function parameter.
     */
    public PatternElementFunctionParameter getParameter() {
        return getCompoundParameter();
    }

    /**
     * Answers only for the inner-objects number. It builds a new node on each call, numbered as
     * asked, matching class "object" in namespace "" with derived and visible both true and no
     * property condition. Any other number gives null.
     */
    public PatternNode getNode(PatternElementNumber number) {
        if (getCompoundParameter().getInnerObjectsElementNumber().equals(number)) {

            ModifiableNodeLinksCondition condition = PatternConditionFactory.createNodeLinksCondition();

            // The inner-links element is given a cardinality of 0 to -1. For example, with inner
            // links number 7 this is createLinkCardinality(7, 0, -1).
            condition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getCompoundParameter().getInnerLinksElementNumber().getNumber(), 0, -1));
            return PatternGraphFactory.createPatternNode(number.getNumber(), "", "object", true, true, condition,null);

        } else {
            return null;
        }
    }

    /**
     * Answers only for the inner-links number, building a link of class "link" whose both ends are
     * the inner-objects node. With inner objects 5 and inner links 6, getLink(6) gives link 6 from
     * 5 to 5, and getLink(4) gives null.
     */
    public PatternLink getLink(PatternElementNumber number) {

        PatternElementNumber end1, end2;
        // Both ends stay null unless the number matches, and the null end1 is what selects the
        // null result below.
        end1 = end2 = null;

        if (getCompoundParameter().getInnerLinksElementNumber().equals(number)) {
            end1 = getCompoundParameter().getInnerObjectsElementNumber();
            end2 = end1;
        }

        PatternLink link = null;

        // end2 is set together with end1, so checking end1 alone is enough.
        if (end1 != null) {
            link = PatternGraphFactory.createPatternLink(number.getNumber(), end1.getNumber(),
                    end2.getNumber(), "", "link", true, true, null);
        }

        return link;
    }


    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel) {
        return getCompoundParameter().isUpdateRelevantFunction(object, classModel);
    }

    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel) {
        return getCompoundParameter().isUpdateRelevantFunction(link, classModel);
    }

    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel) {
        return getCompoundParameter().isRelevantFunction(object, classModel);
    }

    /**
     * Already read-only, so it returns itself rather than a copy.
     */
    public PatternLink toReadOnly() {
        return this;
    }

    /**
     * Builds a modifiable twin: the link condition is cloned, and the triples are re-added one by
     * one into a new triplets container. A new compound parameter is then made with the same name,
     * depth and inner numbers. The result keeps this link's element number, ends, visibility and
     * name.
     */
    public ModifiablePatternLink toModifiableLink() {
        LinkCondition linkCondition = getLinkCondition().cloneLinkCondition();
        PatternTriplets patternTriplets = PatternGraphFactory.createTriplets();
        ReadOnlyIterator iter = getCompoundParameter().getTriplets();
        while (iter.hasNext()) {
            patternTriplets.add((PatternTriple) iter.next());
        }

        PatternLinkCompoundParameter compoundParameter =
                PatternGraphFactory.createPatternLinkCompoundParameter(getCompoundParameter().getName(),
                        getCompoundParameter().getDepth(), patternTriplets,
                        getCompoundParameter().getInnerObjectsElementNumber(),
                        getCompoundParameter().getInnerLinksElementNumber());


        return PatternGraphFactory.createModifiablePatternLinkCompound(getElementNumber(), getEnd1Number(),
                getEnd2Number(), linkCondition, isVisible(), getName(), compoundParameter);
    }

    /**
     * Compound links always report a function, whatever the parameter holds.
     */
    public boolean hasFunction() {
        return true;
    }

    /**
     * True if either the base link's own condition or the compound parameter depends on the class.
     */
    public boolean dependsOnClass(String className) {
        if (super.dependsOnClass(className)) {
            return true;
        }

        return getCompoundParameter().dependsOnClass(className);
    }

    /**
     * Same order as dependsOnClass: the base link is asked first, and the parameter only if it
     * answers false.
     */
    public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel, PatternGraph patternGraph) {
        if (super.dependsOnProperty(className, propertyName, classModel, patternGraph)) {
            return true;
        }

        return getCompoundParameter().dependsOnProperty(className, propertyName, classModel, patternGraph);
    }

    /**
     * Checks the link's own condition first, then each triple's source node, target node and link
     * in turn. It stops at the first match; with no triples, or none relevant, it returns false.
     */
    public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notification, CmdbClassModel classModel) {
        if (super.isNotificationDataRelevant(notification, classModel)) {
            return true;
        }

        ReadOnlyIterator tripleIter = getCompoundParameter().getTriplets();
        while (tripleIter.hasNext()) {
            PatternTriple triple = (PatternTriple) tripleIter.next();

            if (triple.getSourceNode().isNotificationDataRelevant(notification, classModel) 
                    || triple.getTargetNode().isNotificationDataRelevant(notification, classModel) 
                    || triple.getLink().isNotificationDataRelevant(notification, classModel)) {
                return true;                
            }
        }

        return false;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (!super.equals(o)) return false;
        // super.equals has already passed, so this only rejects a base-equal link that is not
        // compound.
        if (!(o instanceof PatternLinkCompound)) return false;

        PatternLinkCompound other = (PatternLinkCompound) o;

        return getCompoundParameter().equals(other.getCompoundParameter());
    }

    /**
     * Combines the base hash and the parameter hash with the usual 17/37 scheme. It uses the same
     * two parts as equals, so equal links hash alike.
     */
    public int hashCode() {

        int result = 17;

        result = 37 * result + super.hashCode();
        result = 37 * result + getCompoundParameter().hashCode();

        return result;
    }

    /**
     * Validates the base link, then the parameter, then scans every element number in the graph.
     * The first one equal to either reserved inner number throws INVALID_ELEMENT_NUMBER. For
     * example, a graph holding 1, 2 and 3 with inner objects set to 3 fails with "already
     * defined:3".
     */
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException {
        super.validate(classModel, patternGraph);
        getCompoundParameter().validate(classModel);

        ReadOnlyIterator itr = patternGraph.getElementNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber) itr.next();
            if (getCompoundParameter().getInnerLinksElementNumber().equals(elementNumber) ||
                    getCompoundParameter().getInnerObjectsElementNumber().equals(elementNumber)) {

                throw new TqlValidationException("Compound parameter contains element number that is already defined:" + elementNumber.getNumber(),
                        ErrorCode.INVALID_ELEMENT_NUMBER);

            }
        }
    }
}
