/*
 * Adds an optional display name and description to a named entity and takes both into equals and
 * hashCode. It also reads and writes both as XML attributes through JiBX. The attribute hooks
 * first delegate to the change management hooks of index 0, so the flag attributes are handled
 * before these two. Each hook pushes this object onto the context's object stack for the calls
 * between push and pop.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A named class model entity that is shown to the user: it has a display name and a description.
 */
public abstract class AbstractClassModelVisualisableEntity extends AbstractClassModelNamedEntity
{
    private String _displayName;
    private String _description;

    protected AbstractClassModelVisualisableEntity()
    {
    }

    protected AbstractClassModelVisualisableEntity(String name)
    {
        super(name);
    }

    /**
     * Copies the name and flags of the entity and the given display name and description.
     */
    protected AbstractClassModelVisualisableEntity(ClassModelNamedEntity entity, String displayName, String description)
    {
        super(entity);
        setDisplayName(displayName);
        setDescription(description);
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public String getDescription()
    {
        return _description;
    }

    protected void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    protected void setDescription(String description)
    {
        _description = description;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Only objects that extend this class pass; the super class then checks the name and flags
        // before the two texts are compared.
        if (!(o instanceof AbstractClassModelVisualisableEntity))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        AbstractClassModelVisualisableEntity entity = (AbstractClassModelVisualisableEntity) o;
        return isEqual(getDisplayName(), entity.getDisplayName()) && isEqual(getDescription(), entity.getDescription());
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // Each field folds in as result*29 plus its hash. Example: super hash 92, display name
        // hash 1 and a null description give 29*92+1=2669, then 29*2669+0=77401.
        result = 29 * result + (getDisplayName() != null ? getDisplayName().hashCode() : 0);
        result = 29 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        return result;
    }

    /*
     * JiBX binding hooks of the abstract mapping: the change management flags, then the optional
     * display name and description attributes.
     */
    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        // The inherited hook of index 0 reads the change management flags first.
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // The third argument null makes the attribute optional: a missing attribute leaves the
        // field null instead of failing the read.
        setDisplayName(ctx.attributeText(null, "display-name", null));
        setDescription(ctx.attributeText(null, "description", null));
        ctx.popObject();
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException
    {
        JiBX_binding_marshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // Null values write no attribute at all, so a null reads back as null through the optional
        // reads above.
        if (getDisplayName() != null)
        {
            ctx.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null)
        {
            ctx.attribute(0, "description", getDescription());
        }
        ctx.popObject();
    }
}
