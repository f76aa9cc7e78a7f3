/*
 * Collects the CMDB's shared constants, grouped by area into nested static classes. Most members
 * are setting keys, property names or default values that other code passes to a settings reader,
 * a message or the class model. A few members are objects built once when their nested class is
 * first initialized: the global context, the RMI environment, the V0 pattern ids and the customer
 * ids. Action and Subsystem act like enums: each keeps a name-keyed registry that its private
 * constructor fills, and their equals and hashCode use the name. The rest are two serializable
 * sentinel values and a comparator that orders properties by key.
 */
package com.melsaro.topaz.cmdb.shared.base;

import com.melsaro.topaz.cmdb.client.manage.api.impl.RmiEnvironment;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * A general place to contain static constants throughout the CMDB code.
 *
 */
public final class CmdbConstants
{

   //-----------------------------------------------------------------------
   public static final class CmdbServer{
     /**
      * Key for the sync session timeout setting; no default for it is held in this class.
      */
     public static final String PARAM_SESSION_TIMEOUT = "server.sync.session.timeout";
   }

   /**
    * String and int literals here are compile-time constants that the compiler copies into
    * callers, so reading them does not run this class's initializer; only reading
    * CMDB_GLOBAL_CONTEXT does.
    */
   public static final class API{
     /**
      * Holds the same "cmdb" literal as ConfigSettings.CMDB_CONTEXT_NAME and
      * Upgrade.CMDB_UPGRADABLE_NAME, but each is a separate constant, so changing one leaves the
      * others as they are.
      */
     public static final String DEFAULT_BIND_NAME = "cmdb";

     /**
      * A display string only; nothing in this class ties it to the numeric system user ids below.
      */
     public static final String SYSTEM_USER = "cmdb internal system user";

     /**
      * Negative id, kept distinct from BAC_SYSTEM_USER (-2); this is the user id given to the
      * global context below.
      */
     public static final int CMDB_SYSTEM_USER = -1;

     public static final int BAC_SYSTEM_USER = -2;

     public static final String CMDB_CALLER_APP_NAME = "CMDB";

     /**
      * Built once, on first initialization of API, from user -1 and caller name "CMDB"; both are
      * constants declared above, so they already hold their values. If the factory throws, the
      * first use of API fails with ExceptionInInitializerError and later uses fail with
      * NoClassDefFoundError.
      */
     public static final CmdbContext CMDB_GLOBAL_CONTEXT = CmdbContextFactory.createGlobalCmdbContext(CMDB_SYSTEM_USER, CMDB_CALLER_APP_NAME);

     //-----------------------------------------------------------------------
     public static final class RMI {

         /**
          * One instance, made with the no-argument constructor when RMI is first initialized and
          * shared by every reader of this field, so any change made to it through this field is
          * seen by all of them.
          */
         public static final RmiEnvironment DEFAULT_RMI_ENVIRONMENT = new RmiEnvironment();

     }

   }

   //-----------------------------------------------------------------------
   public static final class HA{

     /**
      * Same "CMDB" literal as API.CMDB_CALLER_APP_NAME, but kept as an independent constant.
      */
     public static final String CMDB_SERVICE_NAME = "CMDB";

     //-----------------------------------------------------------------------
     public static final class PropertyNames{
       /**
        * PropertyValues below holds the literal "no", which is named after this key.
        */
       public static final String CMDB_CONTROL_PROPERTY = "cmdbIsControlled";

       //number of retries to login or logout to the cmdb
       public static final String CMDB_CONTROL_RETRIES_NUMBER = "cmdbControllRetriesNum";

       //the interval between the attempts to login or logout
       public static final String CMDB_CONTROL_RETRIES_INTERVAL = "cmdbControllInterval";
     }

     //-----------------------------------------------------------------------
     public static final class PropertyValues{
       public static final String CMDB_CONTROL_PROPERTY_NO = "no";
     }

   }

   //-----------------------------------------------------------------------
   public static final class TASK{

     /**
      * Default of 5 threads; Global below repeats the value 5 in its own constant, so editing one
      * leaves the other unchanged.
      */
     public static final int DEFAULT_TOTAL_THREADS_FOR_MANY_READER_ONE_WRITER_TASK = 5;

     public static final int DEFAULT_TOTAL_THREADS_FOR_ONE_READER_ONE_WRITER_TASK = 1;

     /**
      * Stateless tasks get the largest default in this class, 6 threads.
      */
     public static final int DEFAULT_TOTAL_THREADS_FOR_STATELESS_TASK = 6;


     //-----------------------------------------------------------------------
     public static final class Global{
       /**
        * Global has a many-reader many-writer default of 2, and the outer TASK class has no
        * constant of that kind.
        */
       public static final int DEFAULT_TOTAL_THREADS_FOR_MANY_READER_MANY_WRITER_TASK = 2;

       public static final int DEFAULT_TOTAL_THREADS_FOR_ONE_READER_ONE_WRITER_TASK = 1;

