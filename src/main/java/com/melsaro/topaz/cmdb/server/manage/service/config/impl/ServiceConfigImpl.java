/*
 * Holds one service's name and its task configurations, and carries the JiBX binding code that
 * fills and writes them. Reading goes through the access class: it gets an instance from
 * JiBX_binding_newinstance_1_0, calls JiBX_binding_unmarshalAttr_1_0 at the start tag for the
 * name, then JiBX_binding_unmarshal_1_0 for the children. Writing calls the marshalAttr and
 * marshal counterparts in the same order. Each binding method keeps this object pushed on the
 * context's stack while it works.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config.impl;

import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Read and written as a "service-config" element whose attribute "name" is the service name and
 * whose children are the "task-config" elements of its tasks, in load order.
 */
class ServiceConfigImpl implements ServiceConfig, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory that BindingDirectory.getFactory looks up for this class, as
     * ServicesConfigFactory does when it reads a file.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    private String _serviceName;
    /**
     * Holds whatever unmarshalElement returns for each child; the getter returns this list itself,
     * so callers see and can change it.
     */
    private List _serviceTasksConfig;

    ServiceConfigImpl()
    {
        // Starting empty means a service element without children yields an empty list, not null.
        _serviceTasksConfig = new ArrayList();
    }

    public String getServiceName()
    {
        return _serviceName;
    }

    /**
     * Private; in this class only the binding's attribute reader sets the name.
     */
    private void setServiceName(String serviceName)
    {
        _serviceName = serviceName;
    }

    public List getServiceTasksConfig()
    {
        return _serviceTasksConfig;
    }

    /**
     * Example: a service named cache with one task prints service [cache] tasks [task [...]], the
     * list printing each task through its own toString.
     */
    public String toString()
    {
        return new StringBuffer().append("service [").append(getServiceName()).append("] tasks ").append(getServiceTasksConfig()).toString();
    }

    /**
     * The access class calls this when it reads with no target object; the context is not used.
     */
    public static ServiceConfigImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new ServiceConfigImpl();
    }

    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // The attribute is required, so a service-config without a name fails the read with a
        // JiBXException.
        setServiceName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    /**
     * Reads "task-config" elements up to the end tag of the service.
     */
    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // isEnd turns true at the service's end tag, which stops the loop; each child is read by
        // the unmarshaller bound to its element name, and for task-config that is
        // ServiceTaskConfigImpl.
        while (!ctx.isEnd()) {
            _serviceTasksConfig.add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    /**
     * Lets a caller holding an existing instance refill it through the access class instead of
     * creating a new one.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 33 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(33).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getServiceName());
        ctx.popObject();
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Each element is cast to IMarshallable, so an element that is not bindable fails the
        // write with a ClassCastException.
        for (Iterator itr = _serviceTasksConfig.iterator(); itr.hasNext();) {
            ((IMarshallable) itr.next()).marshal(ctx);
        }
        ctx.popObject();
    }

    /**
     * Looks up this class's marshaller by index and class name and lets it write the whole
     * element, attributes and children.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(33, "com.melsaro.topaz.cmdb.server.manage.service.config.impl.ServiceConfigImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 33;
    }
}
