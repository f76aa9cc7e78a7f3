/*
 * Holds one task entry of a service configuration and carries the JiBX binding code that
 * JiBX_bindingServiceTaskConfigImpl_access calls to fill and write it. The element has no content,
 * so only attribute methods exist: reading creates an instance and then fills all three fields at
 * the start tag, while writing emits the same three attributes. Because the setters are private,
 * after reading the values change only if the object is read again.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config.impl;

import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceTaskConfig;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Read and written as an empty "task-config" element whose attributes "task-factory",
 * "task-manager-factory" and "threads" hold the task factory class, the subsystem manager factory
 * class and the number of threads.
 */
class ServiceTaskConfigImpl implements ServiceTaskConfig, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory that the JiBX runtime looks up for this class.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    private String _taskFactoryClass;
    private String _taskManagerFactoryClass;
    /**
     * Stays 0 until the threads attribute is read.
     */
    private int _totalThreadsNum;

    /**
     * Instances are created by JiBX_binding_newinstance_1_0 while a configuration is read.
     */
    ServiceTaskConfigImpl()
    {
    }

    public String getTaskFactoryClass()
    {
        return _taskFactoryClass;
    }

    private void setTaskFactoryClass(String taskFactoryClass)
    {
        _taskFactoryClass = taskFactoryClass;
    }

    public String getTaskManagerFactoryClass()
    {
        return _taskManagerFactoryClass;
    }

    private void setTaskManagerFactoryClass(String taskManagerFactoryClass)
    {
        _taskManagerFactoryClass = taskManagerFactoryClass;
    }

    public int getTotalThreadsNum()
    {
        return _totalThreadsNum;
    }

    private void setTotalThreadsNum(int totalThreadsNum)
    {
        _totalThreadsNum = totalThreadsNum;
    }

    /**
     * Example: task-factory="x.F", task-manager-factory="x.M" and threads="2" print as task
     * [factory=x.F, manager factory=x.M, threads=2].
     */
    public String toString()
    {
        return new StringBuffer().append("task [factory=").append(getTaskFactoryClass()).append(", manager factory=")
                .append(getTaskManagerFactoryClass()).append(", threads=").append(getTotalThreadsNum()).append("]").toString();
    }

    /**
     * The access class calls this when it reads with no target object; the context is not used.
     */
    public static ServiceTaskConfigImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new ServiceTaskConfigImpl();
    }

    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // The text attributes are required, so a task-config missing one fails the read with a
        // JiBXException.
        setTaskFactoryClass(ctx.attributeText(null, "task-factory"));
        setTaskManagerFactoryClass(ctx.attributeText(null, "task-manager-factory"));
        // The value is parsed as an int, so a missing or non-numeric threads attribute also fails
        // the read with a JiBXException.
        setTotalThreadsNum(ctx.attributeInt(null, "threads"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 34 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(34).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Each attribute call returns the context, which lets the calls chain; the int overload
        // writes threads as decimal text, so a read followed by a write keeps all three values.
        ctx.attribute(0, "task-factory", getTaskFactoryClass()).attribute(0, "task-manager-factory", getTaskManagerFactoryClass())
                .attribute(0, "threads", getTotalThreadsNum());
        ctx.popObject();
    }

    /**
     * Looks up this class's marshaller by index and class name and lets it write the whole empty
     * element.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(34, "com.melsaro.topaz.cmdb.server.manage.service.config.impl.ServiceTaskConfigImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 34;
    }
}
