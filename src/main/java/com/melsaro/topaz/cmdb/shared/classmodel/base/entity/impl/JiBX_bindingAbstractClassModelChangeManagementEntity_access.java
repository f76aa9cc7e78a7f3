/*
 * Serves as the JiBX marshaller and unmarshaller of the abstract change management mapping, which
 * has no element of its own. Reading scans the binding factory's mapped classes for a concrete
 * subclass whose element is at the current position and hands the read to that mapping. Writing
 * hands the object to its own marshal method. The mapped class names and element names from
 * JiBX_bindingFactory are parallel arrays indexed by binding index.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Access to the abstract mapping of AbstractClassModelChangeManagementEntity (binding index 0). The mapping
 * has no element of its own: an element is read by the mapping of the concrete class that extends
 * it, and an object is written by its own mapping.
 */
public class JiBX_bindingAbstractClassModelChangeManagementEntity_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return findExtension(ctx) != null;
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        // The same scan as isPresent is run again here; when it finds nothing, the read fails
        // instead of returning null.
        IUnmarshaller unmarshaller = findExtension(ctx);
        if (unmarshaller == null)
        {
            throw new JiBXException("no element of a class extending AbstractClassModelChangeManagementEntity found");
        }
        return unmarshaller.unmarshal(obj, ctx);
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        // An object that implements IMarshallable writes itself through its own mapping; anything
        // else, null included, fails with an error naming its type.
        if (!(obj instanceof IMarshallable))
        {
            throw new JiBXException("object of type " + (obj != null ? obj.getClass().getName() : "NULL")
                                    + " has no binding defined");
        }
        ((IMarshallable) obj).marshal(ctx);
    }

    /**
     * True for the index of every mapped class that extends AbstractClassModelChangeManagementEntity.
     */
    public final boolean isExtension(int index)
    {
        String[] classes = JiBX_bindingFactory.getInstance().getMappedClasses();
        // Index 0 is this abstract mapping itself, so it never counts as its own extension;
        // indexes outside the array are rejected before the array is read.
        if (index == 0 || index < 0 || index >= classes.length)
        {
            return false;
        }
        try
        {
            // isAssignableFrom is true for every subclass; a class name that cannot be loaded
            // counts as no extension.
            return AbstractClassModelChangeManagementEntity.class.isAssignableFrom(Class.forName(classes[index]));
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Returns the unmarshaller of the first extending concrete mapping whose element is at the
     * current position, or null.
     */
    private IUnmarshaller findExtension(IUnmarshallingContext ctx) throws JiBXException
    {
        String[] classes = JiBX_bindingFactory.getInstance().getMappedClasses();
        String[] names = JiBX_bindingFactory.getInstance().getElementNames();
        for (int i = 0; i < classes.length; i++)
        {
            // Mappings with no element name cannot match an element, so they are skipped; the
            // first match in index order wins.
            if (names[i] != null && isExtension(i))
            {
                IUnmarshaller unmarshaller = ctx.getUnmarshaller(i);
                // isPresent tests the element at the current parse position without consuming it,
                // so the chosen unmarshaller still sees the whole element.
                if (unmarshaller.isPresent(ctx))
                {
                    return unmarshaller;
                }
            }
        }
        return null;
    }
}