       public static final int DEFAULT_TOTAL_THREADS_FOR_MANY_READER_ONE_WRITER_TASK = 5;
     }

     //-----------------------------------------------------------------------
     public static final class SettingsNames{

       /* Process task threads pool sizes */
       public static final String PARAM_THREADS_POOL_SIZE_PROCESS = "task.threads.pool.size.process";
       /**
        * Every key in this class is "task.threads.pool.size." followed by one component name; two
        * pools given the same key would read the same setting.
        */
       public static final String PARAM_THREADS_POOL_SIZE_MODEL_TOPOLOGY = "task.threads.pool.size.modeltopology";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_CALCULATOR = "task.threads.pool.size.tqlcalculator";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_RESULT_REPOSITORY = "task.threads.pool.size.tqlresultrepository";
       public static final String PARAM_THREADS_POOL_SIZE_MODEL_QUERY = "task.threads.pool.size.modelquery";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_NOTIFICATION = "task.threads.pool.size.tqlnotification";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_RESULTS_UTILS = "task.threads.pool.size.tqlresultsutils";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_PATTERNS_CACHE = "task.threads.pool.size.tqlpatternscache";
       public static final String PARAM_THREADS_POOL_SIZE_TQL_PATTERNS_MANAGER = "task.threads.pool.size.tqlpatternsmanager";

       public static final String PARAM_THREADS_POOL_SIZE_PLUGINS = "task.threads.pool.size.plugins";

       public static final String PARAM_THREADS_POOL_SIZE_ENRICHMENT_ADMIN = "task.threads.pool.size.enrichmentadmin";
       public static final String PARAM_THREADS_POOL_SIZE_ENRICHMENT_DEFINITION = "task.threads.pool.size.enrichmentdefinition";
       public static final String PARAM_THREADS_POOL_SIZE_ENRICHMENT_CALCULATOR = "task.threads.pool.size.enrichmentcalculation";

       public static final String PARAM_THREADS_POOL_SIZE_CLASSMODEL = "task.threads.pool.size.classmodel";
       public static final String PARAM_THREADS_POOL_SIZE_DEPLOYMENT = "task.threads.pool.size.deployment";

       public static final String PARAM_THREADS_POOL_SIZE_MODEL_UPDATE = "task.threads.pool.size.modelupdate";
       
       public static final String PARAM_THREADS_POOL_SIZE_TQL_RESULT_REPOSITORY_CACHE = "task.threads.pool.size.tqlresultrepositorycache";
       
       public static final String PARAM_THREADS_POOL_SIZE_TQL_SCHEDULAR_TASK = "task.threads.pool.size.tqlschedular";

       public static final String PARAM_THREADS_POOL_SIZE_MONITOR_QUERY_TASK = "task.threads.pool.size.monitorQuery";

       public static final String PARAM_THREADS_POOL_SIZE_MONITOR_COLLECTOR_TASK = "task.threads.pool.size.monitorCollector";

       /**
        * Unlike its neighbours, this key adds an extra dotted level after the prefix.
        */
       public static final String PARAM_THREADS_POOL_SIZE_CUSTOMER_LOAD = "task.threads.pool.size.customer.load";
     }

     //-----------------------------------------------------------------------
   }

   //-----------------------------------------------------------------------
   public static final class Notification{
     //-----------------------------------------------------------------------
     public static final String NUMBER_OF_PUBLISH_TASKS = "notification.number.of.publish.tasks";

     /**
      * The keys in this class all start with "notification." except IS_SUBSCRIBERS_DURABLE, which
      * must be used as written.
      */
     public static final String NOTIFICATION_JMS_CONNECTION_FACTORY = "notification.jms.connection.factory";

     public static final String NOTIFICATION_TOPIC_JNDI_NAME = "notification.topic.jndi.name";

     public static final String RETRIES_NUMBER = "notification.retry.number";

     /**
      * The key name says the interval is in milliseconds, and it pairs with RETRIES_NUMBER above.
      */
     public static final String INTERVAL_BETWEEN_RETRIES_MSEC = "notification.retry.interval.msec";

     public static final String NOTIFICATION_JMS_SESSIONS_APPLICATIONS = "notification.sessions.applications";

     public static final String NOTIFICATION_JMS_MAX_QUEUE_SIZE = "notification.queue.size.max";

     /**
      * Made with the Integer constructor, so it is a separate object from Integer.valueOf(100);
      * compare it with equals, because == against another boxed 100 can be false.
      */
     public static final Integer NOTIFICATION_JMS_MAX_QUEUE_SIZE_DEFAULT = new Integer(100);

     public static final String NOTIFICATION_QUEUE_FLUSH_INTERVAL = "notification.queue.flush.interval";

     public static final String NOTIFICATION_QUEUE_FLUSH_DELAY = "notification.queue.flush.delay";

