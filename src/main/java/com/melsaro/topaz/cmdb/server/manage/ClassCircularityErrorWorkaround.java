/*
 * Forces CMDB classes into the JVM by opening the client, shared and server jars under the
 * topaz.home system property and calling Class.forName on each top-level class entry.
 * loadCmdbClasses builds each jar path, and loadJarClasses walks the jar's entries, filters them
 * through acceptClassFileName and turns entry paths into class names. A class that fails to load
 * is logged and skipped, while an I/O error on a jar stops the jars after it.
 */
package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

class ClassCircularityErrorWorkaround {
    private static Log _logger = CmdbLogFactory.getCMDBInfoLog();

    ClassCircularityErrorWorkaround() {
    }

    /**
     * Eagerly loads all top-level classes of the CMDB client, shared and server jars,
     * logging every class that fails to load.
     */
    public static void loadCmdbClasses() {
        //load topaz classes
        String topazHome = System.getProperty("topaz.home");
        // With no topaz.home the jar paths cannot be built, so nothing is loaded.
        if (topazHome == null || topazHome.length() == 0) {
            _logger.error("cannot load CMDB jars because topaz home is not defined  !!!");
            return;
        }
        try {
            // Jars load in order client, shared, server; an IOException from one leaves classes
            // from earlier jars loaded and skips the rest.
            loadJarClasses(String.format("%s/lib/cmdb_client.jar", topazHome));
            loadJarClasses(String.format("%s/lib/cmdb_shared.jar", topazHome));
            loadJarClasses(String.format("%s/lib/cmdb_server.jar", topazHome));
            _logger.info("ClassCircularityErrorWorkaround was invoked and loaded successfully all CMDB jars");
        } catch (IOException e) {
            _logger.error("cannot load CMDB jars due to error  !!!", e);
        }
    }

    private static void loadJarClasses(String jarFilePath) throws IOException {
        loadJarClasses(new File(jarFilePath));
    }

    private static void loadJarClasses(File file) throws IOException {
        JarFile jar = new JarFile(file);
        try {
            for (Enumeration iter = jar.entries(); iter.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) iter.nextElement();
                if (!acceptClassFileName(entry.getName())) {
                    continue;
                }
                // Example: "com/a/Foo.class" becomes "com.a.Foo.class##", and the next line strips
                // the ".class##" suffix, leaving "com.a.Foo".
                String className = entry.getName().replace('/', '.') + "##";
                className = className.replaceAll(".class##", "");
                try {
                    Class.forName(className);
                } catch (Throwable classNotFoundException) {
                    _logger.error("Couldn't load Class: " + className + " due to an exception: " + classNotFoundException);
                }
            }
        } finally {
            // Closing in finally releases the jar even when reading its entries throws.
            jar.close();
        }
    }

    private static boolean acceptClassFileName(String name) {
        // Names with a "$" after the first character, such as nested classes, are skipped.
        if (name.toLowerCase().indexOf("$") > 0) {
            //this is an inner class
            return false;
        }
        if (!name.toLowerCase().endsWith(".class")) {
            //its not a class
            return false;
        }
        return true;
    }
}
