/*
 * Builds the server's ServicesConfig by finding every service configuration file of one fixed name
 * on the class path and parsing each with the JiBX binding of ServiceConfigImpl.
 * createServicesConfig runs the scan and collects the results in the order the class loader
 * returns them, while readServiceConfig opens, parses and closes one file. A read or parse failure
 * stops the whole load with a CmdbException, so a partial configuration is never returned.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config.impl;

import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceConfig;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServicesConfig;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

public class ServicesConfigFactory
{
    /**
     * The services of every "cmdb/services/service-config.xml" on the class path, one service per
     * file, in class path order. A file that can't be read or parsed throws CmdbException.
     */
    public static ServicesConfig createServicesConfig()
    {
        // Both parts come from CmdbConstants.Services, so moving the folder or renaming the file
        // changes which resources are found.
        String resourceName = CmdbConstants.Services.SERVICES_HOME_FOLDER + "/" + CmdbConstants.Services.SERVICE_CONFIG_FILE_NAME;
        List servicesConfig = new ArrayList();
        try {
            // getResources returns every copy of the path, one per jar or folder that has it; when
            // there is none, the result is an empty ServicesConfig.
            Enumeration resources = ServicesConfigFactory.class.getClassLoader().getResources(resourceName);
            while (resources.hasMoreElements()) {
                // An exception from readServiceConfig propagates from here, and the services
                // already read are discarded with it.
                servicesConfig.add(readServiceConfig((URL) resources.nextElement()));
            }
        } catch (IOException e) {
            // Raised when the class loader fails to list the resources, before any file is parsed.
            throw new CmdbException("cannot read services configuration [" + resourceName + "]", e);
        }
        return new ServicesConfigImpl(servicesConfig);
    }

    /**
     * Parses one service configuration ("service-config" element).
     */
    private static ServiceConfig readServiceConfig(URL url)
    {
        InputStream in = null;
        try {
            in = url.openStream();
            // The factory is found through ServiceConfigImpl's JiBX_bindingList, and each file
            // gets a new unmarshalling context.
            IUnmarshallingContext context = BindingDirectory.getFactory(ServiceConfigImpl.class).createUnmarshallingContext();
            // A null encoding leaves the parser to take the encoding from the document itself.
            return (ServiceConfig) context.unmarshalDocument(in, null);
        } catch (IOException e) {
            throw new CmdbException("cannot read service configuration [" + url + "]", e);
        } catch (JiBXException e) {
            throw new CmdbException("cannot parse service configuration [" + url + "]", e);
        } finally {
            // Closing in finally releases the stream after success and failure alike; a failing
            // close is ignored, so it cannot replace the result or the exception already thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
    }
}