     /**
      * This key has no dotted prefix and uses camel case, the same style as the HA property names.
      */
     public static final String IS_SUBSCRIBERS_DURABLE = "cmdbIsSubscribersDurable";

     /**
      * Paired with NOTIFICATION_QUEUE_FLUSH_INTERVAL; it is an int, while the delay default below
      * is a long.
      */
     public static final int NOTIFICATION_QUEUE_FLUSH_INTERVAL_DEFAULT = 120;

     /**
      * Paired with NOTIFICATION_QUEUE_FLUSH_DELAY; 120000 is exactly 1000 times the interval
      * default of 120.
      */
     public static final long NOTIFICATION_QUEUE_FLUSH_DELAY_DEFAULT = 120000;

     //-----------------------------------------------------------------------
     public static final class JMSPropertyNames{
       //applicative properties, that will be attached to the JMS Message
       public static final String CUSTOMER_ID = "CUSTOMER_ID";

       /**
        * Like CUSTOMER_ID, its value is the same as its field name; MESSAGE_ID below is the one
        * whose value carries an extra "CMDB_" prefix.
        */
       public static final String SUBSYSTEM_NAME = "SUBSYSTEM_NAME";

       public static final String MESSAGE_ID = "CMDB_MESSAGE_ID";

       public static final class TQL{
         /**
          * The nested TQL names are additional message property names, used alongside the three
          * above.
          */
         public static final String PATTERN_GROUP_ID = "PATTERN_GROUP_ID";
         public static final String PATTERN_NAME = "PATTERN_NAME";
       }

     }

     //-----------------------------------------------------------------------

   }

   //-----------------------------------------------------------------------
   public static final class ClassModel {

     /**
      * Key for the class model persistency file setting; the file name itself comes from the
      * setting value.
      */
     public static final String CLASS_MODEL_PERSISTENCY_FILE = "classmodel.persistency.file";

     /**
      * The literal "none" stands for an empty class name, so a class that is really named "none"
      * cannot be told apart from an empty one.
      */
     public static final String EMPTY_CLASS_NAME = "none";

     public static final String CMDB_NAME_SPACE = "mercury";

     //-----------------------------------------------------------------------
     public static final class ClassType{

       /**
        * Upper-case type tags; ClassNames below holds lower-case "object" and "link", and the two
        * sets are not interchangeable.
        */
       public static final String OBJECT = "OBJECT";

       public static final String LINK = "LINK";

     }

     //-----------------------------------------------------------------------
     public static final class ClassNames
     {
       /**
        * Base class names, all lower case, each of them a single literal.
        */
       public static final String ROOT = "root";

       public static final String OBJECT = "object";

       public static final String LINK = "link";

       /**
        * The contains link class is named by its literal "contains", which is separate from the
        * generic LINK name above.
        */
       public static final String CMDB_CONTAINS_LINK_CLASS_NAME = "contains";

       public static final String FUNCTION = "function";

       /**
        * Function class names, which differ from each other only in the part before "_f".
        */
       public static final String JOIN_F = "join_f";

       public static final String COMPOUND_F = "compound_f";
     }

     public static final class Attribute
     {
       /**
        * Sentinel compared by identity, since it inherits Object.equals. Its toString is "", so it
        * prints like an empty string but is not a String: "".equals(EmptyDefaultValue) is false.
        */
       public static final Serializable EmptyDefaultValue = new Serializable() {

         // Java serialization calls readResolve after reading the object and returns the shared
         // field in its place, so a deserialized copy still passes an == test against
         // EmptyDefaultValue.
         protected Object readResolve() throws ObjectStreamException {
           return EmptyDefaultValue;
         }

         public String toString() {
           return "";
         }
       };
     }
     
     /**
      * This is the first of two nested classes named Property. This one holds attribute-name
      * literals, and the later CmdbConstants.Property holds a sentinel and a comparator, so
      * references must give the enclosing class.
      */
     public static final class Property
     {
       /**
        * Core attribute names that hold one literal each; link_end1 and link_end2 name the two
        * ends of a link.
        */
       public static final String CMDB_ID = "cmdb_id";

       public static final String LINK_END1 = "link_end1";

       public static final String LINK_END2 = "link_end2";

       public static final String NAME = "name";

       public static final String DATA_NAME = "data_name";

       public static final String DATA_SOURCE = "data_source";

       public static final String ROOT_CONTAINER = "root_container";

       /**
        * The field is named CLASS_NAME, but its value is "root_class", with the same "root_"
        * prefix as the aging attribute names.
        */
       public static final String CLASS_NAME = "root_class";
     }

     //-----------------------------------------------------------------------
     public static final class Validation {

       /**
        * Validation setting keys, all under the "classmodel.validation.property." prefix.
        */
       public static final String PROPERTY_TYPE = "classmodel.validation.property.type";

       public static final String REQUIRED_PROPERTIES = "classmodel.validation.property.required";

     }

   }

   //-----------------------------------------------------------------------
   public static final class Tql {

