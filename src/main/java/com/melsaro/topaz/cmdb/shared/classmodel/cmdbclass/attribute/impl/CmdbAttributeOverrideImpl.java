/*
 * Wraps an attribute override definition and adds one derived value: the default converted to a
 * typed object through a resolved CmdbType. The descriptive getters all delegate to the wrapped
 * definition, which setAttributeOverrideDefinition refuses to set to null. The definition
 * therefore has to be in place before convertAndSetDefaultValue runs. Equality and hashing use
 * only the definition, so two instances with different resolved values still compare equal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

//overrides a cmdb-class attribute
class CmdbAttributeOverrideImpl implements CmdbAttributeOverride
{
	/**
	 * Typed form of the default; it holds the marker constant itself for an empty default and
	 * stays null when there is no default.
	 */
	private Object _resolvedDefaultValue;
	private CmdbAttributeOverrideDefinition _attributeOverrideDefinition;

	/**
	 * Leaves the definition null, so every delegating getter throws NullPointerException until
	 * setAttributeOverrideDefinition is called.
	 */
	CmdbAttributeOverrideImpl()
	{
	}

	CmdbAttributeOverrideImpl(final CmdbAttributeOverrideDefinition attributeOverrideDefinition,
						  final CmdbType resolvedCmdbType)
	{
		this.setAttributeOverrideDefinition(attributeOverrideDefinition);
		// This must come after the definition is set, because the conversion reads the default
		// through the definition.
		this.convertAndSetDefaultValue(resolvedCmdbType);
	}

	CmdbAttributeOverrideImpl(final CmdbAttributeOverride cmdbAttributeOverride)
	{
		// The definition is rebuilt read-only by the factory, while the resolved value is taken
		// over without converting it again, so no CmdbType is needed.
		this.setAttributeOverrideDefinition(CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition(cmdbAttributeOverride));

		if (cmdbAttributeOverride.getResolvedDefaultValue() != null)
		{
			this.setTheResolvedDefaultValue(cmdbAttributeOverride.getResolvedDefaultValue());
		}		
	}

	public String toString()
	{
		return getAttributeOverrideDefinition().toString();
	}

	public String getName()
	{
		return getAttributeOverrideDefinition().getName();
	}

	public Boolean isCreatedByFactory()
	{
		return getAttributeOverrideDefinition().isCreatedByFactory();
	}

	public Boolean isModifiedByUser()
	{
		return getAttributeOverrideDefinition().isModifiedByUser();
	}

	public String getDefaultValue()
	{
		return getAttributeOverrideDefinition().getDefaultValue();
	}

	public boolean hasEmptyDefaultValue()
	{
		return getAttributeOverrideDefinition().hasEmptyDefaultValue();
	}

	public CmdbAttributeQualifiers getQualifiers()
	{
		return getAttributeOverrideDefinition().getQualifiers();
	}

	public boolean isDefaultValueXmlType()
	{
		return getAttributeOverrideDefinition().isDefaultValueXmlType();
	}

	public boolean isDefaultValueListType()
	{
		return getAttributeOverrideDefinition().isDefaultValueListType();
	}

	public boolean isPartiallyOverride()
	{
		return getAttributeOverrideDefinition().isPartiallyOverride();
	}

	public Object getResolvedDefaultValue()
	{
		return _resolvedDefaultValue;
	}

	public ClassModelEntity getDeepReadOnlyCopy()
	{
		return this;
	}

	void convertAndSetDefaultValue(final CmdbType resolvedType)
	{
		// The empty check comes first because the marker is a non-null string that the type would
		// otherwise try to convert; the constant object is stored, not its string form.
		if (hasEmptyDefaultValue())
		{
			setTheResolvedDefaultValue(CmdbConstants.ClassModel.Attribute.EmptyDefaultValue);
		}
		else if (hasNotEmptyDefaultValue())
		{
			setTheResolvedDefaultValue(convertDefaultValue(resolvedType, getDefaultValue()));
		}
	}

	protected boolean hasNotEmptyDefaultValue()
	{
		return getDefaultValue() != null && !hasEmptyDefaultValue();
	}


	private Object convertDefaultValue(final CmdbType cmdbType, final String value)
	{
		// Conversion is left entirely to CmdbType.valueOf; anything it throws on a malformed
		// string passes out of the constructor.
		return cmdbType.valueOf(value);
	}

	void setTheResolvedDefaultValue(final Object resolvedDefaultValue)
	{
		this._resolvedDefaultValue = resolvedDefaultValue;
	}

	public CmdbAttributeOverrideDefinition getAttributeOverrideDefinition()
	{
		return _attributeOverrideDefinition;
	}

	void setAttributeOverrideDefinition(final CmdbAttributeOverrideDefinition attributeOverrideDefinition)
	{
		// Fails fast so that the delegating getters can rely on a non-null definition.
		if (attributeOverrideDefinition == null)
		{
			throw new IllegalArgumentException("attribute override definition is null !!!");
		}
		this._attributeOverrideDefinition = attributeOverrideDefinition;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof CmdbAttributeOverrideImpl)) return false;
		CmdbAttributeOverrideImpl that = (CmdbAttributeOverrideImpl)o;
		// The null branch can only be reached by instances built with the no-argument constructor
		// and never given a definition.
		if (getAttributeOverrideDefinition() == null)
		{
			if (that.getAttributeOverrideDefinition() != null)
			{
				return false;
			}
		}
		else if (!getAttributeOverrideDefinition().equals(that.getAttributeOverrideDefinition()))
		{
			return false;
		}
		return true;
	}

	public int hashCode()
	{
		return getAttributeOverrideDefinition() != null
			   ? getAttributeOverrideDefinition().hashCode()
			   : 0;
	}
}
