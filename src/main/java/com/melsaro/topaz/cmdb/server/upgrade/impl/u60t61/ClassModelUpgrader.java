/*
 * Runs the class model upgrade once the CMDB has started, through postStartup, and wraps any
 * failure in a CmdbUpgradeException. For the length of the upgrade it installs a
 * ClassModelCmdbSubsystemEnvironment built with true, and a finally block swaps in one built with
 * false. Inside that window it first applies every class found in the deployment folder, which
 * sits under the Topaz home. It then removes the document class's document_data attribute when its
 * size limit is missing or below 2000.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl.u60t61;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl.ClassModelCmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelUtil;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateOrUpdateCmdbClass;
import com.melsaro.topaz.cmdb.shared.upgrade.excpetion.CmdbUpgradeException;

/**
 * The Class Model Upgrader reads the classes from the configured class model deployment location under the
 * Topaz home, and applies them to the class model.
 * <br/>
 * Afterwards the document class is handled separately,
 * see {@link #updateDocumentClass}
 */
public class ClassModelUpgrader extends AbstractSubsystemManagerUpgrader {

	/**
	 * Instantiates a new class model upgrader.
	 *
	 * @param subsystemManager the subsystem manager
	 */
	public ClassModelUpgrader(SubsystemManager subsystemManager) {
		super(subsystemManager);
	}

	@Override
	public void preStartup() {
		//Intentionally left blank
	}

	@Override
	public void postStartup() {		
		// Any exception from the two upgrade steps, checked or not, is rethrown as a
		// CmdbUpgradeException whose message carries the cause's toString.
		try {
			upgradeClassmodel();			
		} catch (Exception e) {
			throw new CmdbUpgradeException("Error in class model upgrade: " + e, e);
		}
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader#getUpgraderName()
	 */
	protected String getUpgraderName() {
		return "Class model upgrader";
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.upgrade.impl.AbstractSubsystemManagerUpgrader#getSubsystemName()
	 */
	protected String getSubsystemName() {
		return "TqlResultUtilsManager";
	}
	
	private void upgradeClassmodel() {		
		try {
			// The true-flagged environment stays set only while the two steps run. The finally
			// block runs even when a step throws, so a failed upgrade still ends with the
			// false-flagged environment installed.
			ClassModelCmdbSubsystemEnvironment mockClassEnv = new ClassModelCmdbSubsystemEnvironment(true);
			getLocalEnvironment().setSubsystemEnvironment(mockClassEnv);
			// The basic class model is applied first so that the document class check reads a
			// model that already holds the deployed classes.
			upgradeBasicClassModel();
			upgradeProblemticClasses();								
		} finally {
			ClassModelCmdbSubsystemEnvironment mockClassEnv = new ClassModelCmdbSubsystemEnvironment(false);
			getLocalEnvironment().setSubsystemEnvironment(mockClassEnv);
		}
	}
	
	private void upgradeBasicClassModel()  {
		_logger.info("Start basic class model upgrade...");
		SettingsReader reader = getLocalSettings();
		StringBuffer fullFilePath = new StringBuffer();
		// The path is plain string concatenation with no separator added. A home of "/opt/topaz/"
		// and a setting of "conf/classmodel" gives "/opt/topaz/conf/classmodel", so the separator
		// must come from one of the two parts.
		fullFilePath.append(reader.getTopazHome());
		fullFilePath.append(reader.getString("dal.classmodel.deployment.file.name", ""));
		String fullFileName = fullFilePath.toString();
		CmdbClassModelUtil.updateClassModelFromFolder(getSubsystemManager(), fullFileName);
		
		_logger.info("Upgrade of basic class model finished succesfully");		
	}
	
	private void upgradeProblemticClasses() {		
		upgradeNotUpdateableClasses();		
	}
	
	private void upgradeNotUpdateableClasses() {		
		updateDocumentClass();
	}
	
	private void updateDocumentClass() {		
		// Reads the synchronized class model held by the subsystem manager and casts it to the
		// query interface to look up classes by name.
		CmdbClassModelQuery cmdbClassModel =  (CmdbClassModelQuery) getSubsystemManager().getSynchronizedClassModel();
		CmdbClass documentClass = cmdbClassModel.getClass("document");
		// When the model has no class named "document", nothing is changed and no operation is
		// sent.
		if (documentClass != null) {
			// The attribute is removed from the object returned by createClass, and the change
			// reaches the model only through updateClass below.
			CmdbModifiableClass documentClassDefinition = CmdbClassFactory.createClass(documentClass);
			CmdbAttributeDefinition documentDataAttributeDefinition = documentClassDefinition.getAttributeByName("document_data");
			if (documentDataAttributeDefinition != null) {
				Integer sizeLimit = documentDataAttributeDefinition.getSizeLimit();
				//In case the document class includes "document_data" without a size limit
				//or with a size limit smaller than 2000, remove the attribute definition
				if (sizeLimit == null || sizeLimit.intValue() < 2000) {
					// A limit of 1999 or no limit at all leads to removal, while a limit of
					// exactly 2000 or more leaves the class untouched.
					documentClassDefinition.removeAttribute(documentDataAttributeDefinition.getName());
					// An update is sent only when the attribute was removed, so a class that
					// already qualifies produces no operation.
					updateClass(documentClassDefinition);
				}	
			}			
		}		
	}
	
	private void updateClass(CmdbClassDefinition cmdbClassDefinition) {
		// The definition is wrapped in a create-or-update operation with
		// ClassModelDiffInitiator.FACTORY as the initiator and run through the base class's
		// executeOperation.
		ClassModelUpdateCreateOrUpdateCmdbClass createOrUpdateOp = new ClassModelUpdateCreateOrUpdateCmdbClass(ClassModelDiffInitiator.FACTORY, cmdbClassDefinition);
		executeOperation(createOrUpdateOp);
	}
	
	private static Log _logger = LogFactory.getEasyLog(ClassModelUpgrader.class);
}