     //-----------------------------------------------------------------------
     public static final class SettingsNames {

       /**
        * Uses the "tql." prefix, so it is a different key from every pool-size key in
        * TASK.SettingsNames.
        */
       public static final String PARAM_THREADS_POOL_SIZE = "tql.threads.pool.size";

       public static final String PARAM_SCHEDULER_TIMER_TIME = "tql.scheduler.timer.time";

       public static final String PARAM_RESULT_REPOSITORY_TIMER_TIME = "tql.resultrepository.timer.time";

       public static final String PARAM_PATTERN_COMMAND_TAKE_OVER_TIMEOUT = "tql.resultutils.patterntakeover.timeout";

       public static final String PARAM_ADHOC_VALIDATE = "tql.resultutils.adhoc.validate";

       /**
        * Both chunk limits live under "tql.resultutils.chunk.": one caps the result map size and
        * the other caps the notification size.
        */
       public static final String PARAM_MAX_RESULTMAP_SIZE = "tql.resultutils.chunk.maxresultsize";

       public static final String PARAM_MAX_CHUNK_SIZE = "tql.resultutils.chunk.maxnotificationsize";

       /**
        * The key name gives this period in seconds.
        */
       public static final String PARAM_CHUNK_KEEPING_PERIOD_SECONDS = "tql.resultutils.chunk.keepingperiod.seconds";

       public static final String PARAM_CONDITION_COUNT_PERIOD_SECONDS = "tql.conditionstatistics.refresh.seconds";

       /**
        * Retry count and recovery time for the TQL state machine; the key for the recovery time
        * has no unit suffix, even though the field name says seconds.
        */
       public static final String PARAM_STATEMACHINE_FAIL_RETRIES = "tql.statemachine.fail.retries";

       public static final String PARAM_STATEMACHINE_FAIL_RECOVER_TIME_SECONDS = "tql.statemachine.fail.recover.time";

       public static final String PARAM_MAX_CALCULATIONS_IN_STATISTICS = "tql.scheduler.statistics.maxcalculation";

       //counters related properties
       public static final String PARAM_GROUP_ALL_TQL_ACTIVE_COUNT = "tql.group.all.active.count";
       /**
        * Each group has an active-count key and a result-size key, except internal enrichment,
        * which has only an active-count key (8 versus 7 keys).
        */
       public static final String PARAM_GROUP_COLLECTORS_TQL_ACTIVE_COUNT = "tql.group.collectors.active.count";
       public static final String PARAM_GROUP_VIEW_TQL_ACTIVE_COUNT = "tql.group.view.active.count";
       public static final String PARAM_GROUP_TOPOLOGY_TQL_ACTIVE_COUNT = "tql.group.topology.active.count";
       public static final String PARAM_GROUP_REPORT_TQL_ACTIVE_COUNT = "tql.group.report.active.count";
       public static final String PARAM_GROUP_SERVERDATAL_TQL_ACTIVE_COUNT = "tql.group.serverdata.active.count";
       public static final String PARAM_GROUP_PATHMANAGER_TQL_ACTIVE_COUNT = "tql.group.pathmanager.active.count";
       public static final String PARAM_GROUP_INTERNAL_ENRICHMENT_TQL_ACTIVE_COUNT = "tql.group.internal.enrichment.active.count";

       public static final String PARAM_GROUP_ALL_TQL_RESULT_SIZE = "tql.group.all.result.size";
       public static final String PARAM_GROUP_COLLECTORS_TQL_RESULT_SIZE = "tql.group.collectors.result.size";
       public static final String PARAM_GROUP_VIEW_TQL_RESULT_SIZE = "tql.group.view.result.size";
       public static final String PARAM_GROUP_TOPOLOGY_TQL_RESULT_SIZE = "tql.group.topology.result.size";
       public static final String PARAM_GROUP_REPORT_TQL_RESULT_SIZE = "tql.group.report.result.size";
       public static final String PARAM_GROUP_SERVERDATAL_TQL_RESULT_SIZE = "tql.group.serverdata.result.size";
       public static final String PARAM_GROUP_PATHMANAGER_TQL_RESULT_SIZE = "tql.group.pathmanager.result.size";


       /**
        * The key name gives this interval in milliseconds.
        */
       public static final String PARAM_PATTERN_STATISTICS_LOG_TIME = "tql.scheduler.statistics.logupdate.interval.time.millisec";




     }

     //-----------------------------------------------------------------------
     public static final class V0 {

       /**
        * Created by the factory from "V0" when V0 is first initialized; the two element numbers
        * below give its object node 1 and its link node 2.
        */
       public static final CmdbPatternID ID =  CmdbPatternIDFactory.createObjectID("V0");

       /**
        * Element numbers are built through their factory, not used as raw ints.
        */
       public static final PatternElementNumber OBJECT_NODE_NUMBER = PatternElementNumberFactory.createElementNumber(1);

