/*
 * Holds one attribute override's data on top of the named-entity fields of its base class: an
 * optional default value string, flags saying whether that string is XML or list text, the
 * override's qualifiers, and a partial-override flag. Setters are protected or package-level, so
 * values come from the constructors, from subclasses or from the JiBX binding, which works through
 * the helper methods near the end. A null default means no default at all, while the reserved
 * marker string means an explicitly empty one. Equality treats absent and empty qualifier sets
 * alike.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;

import java.util.Iterator;

class CmdbAttributeOverrideDefinitionImpl extends AbstractClassModelNamedEntity implements CmdbAttributeOverrideDefinition
{

	/**
	 * Reserved marker value for an explicitly empty default, told apart from null by
	 * hasEmptyDefaultValue.
	 */
	private static String EMPTY_DEFAULT_VALUE = CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.toString();

	private CmdbAttributeQualifiers _qualifiers;
	private String _defaultValue;
	private boolean _isXmlDefaultValue;
	private boolean _isListDefaultValue;
	private boolean _isPartiallyOverride;

	//for jibx
	CmdbAttributeOverrideDefinitionImpl()
	{
		// Starts with a factory-made qualifier set so that _qualifiers is non-null before the
		// binding adds qualifiers through addQualifier.
		this.setQualifiers( (CmdbAttributeQualifiers)CmdbAttributeQualifierFactory.createAttributeQualifiers().getDeepReadOnlyCopy() );
	}

	CmdbAttributeOverrideDefinitionImpl(String name)
	{
		// Only the name is set; qualifiers and default value stay null, and getQualifiers reports
		// the null set as the shared empty constant.
		super(name);
	}

	CmdbAttributeOverrideDefinitionImpl(final CmdbAttributeOverrideDefinition definition)
	{
		super(definition);
		// A null or empty source set is not copied, leaving _qualifiers null; equals treats that
		// the same as an empty set.
		if (definition.getQualifiers() != null
			&& definition.getQualifiers().getSize() != 0)
		{
			this.setQualifiers( (CmdbAttributeQualifiers)definition.getQualifiers().getDeepReadOnlyCopy() );
		}
		// Both type flags are copied as they are rather than through setXmlDefaultValue or
		// setListDefaultValue, so the source's flag pair is kept unchanged.
		this.setDefaultValue(definition.getDefaultValue());
		this.setIsXmlDefaultValue(definition.isDefaultValueXmlType());
		this.setIsListDefaultValue(definition.isDefaultValueListType());
		this.setPartiallyOverride(definition.isPartiallyOverride());
	}

	public String toString()
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("attribute: name [").append(getName()).append("]");
		stringBuffer.append(" isFactory [").append(isCreatedByFactory()).append("]");
		stringBuffer.append(" isUserUpdated [").append(isModifiedByUser()).append("]");
		// A null default is left out, but the empty marker counts as a value and is printed.
		if (this.hasDefaultValue())
		{
			stringBuffer.append(" default value [").append(getDefaultValue()).append("]");
		}
		return stringBuffer.toString();
	}

	public ClassModelEntity getDeepReadOnlyCopy()
	{
		// Returns the same instance rather than a copy; this class has no public setters.
		return this;
	}

	public String getDefaultValue()
	{
		return _defaultValue;
	}

	public boolean isDefaultValueXmlType()
	{
		return _isXmlDefaultValue;
	}

	public boolean isDefaultValueListType()
	{
		return _isListDefaultValue;
	}

	public boolean hasEmptyDefaultValue()
	{
		// Calls equals on the marker, so a null default gives false rather than throwing.
		return EMPTY_DEFAULT_VALUE.equals(getDefaultValue());
	}

	protected void setDefaultValue(String defaultValue)
	{
		setDefaultValueInner(defaultValue);
	}

	private void setDefaultValueInner(String defaultValue)
	{
		_defaultValue = defaultValue;
	}

	protected void setListDefaultValue(String defaultValue)
	{
		// setListDefaultValue and setXmlDefaultValue keep the two flags exclusive: each sets its
		// own flag and clears the other, so setXmlDefaultValue("<a/>") leaves xml true and list
		// false.
		setDefaultValueInner(defaultValue);
		setIsListDefaultValue(true);
		setIsXmlDefaultValue(false);
	}

	protected void setXmlDefaultValue(String xmlDefaultValue)
	{
		setDefaultValueInner(xmlDefaultValue);
		setIsXmlDefaultValue(true);
		setIsListDefaultValue(false);
	}

	public CmdbAttributeQualifiers getQualifiers()
	{
		// A null set is reported as the shared empty constant, so callers never get null here.
		return _qualifiers == null
			   ? CmdbAttributeQualifierFactory.EMPTY_ATTRIBUTE_QUALIFIERS
			   : _qualifiers;
	}

	protected void setQualifiers(CmdbAttributeQualifiers qualifiers)
	{
		_qualifiers = qualifiers;
	}

	protected void setIsXmlDefaultValue(boolean isXmlDefaultValue)
	{
		_isXmlDefaultValue = isXmlDefaultValue;
	}

	protected void setIsListDefaultValue(boolean listDefaultValue)
	{
		_isListDefaultValue = listDefaultValue;
	}

	protected void setEmptyDefaultValue()
	{
		// The empty marker is neither XML nor list text, so both flags are cleared.
		setDefaultValue(EMPTY_DEFAULT_VALUE);
		setIsXmlDefaultValue(false);
		setIsListDefaultValue(false);
	}

	//JIBX METHODS

	protected boolean hasDefaultValue()
	{
		// Only null counts as no default; the empty marker counts as a default, which is why the
		// predicates below exclude it separately.
		return this.getDefaultValue() != null;
	}

	protected Iterator getQualifiersIterator()
	{
		return BindingUtil.invokeGetIterator(getQualifiers());
	}

	protected void addQualifier(Object qulifier)
	{
		BindingUtil.invokeAdd(getQualifiers(), qulifier);
	}

	protected boolean isCdataType()
	{
		// True for a non-empty default flagged as XML and not as a list; with xml true and list
		// true the result is false.
		return hasDefaultValue()
			   && !hasEmptyDefaultValue()
			   && isDefaultValueXmlType()
			   && !isDefaultValueListType();
	}

	protected boolean isNotCdataType()
	{
		// Any non-empty default that is not CDATA, including list defaults, so a list default
		// makes both this and hasListDefaultValue true.
		return hasDefaultValue()
			   && !hasEmptyDefaultValue()
			   && !isCdataType();
	}

	protected boolean hasListDefaultValue()
	{
		return hasDefaultValue()
			   && !hasEmptyDefaultValue()
			   && isDefaultValueListType();
	}

	String getIsEmptyDefaultValue()
	{
		// Always returns an empty string, whatever the default value.
		return "";
	}

	void setIsEmptyDefaultValue(String obj)
	{
		// The argument is ignored; any call marks the default as explicitly empty.
		setEmptyDefaultValue();
	}

	public boolean isPartiallyOverride()
	{
		return _isPartiallyOverride;
	}

	protected void setPartiallyOverride(boolean partiallyOverride)
	{
		_isPartiallyOverride = partiallyOverride;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		// Accepts any implementation of the interface, not only this class.
		if (!(o instanceof CmdbAttributeOverrideDefinition)) return false;
		if (!super.equals(o)) return false;
		CmdbAttributeOverrideDefinition definition = (CmdbAttributeOverrideDefinition)o;
		if (isPartiallyOverride() != definition.isPartiallyOverride()) return false;
		if (isDefaultValueListType() != definition.isDefaultValueListType()) return false;
		if (isDefaultValueXmlType() != definition.isDefaultValueXmlType()) return false;
		if (getDefaultValue() == null)
		{
			if (definition.getDefaultValue() != null)
			{
				return false;
			}
		}
		else if (!getDefaultValue().equals(definition.getDefaultValue()))
		{
			return false;
		}
		// A null qualifier set and a set of size zero compare equal; otherwise the sets are
		// compared with equals.
		if (getQualifiers() != null
			&& getQualifiers().getSize() != 0)
		{
			if (!getQualifiers().equals(definition.getQualifiers())) return false;
		}
		else
		{
			if (definition.getQualifiers() != null
				&& definition.getQualifiers().getSize() != 0)
			{
				return false;
			}
		}
		return true;
	}

	public int hashCode()
	{
		int result = super.hashCode();
		// Each field folds into the running result with multiplier 29, in a fixed order.
		result = 29 * result + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
		result = 29 * result + (getDefaultValue() != null ? getDefaultValue().hashCode() : 0);
		result = 29 * result + (isDefaultValueXmlType() ? 1 : 0);
		result = 29 * result + (isDefaultValueListType() ? 1 : 0);
		result = 29 * result + (isPartiallyOverride() ? 1 : 0);
		return result;
	}
}
