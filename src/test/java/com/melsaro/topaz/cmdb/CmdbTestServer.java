package com.melsaro.topaz.cmdb;

import com.melsaro.am.platform.launcher.CmdbLauncher;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelLinksByCmdbLinks;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

import java.io.File;

/**
 * The CMDB server of the tests, started as the launcher starts it (CmdbLauncher.start with
 * cmdbSettingsType=file; settings from src/test/resources/cmdb.conf: H2 in memory, the embedded
 * JMS broker) once per JVM and stopped when the JVM exits. start() gives a server in
 * non-controlled mode with the default customer loaded; startControlled() one registered with the
 * controller stand-in, with no customer loaded. The in-memory databases and the class model file
 * (target/cmdb-test) live as long as the JVM, so a restart finds the data of the earlier start.
 */
public final class CmdbTestServer
{
    private static final String FOLDER = "target/cmdb-test";

    private static boolean _running;
    private static boolean _controlled;
    private static boolean _initialized;

    private CmdbTestServer()
    {
    }

    /**
     * Starts the server in non-controlled mode, which loads the default customer; a server
     * running in controlled mode is stopped first. Does nothing when it runs already.
     */
    public static synchronized void start() throws Exception
    {
        start(false);
    }

    /**
     * Starts the server in controlled mode: it registers with the controller stand-in
     * (LauncherJMXFacade) and loads no customer.
     */
    public static synchronized void startControlled() throws Exception
    {
        start(true);
    }

    private static void start(boolean controlled) throws Exception
    {
        if (_running && _controlled == controlled) {
            return;
        }
        if (_running) {
            stop();
        }
        if (!_initialized) {
            initialize();
        }
        System.setProperty("cmdbSettingsType", "file");
        if (controlled) {
            System.clearProperty("cmdbIsControlled");
        } else {
            System.setProperty("cmdbIsControlled", "no");
        }
        CmdbLauncher.start();
        _running = true;
        _controlled = controlled;
    }

    /**
     * A fresh class model file for the fresh in-memory databases of this JVM.
     */
    private static void initialize()
    {
        File folder = new File(FOLDER);
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        folder.mkdirs();
        Runtime.getRuntime().addShutdownHook(new Thread("cmdb-test-server-stop")
        {
            public void run()
            {
                try {
                    CmdbTestServer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        _initialized = true;
    }

    /**
     * Stops the server as the launcher does on exit. Does nothing when it is not running.
     */
    public static synchronized void stop() throws Exception
    {
        if (_running) {
            _running = false;
            CmdbLauncher.stop();
        }
    }

    public static synchronized boolean isRunning()
    {
        return _running;
    }

    public static CmdbServer getServer()
    {
        return CmdbServer.getInstance();
    }

    public static CmdbApi getApi()
    {
        return CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
    }

    public static CmdbCustomerID getDefaultCustomerID()
    {
        return CmdbConstants.Customer.Default.ID;
    }

    public static CmdbContext getDefaultContext()
    {
        return createContext(getDefaultCustomerID());
    }

    public static CmdbContext createContext(CmdbCustomerID customerID)
    {
        return CmdbContextFactory.createCmdbContext(customerID, -1, "CMDB tests");
    }

    /**
     * Runs the operation for the default customer through the local API and returns when it is
     * done; the operation then holds its results. A failure is thrown as CmdbResponseException.
     */
    public static CmdbResponse execute(CmdbOperation operation)
    {
        return getApi().executeCMDBOperation(operation, getDefaultContext());
    }

    /**
     * A data factory over the default customer's current class model, to create objects and
     * links with the IDs the server gives them.
     */
    public static DataFactory createDataFactory()
    {
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        execute(query);
        return DataFactoryCreator.create(query.getClassModel());
    }

    /**
     * The value the database holds for the link's property, read by layout; null when it holds
     * none.
     */
    public static Object readLinkProperty(CmdbLink link, String key)
    {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        ModelTopologyQueryGetModelLinksByCmdbLinks find = new ModelTopologyQueryGetModelLinksByCmdbLinks(links);
        execute(find);
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey(key);
        ModelQueryGetLinksLayout query = new ModelQueryGetLinksLayout(layout, find.getResultModelLinks());
        execute(query);
        CmdbProperty property = ((CmdbLink) query.getResultLinks().getLinksIterator().next()).getProperty(key);
        return property == null ? null : property.getValue();
    }
}