       public static final PatternElementNumber LINK_NODE_NUMBER = PatternElementNumberFactory.createElementNumber(2);

     }

     //-----------------------------------------------------------------------
     public static final class Log{

       /**
        * Plain name strings; this class does not open or create any file.
        */
       public static final String SCHEDULER_DECISION_MAKING_LOG_FILE = "cmdb.scheduler.decisionmaking";

       public static final String PATTERN_LOG_FILE =  "cmdb.pattern";
     }

   }

   //-----------------------------------------------------------------------
   public static final class Monitor
   {
     /**
      * Scheduler timer and delay keys for the monitor, under the "monitor.scheduler." prefix.
      */
     public static final String PARAM_SCHEDULER_TIMER_TIME = "monitor.scheduler.timer.time";

     public static final String PARAM_SCHEDULER_DELAY_TIME = "monitor.scheduler.delay.time";

     /**
      * The key reads "load.customer.number" although the field name speaks of activating the
      * scheduler.
      */
     public static final String PARAM_ACTIVATE_SCHEDULER_FOR_CUSTOMER = "monitor.scheduler.load.customer.number";

   }

   //-----------------------------------------------------------------------
   public static final class Quota
   {
     public static final class LoaderNames
     {
       /**
        * Two loader name literals, kept apart from the setting keys in SettingNames.
        */
       public static final String QUOTA_LOADER_SYSTEM_CONSOLE = "system_console";

       public static final String QUOTA_LOADER_SETTINGS_READER = "settings";
     }

     //-----------------------------------------------------------------------
     public static final class SettingNames
     {
       /**
        * The key's "_sec" suffix matches PARAM_QUOTA_COUNT_INTERVAL_DEFAULT below, which is 1 * 15
        * * 60 = 900 seconds.
        */
       public static final String PARAM_QUOTA_COUNT_INTERVAL_SEC = "quota.scheduler.interval.sec";

       public static final String PARAM_QUOTA_IS_STATISTICS_ENABLED = "quota.statistics.enabled";

       public static final String PARAM_QUOTA_IS_CHECK_ENABLED = "quota.check.enabled";

       public static final String PARAM_QUOTA_LOADER = "quota.loader.name";
     }

     //-----------------------------------------------------------------------
     public static final class Name
     {
       /**
        * Quota names come in customer and server pairs, one pair for model objects and one for
        * active TQLs.
        */
       public static final String QUOTA_NAME_CUSTOMER_MODEL_OBJECTS = "quota.name.customer.model.objects";

       public static final String QUOTA_NAME_SERVER_MODEL_OBJECTS = "quota.name.server.model.objects";

       public static final String QUOTA_NAME_CUSTOMER_TQL_ACTIVE = "quota.name.customer.tql.active";

       public static final String QUOTA_NAME_SERVER_TQL_ACTIVE = "quota.name.server.tql.active";
     }

     //-----------------------------------------------------------------------
     public static final int PARAM_QUOTA_COUNT_INTERVAL_DEFAULT = 1 * 15 * 60; //15 minutes

     /**
      * 1000 * 15 * 60 = 900000, which is the 900-second interval above times 1000, so the same 15
      * minutes in milliseconds. It is declared long although the product fits in an int.
      */
     public static final long PARAM_QUOTA_COUNT_DELAY_DEFAULT = 1000 * 15 * 60; //15 minutes

   }

   //-----------------------------------------------------------------------
     public static final class Model
     {
         public static final String ALLOW_OR_FORBID_UPDATES_ATTRIBUTE_NAME = "model.allow.or.forbid.updates.attribute.name";
         public static final String ENABLE_ALLOW_OR_FORBID_UPDATES_OPTION = "model.enable.allow.or.forbid.updates.option";
         public static final String ENABLE_ALLOW_OR_FORBID_UPDATES_OPTION_ALSO_FOR_LINKS = "model.enable.allow.or.forbid.updates.option.also.for.links";
         /**
          * Unlike the dotted "model." keys around it, this key is the bare camel-case name
          * "maxBulkQuantity".
          */
         public static final String MAX_BULKS_QUANTITY = "maxBulkQuantity";
         public static final String MAX_REMOVED_CIS = "model.max.removed.cis";

        //-----------------------------------------------------------------------
         public static final class Aging
         {
             /**
              * Aging scheduler keys; the interval is given in hours and the first run by an hour
              * of the day, according to the key names.
              */
             public static final String IS_AGING_ENABLED = "model.aging.is.aging.enabled";
             public static final String AGING_TIME_UNIT = "model.aging.time.unit";
             public static final String SCHEDULER_INTERVAL_IN_HOURS = "model.aging.scheduler.interval.in.hours";
             public static final String SCHEDULER_HOUR_OF_FIRST_RUN = "model.aging.scheduler.hour.of.first.run";

             //these properties are mandatory for any ageing-related attribute to exist on the entities of the customer.
             //which will actually define the policy. otherwise - no ageing will be done for this customer.

