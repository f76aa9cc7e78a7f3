/*
 * Declares boolean checks about instances, patterns, enrichments, descendants and typedef usage.
 * The pattern and enrichment checks also come in overloads that take a CmdbAttribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

public interface ConstraintChecker 
{
	public boolean checkInstances();

	public boolean checkConcreteInstances();

	public boolean checkPatterns();

	public boolean checkPatterns(CmdbAttribute cmdbAttribute);

	public boolean checkEnrichments();

	public boolean checkEnrichments(CmdbAttribute cmdbAttribute);

	public boolean checkDescendentsExist();
	
	public boolean checkTypedefUsage();
}
