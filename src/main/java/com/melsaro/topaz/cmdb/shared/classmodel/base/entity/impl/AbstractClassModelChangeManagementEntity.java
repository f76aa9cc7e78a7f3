/*
 * Holds the two Boolean flags shared by class model entities and supplies copy construction,
 * equality and XML attribute handling for them. Subclasses carry the flags into a copy through the
 * copy constructor and change them through the protected setters. setDeepCreatedByFactory is the
 * method to override for entities that hold others. The equals and hashCode here compare only the
 * flags.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Keeps the change management flags of a class model entity: whether the factory created it and
 * whether the user modified it. Both start as false. Two entities are equal here when both flags
 * are equal, so qualifiers and other entities compared by value take the flags into account.
 */
public abstract class AbstractClassModelChangeManagementEntity implements ClassModelEntity
{
    /**
     * Being objects, the flags can be set to null through the setters; equals, hashCode and
     * isEqual all allow for null.
     */
    private Boolean _createdByFactory = Boolean.FALSE;
    private Boolean _modifiedByUser = Boolean.FALSE;

    protected AbstractClassModelChangeManagementEntity()
    {
    }

    protected AbstractClassModelChangeManagementEntity(AbstractClassModelChangeManagementEntity entity)
    {
        // Copies references to immutable Boolean values, so the copy cannot change the source's
        // flags.
        setCreatedByFactory(entity.isCreatedByFactory());
        setModifiedByUser(entity.isModifiedByUser());
    }

    public Boolean isCreatedByFactory()
    {
        return _createdByFactory;
    }

    public Boolean isModifiedByUser()
    {
        return _modifiedByUser;
    }

    protected void setCreatedByFactory(Boolean createdByFactory)
    {
        _createdByFactory = createdByFactory;
    }

    /**
     * Sets the flag of this entity; entities holding other entities override it to set the flag
     * on everything they hold as well.
     */
    protected void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        setCreatedByFactory(createdByFactory);
    }

    protected void setModifiedByUser(Boolean modifiedByUser)
    {
        _modifiedByUser = modifiedByUser;
    }

    /**
     * Compares the flags with those of any named class model entity, so a read only view and the
     * entity it shows compare alike in both directions.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Accepts any ClassModelNamedEntity even though this class is not one itself; a subclass
        // that is not named equals only itself.
        if (!(o instanceof ClassModelNamedEntity))
        {
            return false;
        }
        ClassModelNamedEntity entity = (ClassModelNamedEntity) o;
        // Example: flags (TRUE, FALSE) and (TRUE, FALSE) are equal, while (TRUE, FALSE) and (TRUE,
        // null) are not.
        return isEqual(isCreatedByFactory(), entity.isCreatedByFactory())
               && isEqual(isModifiedByUser(), entity.isModifiedByUser());
    }

    public int hashCode()
    {
        int result = isCreatedByFactory() != null ? isCreatedByFactory().hashCode() : 0;
        // The multiplier 29 makes swapped flags hash differently: (TRUE, FALSE) gives
        // 29*1231+1237, while (FALSE, TRUE) gives 29*1237+1231.
        result = 29 * result + (isModifiedByUser() != null ? isModifiedByUser().hashCode() : 0);
        return result;
    }

    protected static boolean isEqual(Object o1, Object o2)
    {
        // Null-safe equality: two nulls are equal, and a null never equals a value.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /*
     * JiBX binding hooks of the abstract mapping: the flags are optional attributes of the
     * element of every mapping that extends it, written only when true.
     */
    public final void JiBX_binding_unmarshalAttr_0_0(UnmarshallingContext ctx) throws JiBXException
    {
        // The push and pop make this entity the context's current object while its attributes are
        // read.
        ctx.pushObject(this);
        // A missing attribute reads as false, which matches the marshal side leaving out false
        // flags, so false values survive a round trip.
        setCreatedByFactory(Boolean.valueOf(ctx.attributeBoolean(null, "created-by-factory", false)));
        setModifiedByUser(Boolean.valueOf(ctx.attributeBoolean(null, "modified-by-user", false)));
        ctx.popObject();
    }

    public final void JiBX_binding_marshalAttr_0_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // A flag that is false or null is written as absent, so it comes back as FALSE.
        if (Boolean.TRUE.equals(isCreatedByFactory()))
        {
            ctx.attribute(0, "created-by-factory", "true");
        }
        if (Boolean.TRUE.equals(isModifiedByUser()))
        {
            ctx.attribute(0, "modified-by-user", "true");
        }
        ctx.popObject();
    }
}