                /*
                * NOTICE :  *** DO NOT CHANGE THE VALUES OF THESE ATTRIBUTE NAMES ***.
                * that should be used by the user interface and persistency layers in different places.
                * if the user wants ageing in his environment the attributes of the CI_ENTITY will change.
                */

             public static final String LAST_ACCESS_TIME_ATTRIBUTE_NAME = "root_lastaccesstime";
             /**
              * This is one of the six aging attribute names, all with the "root_" prefix; the time
              * names and the period names each come in pairs for candidate and actual deletion.
              */
             public static final String CANDIDATE_FOR_DELETE_TIME_ATTRIBUTE_NAME = "root_candidatefordeletetime";
             public static final String ACTUAL_DELETE_TIME_ATTRIBUTE_NAME = "root_actualdeletetime";
             public static final String DELETE_CANDIDATE_PERIOD_ATTRIBUTE_NAME = "root_deletioncandidateperiod";
             public static final String ACTUAL_DELETION_PERIOD_ATTRIBUTE_NAME = "root_actualdeletionperiod";
             public static final String ENABLE_AGING_ATTRIBUTE_NAME = "root_enableageing";
            
         }

     }

     //-----------------------------------------------------------------------
     public static final class Services
     {

       /**
        * A relative path with a forward slash and no trailing separator; the config file name
        * below is kept as a separate constant.
        */
       public static final String SERVICES_HOME_FOLDER = "cmdb/services";

       public static final String SERVICE_CONFIG_FILE_NAME = "service-config.xml";

     }

     //-----------------------------------------------------------------------
     public static final class ConfigSettings
     {
       /**
        * The same "cmdb" literal as API.DEFAULT_BIND_NAME.
        */
       public static final String CMDB_CONTEXT_NAME = "cmdb";
     }

     //-----------------------------------------------------------------------
     public static final class DAL
     {
        public static final class SettingsNames
        {
            /* data layer */
            public static final String DATA_MODEL_DB_TYPE = "dal.datamodel.db.type";
            /**
             * These are data model connection keys. The class model keys below repeat the first
             * eight under "dal.classmodel.", and only the data model has the two tablespace keys.
             */
            public static final String DATA_MODEL_HOST_NAME = "dal.datamodel.host.name";
            public static final String DATA_MODEL_DB_NAME = "dal.datamodel.db.name";
            public static final String DATA_MODEL_USER_NAME = "dal.datamodel.user.name";
            public static final String DATA_MODEL_PASSWORD = "dal.datamodel.password";
            public static final String DATA_MODEL_SERVER = "dal.datamodel.server";
            public static final String DATA_MODEL_SID = "dal.datamodel.sid";
            public static final String DATA_MODEL_PORT = "dal.datamodel.port";
            public static final String DATA_MODEL_DATA_TABLE_SPACE_NAME = "dal.datamodel.data.tablespace.name";
            public static final String DATA_MODEL_INDEX_TABLE_SPACE_NAME = "dal.datamodel.index.tablespace.name";

            /* class model layer */
            public static final String MODEL_MNG_DB_TYPE = "dal.classmodel.db.type";
            public static final String MODEL_MNG_HOST_NAME = "dal.classmodel.host.name";
            public static final String MODEL_MNG_DB_NAME = "dal.classmodel.db.name";
            public static final String MODEL_MNG_USER_NAME = "dal.classmodel.user.name";
            public static final String MODEL_MNG_PASSWORD = "dal.classmodel.password";
            public static final String MODEL_MNG_SERVER = "dal.classmodel.server";
            public static final String MODEL_MNG_SID = "dal.classmodel.sid";
            public static final String MODEL_MNG_PORT = "dal.classmodel.port";

            /* datamodel dao */
            public static final String DATAMODEL_DAO_TYPE = "dal.datamodel.dao.type";
            /* classmodel dao */
            public static final String CLASSMODEL_DAO_TYPE = "dal.classmodel.dao.type";
            /**
             * The deployment DAO type and deployment file name have their own keys, separate from
             * the class model DAO and file system file keys.
             */
            public static final String CLASSMODEL_DEPLOYMENT_DAO_TYPE = "dal.classmodel.deployment.dao.type";

            public static final String CLASSMODEL_FILESYSTEM_FILE_NAME = "dal.classmodel.filesystem.file.name";
            public static final String CLASSMODEL_DEPLOYMENT_FILE_NAME = "dal.classmodel.deployment.file.name";

            /*names length */
            public static final String MAX_NAME_LENGTH_ALLOW = "dal.datamodel.max.name.length.allow";

            /**
             * A flag key for the class model, even though it sits among data model keys.
             */
            public static final String USE_TOPAZ_IDGEN = "dal.classmodel.use.idgen";

            public static final String CREATE_TIME_ATTRIBUTE_NAME = "dal.datamodel.createtime.attribute.name";

