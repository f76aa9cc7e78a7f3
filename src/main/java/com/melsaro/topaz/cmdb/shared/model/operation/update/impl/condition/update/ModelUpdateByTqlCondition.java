/*
 * Updates the properties of the objects or links matched by one element of a TQL pattern. The
 * constructor checks that the pattern graph defines the given element number, so a bad element
 * fails at construction rather than during the search. initializeObjectsAndLinksInput hands the
 * pattern, the element number and the shared properties to ModelUpdateByTqlManager, has it search
 * through the subsystem manager, and stores the matched objects and links as input.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.update;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager.ModelUpdateByTqlManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class ModelUpdateByTqlCondition extends AbstractModelUpdateUpdateByCondition {
    private PatternElementNumber _number;
    private Pattern _pattern;

    public ModelUpdateByTqlCondition(Pattern pattern, PatternElementNumber number, CmdbProperties propertiesToUpdate, Changer changer) {
        super(propertiesToUpdate, changer);
        // Both setters reject null before validateInput reads the pattern and the number, so these
        // three calls must stay in this order.
        setNumber(number);
        setPattern(pattern);
        validateInput();
    }

    public String getOperationName() {
        return "Model Update: update by tql condition";
    }

    private void validateInput() {
        // A number that the pattern graph does not define throws IllegalArgumentException naming
        // that number.
        if (!getPattern().getPatternGraph().hasDefinitionElement(getNumber())) {
            throw new IllegalArgumentException("the pattern doesn't contain the element number " + getNumber());
        }
    }

    protected void initializeObjectsAndLinksInput(SubsystemManager manager) {
        ModelUpdateByTqlManager tqlManager = new ModelUpdateByTqlManager(getPattern(), getNumber(), getPropertiesToUpdate());
        tqlManager.findInputData(manager);
        setInputObjects(tqlManager.getResultObjects());
        setInputLinks(tqlManager.getResultLinks());
    }

    private PatternElementNumber getNumber() {
        return _number;
    }

    private void setNumber(PatternElementNumber number) {
        if (number == null) {
            throw new IllegalArgumentException("number is null");
        }
        _number = number;
    }

    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("pattern is null");
        }
        _pattern = pattern;
    }
}
