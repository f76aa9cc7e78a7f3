/*
 * Removal condition that selects its targets by an ID collection. fillInitialInput hands the
 * stored IDs to ModelUpdateByIDsManager and runs its lookup through the subsystem manager. The
 * resulting objects and links become the input that the base class's removal analysis starts from.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager.ModelUpdateByIDsManager;

public class ModelUpdateRemoveByIDsCondition extends AbstractModelUpdateRemoveByCondition
{
private CmdbIDsCollection _inputIDs;
public ModelUpdateRemoveByIDsCondition(CmdbIDsCollection inputIDs, Changer changer)
{
super(changer);
setInputIDs(inputIDs);
}
protected void fillInitialInput(SubsystemManager manager)
{
ModelUpdateByIDsManager idsManager = new ModelUpdateByIDsManager(getInputIDs());
idsManager.findInputData(manager);
setInputObjects(idsManager.getResultObjects());
setInputLinks(idsManager.getResultLinks());
}
public String getOperationName()
{
return "Model Update: remove by ids condition";
}
private CmdbIDsCollection getInputIDs()
{
return _inputIDs;
}
private void setInputIDs(CmdbIDsCollection inputIDs)
{
_inputIDs = inputIDs;
}
}