            public static final String UPDATE_TIME_ATTRIBUTE_NAME = "dal.datamodel.updatetime.attribute.name";

            //determines whether or not to load the last statistics table on startup
            public static final String HANDLE_STATISTICS_ON_STARTUP = "dal.handle.statistics.on.startup";

            //defines how much percent from the total update history do we want to use
            //for statistics calibration
            public static final String STATISTICS_STARTUP_PERCENTAGE_THRESHOLD = "dal.statistics.startup.percentage.threshold";

            //defines the hour threshold, counting backwards from the startup time event.
            //events that will occur after this predefined period will not be taken into account
            //for statistics calibration
            public static final String STATISTICS_STARTUP_AGING_THRESHOLD_HOURS = "dal.statistics.startup.aging.threshold.hours";

            //defines how many elements to handle in the in() clause of the query.
            //this threashold is useful since each database has a limit on number of
            //elements to be found in in() clause
            public static final String IN_CLAUSE_THRESHOLD_KEY = "dal.in.clause.threshold";

            //defines a limitation on the number of queries to handle a model update query
            //for each query update a call to the DB, so this limitation
            //is to prevent many calls to the DB.
            public static final String NUM_OF_IN_CHUNKS_KEY = "dal.num.of.in.chunks";

            //set this flag any time that you want to use dirty read
            public static final String USE_DIRTY_READ = "dal.use.dirty.read";

            /**
             * Key for the class model update flag, used as the field name spells it.
             */
            public static final String UPDTAE_CLASS_MODEL_ENABLED = "dal.update.class.model.enabled";

            //used to determine under which size to use temp tables or "in clause".
            public static final String USE_MEMORY_INSTEAD_TEMP_TABLE_LOW_THRESHOLD = "dal.use.memory.instead.temp.table.low.threshold";

            //used to determine over which size to use temp tables or "in clause".
            public static final String USE_MEMORY_INSTEAD_TEMP_TABLE_HIGH_THRESHOLD = "dal.use.memory.instead.temp.table.high.threshold";

        }

        public static final class Values
        {
            /**
             * Literal values named after the DAO-type and DB-type settings; the DB-type values are
             * display-style strings that contain spaces.
             */
            public static final String DAO_TYPE_XML = "xml";

            public static final String DAO_TYPE_JDBC = "jdbc";

            public static final String DAO_TYPE_MOCk = "mock";

            public static final String DB_TYPE_ORACLE = "ORACLE Server";

            public static final String DB_TYPE_MSSQL = "SQL Server";
        }
     }

     //-----------------------------------------------------------------------
     public static final class Upgrade
     {

       /**
        * Name under which the CMDB is known to upgrade code; it is the same literal as
        * API.DEFAULT_BIND_NAME.
        */
       public static final String CMDB_UPGRADABLE_NAME = "cmdb";

       /**
        * Important ! Define here the right version (ex: 6.2)
        */
       public static final String CMDB_VERSION = "6.2";

       /**
        * Both this key and ENABLE_UPGRADE_AT_STARTUP are plain keys without a "cmdb." prefix.
        */
       public static final String CMDB_UPGRADE_FILENAME = "upgrade.file";


       public static final class SettingsNames
       {

          public static final String ENABLE_UPGRADE_AT_STARTUP = "upgrade.enabled";
       }
     }

     //-----------------------------------------------------------------------
     public static final class Customer{

       public static final class Default{
         /**
          * Built once, on first use of Default, from id 1 and a display name.
          */
         public static final CmdbCustomerID ID = CmdbCustomerID.Factory.createCMDBCustomerID(1, "Default Client");
       }

       public static final class Global{
         /**
          * Uses Integer.MIN_VALUE and no name, which keeps it far from small positive ids such as
          * the default customer's 1.
          */
         public static final CmdbCustomerID ID = CmdbCustomerID.Factory.createCMDBCustomerID(Integer.MIN_VALUE);
       }

     }

     //-----------------------------------------------------------------------
     public static final class Graph {

       /**
        * Maximum depth value used by the system as a sign for "full" graph. Making graph with such depth will start
        * infinite recursion, be sure to call it when you are sure that there is no cycles on your graph.
        */
       public static final int GRAPH_MAX_DEPTH = Integer.MAX_VALUE;

     }

     //-----------------------------------------------------------------------
     public static final class Enrichment {

       /**
        * Enum-like immutable bean with exactly three instances, CREATE, REMOVE and UPDATE, since
        * the constructor is private and only these three constants call it.
        */
       public static final class Action extends AbstractCmdbImmutableBean {

         /**
          * This map is declared above the constants on purpose: static fields initialize in text
          * order, so the map must exist before the constructors put entries in it, or class
          * initialization would throw NullPointerException.
          */
         private static final Map _instances = new HashMap();

         /**
          * Registers each instance under its name; a second instance with the same name would
          * replace the first in the map.
          */
         private Action(int action, String actionName) {
           _action = action;
           _actionName = actionName;
           _instances.put(actionName, this);
         }


