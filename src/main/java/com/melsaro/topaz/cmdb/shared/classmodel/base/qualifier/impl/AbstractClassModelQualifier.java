package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;

/**
 * A qualifier: a name, optionally with data items that carry its values.
 */
public abstract class AbstractClassModelQualifier extends AbstractClassModelNamedEntity
{
    private DataItems _dataItems;

    protected AbstractClassModelQualifier()
    {
    }

    protected AbstractClassModelQualifier(String name)
    {
        super(name);
    }

    /**
     * Copies the name, the flags and a read only copy of the data items.
     */
    protected AbstractClassModelQualifier(AbstractClassModelQualifier qualifier)
    {
        super(qualifier);
        if (qualifier.getDataItems() != null)
        {
            setDataItems((DataItems) qualifier.getDataItems().getDeepReadOnlyCopy());
        }
    }

    public DataItems getDataItems()
    {
        return _dataItems;
    }

    protected void setDataItems(DataItems dataItems)
    {
        _dataItems = dataItems;
    }

    /**
     * Equal to another qualifier with the same name, flags and data items.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbstractClassModelQualifier))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        return isEqual(getDataItems(), ((AbstractClassModelQualifier) o).getDataItems());
    }

    public int hashCode()
    {
        return 29 * super.hashCode() + (getDataItems() != null ? getDataItems().hashCode() : 0);
    }

    public String toString()
    {
        return getDataItems() == null ? getName() : getName() + getDataItems();
    }
}
