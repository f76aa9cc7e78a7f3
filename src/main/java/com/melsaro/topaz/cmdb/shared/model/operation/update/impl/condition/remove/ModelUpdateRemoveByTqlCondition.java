/*
 * Removal condition that selects its targets by a TQL pattern and the pattern element numbers
 * whose matches are to be removed. Both constructors validate eagerly, so an instance is never
 * built with a null pattern, an empty number set, or a number the pattern graph lacks.
 * fillInitialInput runs the pattern through ModelUpdateByTqlManager and sets the matched objects
 * and links as input for the base class's removal analysis.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager.ModelUpdateByTqlManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

import java.util.Iterator;

public class ModelUpdateRemoveByTqlCondition extends AbstractModelUpdateRemoveByCondition
{
private PatternElementNumbers _elementsNumbers;
private Pattern _pattern;
public ModelUpdateRemoveByTqlCondition(Pattern pattern, PatternElementNumber elementNumber,
Changer changer)
{
super(changer);
setPattern(pattern);
// A single element number is wrapped in a one-entry set, so both constructors share the set-based
// checks and lookup.
PatternElementNumbers numbers = PatternElementNumberFactory.createElementNumbers();
numbers.addElementId(elementNumber);
setElementsNumbers(numbers);
validateInput();
}
public ModelUpdateRemoveByTqlCondition(Pattern pattern, PatternElementNumbers elementsNumbers, Changer changer)
{
super(changer);
// The setter order differs from the other constructor, but validation runs only after both fields
// are set.
setElementsNumbers(elementsNumbers);
setPattern(pattern);
validateInput();
}
private void validateInput()
{
Iterator it = getElementsNumbers().getElementIdsIterator();
while (it.hasNext())
{
// Each element number must be a definition element of the pattern graph; the message lists the
// whole set, not just the missing number.
if (!getPattern().getPatternGraph().hasDefinitionElement((PatternElementNumber)it.next()))
{
throw new IllegalArgumentException("the pattern doesn't contain the element number " + getElementsNumbers());
}
}
}
protected void fillInitialInput(SubsystemManager manager)
{
ModelUpdateByTqlManager tqlManager = new ModelUpdateByTqlManager(getPattern(), getElementsNumbers());
tqlManager.findInputData(manager);
setInputObjects(tqlManager.getResultObjects());
setInputLinks(tqlManager.getResultLinks());
}
public String getOperationName()
{
return "Model Update: remove by tql condition";
}
private PatternElementNumbers getElementsNumbers()
{
return _elementsNumbers;
}
private void setElementsNumbers(PatternElementNumbers elementsNumbers)
{
if((elementsNumbers == null) || (elementsNumbers.size() == 0))
{
throw new IllegalArgumentException("elementsNumbers is null or empty");
}
_elementsNumbers = elementsNumbers;
}

private Pattern getPattern()
{
return _pattern;
}
private void setPattern(Pattern pattern)
{
if (pattern == null)
{
throw new IllegalArgumentException("pattern is null");
}
_pattern = pattern;
}
}
