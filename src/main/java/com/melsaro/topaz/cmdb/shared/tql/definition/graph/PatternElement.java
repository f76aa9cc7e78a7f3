package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Common contract for pattern nodes and links, each identified by its PatternElementNumber within
 * a graph. Validation has two forms, with and without the enclosing graph, and both report
 * violations by throwing TqlValidationException. isUpdateRelevant returns an int code rather than
 * a boolean. dependsOnProperty needs the class model and the graph, because relevance can depend
 * on the element's place in the graph.
 */
public interface PatternElement extends MarkUpPatternElement {

    /**
     * returns the number of the element
     *
     * @return the number of the element
     */
    public PatternElementNumber getElementNumber();

    /**
     * returns true if the element is visible and false otherwise.
     */
    public boolean isVisible();

    /**
     * returns the condition of the element
     *
     * @return the condition of the element
     */
    public ElementCondition getCondition();

    /**
     * returns the name of the element
     *
     * @return the name of the element
     */
    public String getName();

    /**
     * returns true if the element has an attached function and false otherwise.
     */
    public boolean hasFunction();

    /**
     * returns a modifiable definition element.
     *
     * @return a modifiable definition element
     */
    public ModifiablePatternElement toModifiableElement();


    /**
     * validates this element for the given class model within the given graph.
     *
     * @param model class model
     * @param graph the graph containing the element
     */
    public void validate(CmdbClassModel model, PatternGraph graph) throws TqlValidationException;

    /**
     * validates this element for the given class model.
     *
     * @param model class model
     */
    public void validate(CmdbClassModel model) throws TqlValidationException;


    /**
     * tests if the update on the given CmdbObject is relevant to this element.
     *
     * @return a code telling whether the update is relevant
     */
    public int isUpdateRelevant(CmdbObject object, CmdbClassModel model);

    /**
     * tests if the update on the given CmdbLink is relevant to this element.
     *
     * @return a code telling whether the update is relevant
     */
    public int isUpdateRelevant(CmdbLink link, CmdbClassModel model);

    /**
     * tests if an execution result of this element depends on the class with the given name.
     *
     * @param className desired class name
     */
    public boolean dependsOnClass(String className);

    /**
     * tests if an execution result of this element depends on the value of a property
     * with a specified class and name.
     *
     * @param propertyName desired property name
     */
    public boolean dependsOnProperty(String propertyName, String className, CmdbClassModel model, PatternGraph graph);

    /**
     * Tests if the notification data is relevant to the element.
     *
     * @param notificationData Notification data
     * @param model            Class model
     *
     * @return true if the notification data may be relevant to the element, false otherwise
     */
    public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notificationData, CmdbClassModel model);
}