         /**
          * The codes are 0, 1 and 2 in declaration order, and getAction returns them.
          */
         public static final Action CREATE = new Action(0, "CREATE ACTION");

         public static final Action REMOVE = new Action(1, "REMOVE ACTION");

         public static final Action UPDATE = new Action(2, "UPDATE ACTION");

         private int _action;

         private String _actionName;


         /**
          * Equality uses only the name and ignores the code, so CREATE equals any other Action
          * named "CREATE ACTION", including one read back from a stream.
          */
         public boolean equals(Object obj) {
           if (this == obj) {
             return true;
           } else if ((obj == null) || (!(obj instanceof Action))) {
             return false;
           }

           return _actionName.equals(((Action) obj)._actionName);
         }


         /**
          * Hashes the name, so it agrees with equals.
          */
         public int hashCode() {
           return _actionName.hashCode();
         }

         public String toString() {
           return _actionName;
         }


         /**
          * Looks the name up in the registry; for "REMOVE ACTION" this returns REMOVE, and a name
          * that was never registered gives null.
          */
         protected Object doReadResolve() {
           return _instances.get(_actionName);
         }

         /**
          * Digests are not supported here, so callers must not ask an Action for one.
          */
         public CmdbDigest getDigest(){
           throw new UnsupportedOperationException("Action doesn't support getDigest()");
         }


         public int getAction() {
           return _action;
         }
       }

     }

     //-----------------------------------------------------------------------
     public static final class Property
     {
       /**
        * A second sentinel, distinct from ClassModel.Attribute.EmptyDefaultValue and compared by
        * identity; its toString shows a bracketed label, not "".
        */
       public static final Serializable EmptyValue = new Serializable(){

         // Returns the shared field when the object is deserialized, so an == test against
         // EmptyValue still holds after a round trip.
         protected Object readResolve() {
           return EmptyValue;
         }


         public String toString() {
           return  "[Empty CMDB property value]";
         }

       };

       /**
        * A raw Comparator that orders CmdbProperty objects by the natural order of their keys, for
        * example by sorting a list of properties.
        */
       public static final Comparator PROPERTY_KEY_COMPARATOR = new Comparator() {

         // Each argument is cast to CmdbProperty, so passing any other type throws
         // ClassCastException.
         public int compare(final Object o1, final Object o2) {
           final CmdbProperty firstProperty = (CmdbProperty) o1;
           final CmdbProperty secondProperty = (CmdbProperty) o2;

           // If the first key is null, calling compareTo on it throws NullPointerException; two
           // properties with equal keys compare as 0.
           return firstProperty.getKey().compareTo(secondProperty.getKey());
         }
       };
     }

     //-----------------------------------------------------------------------
     public static final class Subsystem extends AbstractCmdbImmutableBean {

       /**
        * Name-keyed registry declared above the seven constants, so it exists before their
        * constructors run.
        */
       private static Map _instances = new HashMap();

       /**
        * Each new Subsystem puts itself in the registry under its name, so duplicate names would
        * overwrite earlier entries.
        */
       private Subsystem(String name) {
         _name = name;
         _instances.put(_name, this);
       }

       public static final Subsystem CLASS_MODEL = new Subsystem("SUBSYSTEM: CLASS_MODEL");

       public static final Subsystem MODEL = new Subsystem("SUBSYSTEM: MODEL");

       public static final Subsystem PQL_RESULT = new Subsystem("SUBSYSTEM: PQL_RESULT");

       public static final Subsystem PQL_ADMIN = new Subsystem("SUBSYSTEM: PQL_ADMIN");

       public static final Subsystem DAL = new Subsystem("SUBSYSTEM: DAL");

       public static final Subsystem HISTORY = new Subsystem("SUBSYSTEM: HISTORY");

       /**
        * The field is named CMDB_ADMIN, but its name string says CMDB_SERVER_ADMIN; lookups and
        * equality use the string.
        */
       public static final Subsystem CMDB_ADMIN = new Subsystem("SUBSYSTEM: CMDB_SERVER_ADMIN");

       private String _name;


       /**
        * Equality and hashing use only the name, as in Action.
        */
       public boolean equals(Object obj) {
         if (this == obj) {
           return true;
         } else if ((obj == null) || (!(obj instanceof Subsystem))) {
           return false;
         }

         return _name.equals(((Subsystem) obj)._name);
       }


       public int hashCode() {
         return _name.hashCode();
       }

       public String toString() {
         return _name;
       }


       /**
        * Maps a name back to the registered constant and returns null for a name that was not
        * registered, which is the same rule as in Action.
        */
       protected Object doReadResolve() {
         return _instances.get(_name);
       }

       /**
        * Digests are not supported for Subsystem, so calling this always throws.
        */
       public CmdbDigest getDigest(){
         throw new UnsupportedOperationException("Subsystem doesn't support getDigest()");
       }
     }

}
