/*
 * Serves as the base for update operations that recalculate a single attribute on the
 * configuration items of one class. It keeps the class and attribute names and provides empty
 * validation and topology steps. Subclasses decide which elements change and how those changes are
 * applied. The two-argument constructor passes EMPTY_CHANGER.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;

public abstract class AbstractModelUpdateRecalculateAttribute extends AbstractExternalModelUpdate
{
    private String _className;
    private String _attributeName;

    public AbstractModelUpdateRecalculateAttribute(String className, String attributeName)
    {
        this(className, attributeName, Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpdateRecalculateAttribute(String className, String attributeName, Changer changer)
    {
        super(changer);

        setClassName(className);
        setAttributeName(attributeName);
    }

    /**
     * These steps do nothing here; subclasses do their work in the later update phases.
     */
    public void updateValidation() {}

    public void updateTopology(SubsystemManager subsystemManager) {}

    /**
     * Both subclasses inherit this queue name, so object and link recalculations are queued under
     * the same name.
     */
    public String getExecutionTaskQueueName()
    {
        return "Model Update Task";
    }


    protected String getClassName()
    {
        return _className;
    }

    private void setClassName(String className)
    {
        _className = className;
    }

    protected String getAttributeName()
    {
        return _attributeName;
    }

    private void setAttributeName(String attributeName)
    {
        _attributeName = attributeName;
    }

}
