/*
 * Runs a full round trip against a server started in this JVM. It sets two system properties and
 * starts the launcher. Then, through one local API and one customer context, it reads the class
 * model and builds two host objects and a contains link with a DataFactory made from that model.
 * It adds them and queries their counts by type. The launcher is stopped in finally whether or not
 * any step throws.
 */
import com.melsaro.am.platform.launcher.CmdbLauncher;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.util.ArrayList;

/**
 * The README's example: starts the server as the launcher does, adds two hosts and a link for the
 * default customer through the local API, and reads the counts back.
 */
public class ReadmeExample
{
    public static void main(String[] args) throws Exception
    {
        // Both properties are set before CmdbLauncher.start, so they are already in place when the
        // server starts.
        System.setProperty("cmdbSettingsType", "file");
        System.setProperty("cmdbIsControlled", "no");
        CmdbLauncher.start();
        try {
            CmdbApi api = CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
            // Every operation below runs with this one context, so all the data goes to customer
            // 1.
            CmdbContext context = CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(1), -1, "README example");

            ClassModelQueryGetWholeClassModel classModelQuery = new ClassModelQueryGetWholeClassModel();
            // The synchronous call fills the query operation itself; getClassModel is read only
            // after it returns.
            api.executeCMDBOperation(classModelQuery, context);
            // The DataFactory is built from the fetched class model, so it must come after the
            // query; createObject and createLink below depend on it.
            DataFactory dataFactory = DataFactoryCreator.create(classModelQuery.getClassModel());

            // Suffixing the keys with the current milliseconds makes each run's host keys differ
            // from earlier runs': for example, "host1-" followed by that number.
            String run = String.valueOf(System.currentTimeMillis());
            CmdbObject host1 = dataFactory.createObject("host", hostKey("host1-" + run));
            CmdbObject host2 = dataFactory.createObject("host", hostKey("host2-" + run));
            CmdbObjects hosts = CmdbObjectFactory.createObjects();
            hosts.add(host1);
            hosts.add(host2);
            // The hosts are added before the link, because the link's two ends are their IDs.
            api.executeCMDBOperation(new ModelUpdateAddObjectsStrict(hosts), context);
            api.executeCMDBOperation(new ModelUpdateAddLinksStrict(dataFactory.createLink("contains", host1.getID(), host2.getID())), context);

            ArrayList types = new ArrayList();
            types.add("host");
            types.add("contains");
            ModelQueryGetCountByTypes count = new ModelQueryGetCountByTypes(types, null);
            api.executeCMDBOperation(count, context);
            // Index 0 is printed as the host count and index 1 as the link count, the order in
            // which "host" and "contains" were added to types.
            System.out.println("hosts: " + count.getStrictTypesCounts().get(0) + ", contains links: " + count.getStrictTypesCounts().get(1));
        } finally {
            CmdbLauncher.stop();
        }
    }

    /**
     * Builds the key property set for a host: a single host_key property holding the given value.
     */
    private static CmdbProperties hostKey(String key)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        return properties;
    }
}
