/*
 * Adds a name to the change management entity and takes it into equals and hashCode after the flag
 * checks of the super class. The name is set through a constructor or the protected setter, so
 * only subclasses and this package can change it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * A class model entity with a name. Equality takes the name and the change management flags.
 */
public abstract class AbstractClassModelNamedEntity extends AbstractClassModelChangeManagementEntity
        implements ClassModelNamedEntity
{
    private String _name;

    protected AbstractClassModelNamedEntity()
    {
    }

    protected AbstractClassModelNamedEntity(String name)
    {
        setName(name);
    }

    /**
     * Copies the name and the flags of any named entity.
     */
    protected AbstractClassModelNamedEntity(ClassModelNamedEntity entity)
    {
        setName(entity.getName());
        setCreatedByFactory(entity.isCreatedByFactory());
        setModifiedByUser(entity.isModifiedByUser());
    }

    public String getName()
    {
        return _name;
    }

    protected void setName(String name)
    {
        _name = name;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Any ClassModelNamedEntity implementation can be equal here, not only subclasses of this
        // class.
        if (!(o instanceof ClassModelNamedEntity))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        return isEqual(getName(), ((ClassModelNamedEntity) o).getName());
    }

    public int hashCode()
    {
        // Example: a super hash of 3 and a name hash of 5 give 29*3+5=92; a null name adds 0.
        return 29 * super.hashCode() + (getName() != null ? getName().hashCode() : 0);
    }
}
