/*
 * Marshals an object into an in-memory string. The binding factory is looked up from the object's
 * runtime class, and a fresh marshalling context writes the whole document into a StringWriter.
 * The text is then returned.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;

import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Writes bound class model objects as XML text, the reverse of XmlParser.
 */
public final class XMLBuilder {

    /**
     * The object's class must be bound (it names its binding in JiBX_bindingList). JiBX failures
     * are rethrown as the unchecked ClassModelException.
     */
    public static String toXml(Object boundObject) {
        try {
            // The lookup uses the runtime class, so a subclass needs its own binding. A null
            // boundObject fails here with NullPointerException, which is not converted by the
            // catch below.
            IBindingFactory bfact = BindingDirectory.getFactory(boundObject.getClass());
            IMarshallingContext mctx = bfact.createMarshallingContext();
            StringWriter writer = new StringWriter();
            mctx.setOutput(writer);
            mctx.marshalDocument(boundObject);
            return writer.toString();
        } catch (JiBXException e) {
            throw new ClassModelException("cannot write XML for " + boundObject.getClass(), e);
        }
    }
}
