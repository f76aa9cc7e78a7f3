package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

import java.io.Serializable;

/**
 * A pattern definition: a graph of nodes and links plus its name, owner, group, state, data
 * source, layout, user info and version. It is Serializable, so every field an implementation
 * holds must also be serializable or transient. The dependsOn methods return false only when
 * updates or deletions of the given class or property cannot change this pattern's result.
 * Validation comes in two forms: isValid returns a flag, while validate throws
 * TqlValidationException for the given class model.
 */
public interface Pattern extends CmdbBeanData, Serializable {

    /**
     * Compares this pattern with the given one by attribute class only
     *
     * @param pattern the pattern to be compared with this one
     *
     * @return true if the patterns are equal by attribute class
     */
    public boolean equalsAttributeClassOnly(Pattern pattern);

    /**
     * Compares this pattern with the given one, ignoring the attribute class
     *
     * @param pattern the pattern to compare with this one
     *
     * @return true if the patterns are equal apart from the attribute class
     */
    public boolean equalsNotAttributeClass(Pattern pattern);

    /**
     * returns the pattern id of this pattern
     *
     * @return the pattern id of this pattern
     */
    public CmdbPatternID getID();

    /**
     * returns the description of this pattern
     *
     * @return the description of this pattern
     */
    public PatternDescription getDescription();

    /**
     * returns the name of this pattern
     *
     * @return the name of this pattern
     */
    public String getName();

    /**
     * returns display name of this pattern
     *
     * @return display name of this pattern
     */
    public String getDisplayName();

    /**
     * returns who is the owner of this pattern
     *
     * @return who is the owner of this pattern
     */
    public String getOwner();

    /**
     * returns the pattern's group membership
     *
     * @return the pattern's group membership
     */
    public PatternGroupId getGroupId();

    /**
     * returns the pattern's state
     *
     * @return the pattern's state
     */
    public PatternState getState();

    /**
     * returns the data source of this pattern
     *
     * @return the data source of this pattern
     */
    public PatternDataSource getDataSource();

    /**
     * returns pattern graph content
     */
    public PatternGraph getPatternGraph();

    /**
     * returns the pattern's default layout
     *
     * @return the pattern's default layout
     */
    public PatternLayout getLayout();

    /**
     * Returns user specified properties
     *
     * @return user properties
     */
    public CmdbProperties getUserInfo();


    /**
     * returns a modifiable copy of this object.
     *
     * @return a modifiable copy of this object.
     */
    public ModifiablePattern toModifiablePattern();

    /**
     * returns a read-only copy of this object.
     *
     * @return a read-only copy of this object.
     */
    public Pattern toReadOnly();

    /**
     * tests if this pattern depends on a value of specified property
     *
     * @param propertyName the id of the tested property
     *
     * @return false if no changes might be done in this pattern on updates / deletions
     *         of given property
     */
    public boolean dependsOnProperty(String propertyName);

    /**
     * tests if this pattern depends on a class specified by name
     *
     * @param className the name of the tested class
     *
     * @return false if no changes might be done in this pattern on updates / deletions
     *         of given class
     */
    public boolean dependsOnClass(String className);

    /**
     * Tests if this pattern depends on a value of specified property of the specified class
     *
     * @param propertyName the simple name of the tested property
     * @param className    the name of the class containing the property
     * @param classModel   the class model which might be used for property / class handling
     *
     * @return false if no changes might be done in this pattern on updates / deletions
     *         of given property
     */
    public boolean dependsOnProperty(String propertyName, String className, CmdbClassModel classModel);

    /**
     * Checks if the pattern definition is valid.
     *
     * @return true if the pattern is valid; false otherwise
     */
    public boolean isValid() throws TqlException;

    /**
     * Validates pattern definition for the given class model. Exception is thrown
     * in the case that pattern is invalid
     *
     * @param model cmdb class model
     */
    public void validate(CmdbClassModel model) throws TqlValidationException;


    /**
     * returns the version of the pattern
     *
     * @return the version of the pattern.
     */
    public CmdbPatternVersion getPatternVersion();

    /**
     * Tests if the notification data is relevant to the pattern.
     *
     * @param notificationData Notification data
     * @param model            Class model
     *
     * @return true if the notification data may be relevant to the pattern, false otherwise
     */
    public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notificationData, CmdbClassModel model);
}
