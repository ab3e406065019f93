/*
 * Bootstraps the REST web application and tears it down again. The constructor builds a small
 * Spring parent context. On startup the superclass runs first, then initialSetUp resolves the
 * application directory, loads runtime.props, opens the log file and stores servlet context
 * attributes. If doInit has marked the adapter initialized, statistics and status MBeans are
 * registered under names scoped by the context path. On shutdown the runtime endpoint is
 * disconnected, those MBeans are removed, this application's thread-local values are cleared,
 * statistics are destroyed, and the log stream and the matching file appender are closed.
 */
package com.galletro.rest.adapters.oe;

import com.galletro.adapters.util.ManagedCafService;
import com.galletro.caf.camel.component.oe.AdapterStatistics;
import com.galletro.caf.camel.component.oe.AppServerCamelEndpoint;
import com.galletro.caf.camel.component.oe.AppServerLogFactory;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;
import com.galletro.caf.rest.deploy.RestServletContextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.web.context.support.ServletContextResourceLoader;

//Context listener for REST deployment  
public class OERestServletContextListener extends RestServletContextListener 
                                  implements AdapterConstants
{
    
    /**
     * Name of the init parameter that doInit reads to get the comma-separated list of archive
     * files.
     */
    protected static final String ARCHIVE_FILES = "archiveFiles";

    /**
     * Built once in the constructor and installed as the application context in doInit, before any
     * service is created.
     */
    protected ApplicationContext parentContext;

    /**
     * initialSetUp replaces this with the "REST" log once the log stream is set, and
     * contextDestroyed nulls it.
     */
    private Log applog  = AppServerLogFactory.getLog(OERestServletContextListener.class);

    /**
     * Context path without its leading slash. It is static, so every instance from the same class
     * loader shares it, and freeAppenders rewrites it in place.
     */
    private static String APPNAME = null;

    /**
     * Directory of the deployed application on disk; initialSetUp sets it in every branch.
     */
    private static String CONTEXT_PATH  = null;

    /**
     * Append-mode stream to the application log file; it stays null unless initialSetUp reached
     * the point of opening it.
     */
    private PrintStream logStream   = null;

    public OERestServletContextListener()
    {
        applog.info("PROPFILE_REL_LOC::"+PROPFILE_REL_LOC);

        // Spring XML with no beans of its own, only two classpath imports, so no context file has
        // to ship in the archive.
        String contextXML = "<beans xmlns=\"http://www.springframework.org/schema/beans\"\r\n"
                     + "       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n"
                     + "       xmlns:context=\"http://www.springframework.org/schema/context\"\r\n"
                     + "       xsi:schemaLocation=\"\r\n"
                     + "http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd\r\n"
                     + "http://www.springframework.org/schema/context http://www.springframework.org/schema/context/spring-context.xsd\">\r\n"
                     + "\r\n"
                     + "<import resource=\"classpath:META-INF/cxf/cxf.xml\"/><import resource=\"classpath:META-INF/cxf/caf-extension-jaxrs-binding.xml\" />\r\n"
                     + "</beans>\r\n";

        // The GenericXmlApplicationContext constructor loads and refreshes the context at once, so
        // a missing imported resource makes listener construction itself fail.
        parentContext = new GenericXmlApplicationContext( new Resource[]{ new ByteArrayResource(contextXML.getBytes()) } );
    }

  /**
   * Called when the web application starts. Runs the initial setup and, once CAF
   * is initialized, registers the statistics and status MBeans for this context.
   */
    @Override
    public void contextInitialized( ServletContextEvent sce )
    {
        // The superclass startup runs before initialSetUp.
        super.contextInitialized(sce);
        
        try{
            // A false return means the setup exception has already been logged; startup still goes
            // on to the status check below.
            if(initialSetUp(sce)){
                applog.info("InitialSetup successfully done.");
                }
        }
        catch (Exception e)
        {
            applog.error("!!! CAF context FAILED to be intialized because of "+e.getMessage());
        }
        
        // Within this class only doInit sets the flag, once an archive has produced a service.
        // Without it no MBeans are registered and the application's file appender is closed.
        if(!AdapterStatus.isInitialized()){
            applog.error("!!! CAF context FAILED to be intialized.");
            freeAppenders();
            return;
        }
            
        try
        {
            InitialContext ctx = new InitialContext();
            ctx.getEnvironment();
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            String contextPath = sce.getServletContext().getContextPath();
            
            applog.warn("Mbean Count:" + mbs.getMBeanCount());

            AdapterStatsMBean statsMBean = new AdapterStats();
            AdapterStatusMBean statusMBean =new AdapterStatus();
            // Names are scoped by the context path, e.g. "/orders" gives
            // "com.galletro.rest.adapters.oe:type=/orders,name=AdapterStatistics", so several
            // deployments can coexist; contextDestroyed rebuilds the same names to remove them.
            ObjectName statisticsOName = new ObjectName("com.galletro.rest.adapters.oe:type=" + contextPath + ",name=AdapterStatistics");
            ObjectName statusOName = new ObjectName("com.galletro.rest.adapters.oe:type=" + contextPath + ",name=AdapterStatus");
           
            applog.info("Registering Mbeans for Statistics and Status.");
            // Registering a name that already exists throws, and the catch below only prints the
            // trace.
            mbs.registerMBean(statsMBean, statisticsOName);
            mbs.registerMBean(statusMBean, statusOName);
	}catch( Exception e)
        {
            e.printStackTrace();
            if(!AdapterStatus.isInitialized())
               freeAppenders();
         }
    }

  /**
   * This method is called by the parent class to initialize the current context
   *
   * @param sc - context information for this application
   * @param serviceList - (out) the initialized list of service endpoints
   */
    protected void doInit( ServletContext sc, 
                           List<ManagedCafService> serviceList )
    {
        // Resolves resources relative to the web application root.
        ServletContextResourceLoader loader = new ServletContextResourceLoader( sc );
        ManagedCafService cafService = null;
        String adaptersPropertiesParam = sc.getInitParameter( "adaptersProperties" );
        String archiveLocation = sc.getInitParameter( "archiveLocation" );
        String archiveFiles = sc.getInitParameter( ARCHIVE_FILES );
        String archiveName = null;
        
        setApplicationContext( parentContext );

        // The archiveFiles parameter must be set. An empty value yields no tokens, so cafService
        // stays null and the error branch runs. Each token, duplicates included, creates its own
        // service.
        StringTokenizer tokenizer = new StringTokenizer( archiveFiles, "," );
        while ( tokenizer.hasMoreTokens() )
        {
            String paarName = tokenizer.nextToken();
            applog.info("Processing " + paarName + " service");
            archiveName = processArchiveName( archiveLocation, paarName );
            cafService = initCafService( archiveName, adaptersPropertiesParam, loader );
            serviceList.add( cafService );
        }

        // Only the service built for the last token is tested here.
        if (cafService != null )
        {
            AdapterStatus.setInitialized(true);
        }
        else {
            applog.error( "Error Initializing CAF." );
        }
    }


   /**
   * Builds the archive path as the location, the archive name up to its first '.', and the archive name
   *
   * @param archiveLocation - location prefix of the archives
   * @param paarName - file name of the archive
   */
   private String processArchiveName( String archiveLocation, 
                                      String paarName )
    {
        // Example: location "/apps/" and "Orders.paar" give rootIndex 6, rootName "Orders" and the
        // result "/apps/Orders/Orders.paar".
        int rootIndex = paarName.indexOf('.');
        // A name with no '.' gives index -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String rootName = paarName.substring( 0, rootIndex );

        // The location is joined as is, so it must already end with a separator.
        return archiveLocation + rootName + "/" + paarName;
    }

    /**
    * This method populates extension Registrar list for this application
    *
    * @param objMap - list of object for extensions
    */
    @Override
    protected void populateObjectMap( Map<Object, Object> objMap )
    {
            // Parent entries go in first, so the two puts below replace any values under the same
            // keys.
            super.populateObjectMap( objMap );

            // The registrars are passed as one comma-separated string of class names.
            objMap.put(
                "ExtensionRegistrarList",
                "com.galletro.caf.extensions.idl.xmlSchema.XmlSchemaTypesExtensionRegistrar,"
                + "com.galletro.caf.extensions.idl.java.JavaTypeExtensionRegistrar,"
                + "com.galletro.caf.camel.component.oe.idl.AppServerExtensionRegistrar" );

            objMap.put( "MessageLogInfo", true );
    }


    /**
    * Called when the web application is shut down.
    * The method will release all the resources being held by this application.
    *
    * @param sce - instance of this context
    */
    @Override
    public void contextDestroyed( ServletContextEvent sce )
    {
        try{
             InitialContext ctx = new InitialContext();
             ctx.getEnvironment();
             MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
             String contextPath = sce.getServletContext().getContextPath();

             // initialSetUp stores this attribute; it is null if setup failed before that point.
             AppServerEndpointBean runTimeBean = (AppServerEndpointBean) sce.getServletContext()
                                                   .getAttribute( "runtimeBean" );
             if ( null != runTimeBean )
            {
                AppServerCamelEndpoint camelEndPoint = runTimeBean.getAppServerCamelEndpoint();
                if(camelEndPoint != null){
                    // The endpoint is disconnected before the superclass tears down the services.
                    camelEndPoint.disconnect();
                }
            }
            super.contextDestroyed(sce);            

            if(contextPath != null){
                ObjectName statisticsOName = new ObjectName("com.galletro.rest.adapters.oe:type=" + contextPath + ",name=AdapterStatistics");
                ObjectName statusOName = new ObjectName("com.galletro.rest.adapters.oe:type=" + contextPath + ",name=AdapterStatus");
           
                // If either name is registered, both are unregistered.
                if(mbs.isRegistered(statisticsOName) || mbs.isRegistered(statusOName)){
                    mbs.unregisterMBean(statisticsOName);
                    mbs.unregisterMBean(statusOName);
                    applog.info("UnRegistering Mbeans for Statistics and Status.");
                }
            }
        // If any earlier step in this try block throws, the thread-local cleanup and the
        // statistics teardown are skipped.
        cleanUpThreadLocals();
        AdapterStatistics.destroyStatistics();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        
        applog.warn( "Context Destroyed" );
        // The log stream is only opened when the initial setup succeeded
        if (logStream != null)
            logStream.flush();
        // The stream is flushed before the appenders are freed and closed after, so buffered log
        // lines reach the file.
        freeAppenders();
	applog = null;
        if (logStream != null)
            logStream.close();
    }

    /**
     * Resolves the application directory, loads runtime.props and opens the log, then publishes
     * servlet context attributes that other classes read, such as runtimeBean. It returns false
     * when a step inside the outer try fails; the first lines sit outside it and throw to the
     * caller.
     */
    private Boolean initialSetUp(ServletContextEvent sce) {
           // Example: "/orders" becomes "orders".
           APPNAME = sce.getServletContext().getContextPath().substring(1);
           // Overwritten on every path below; in the appBase branch oldContextPath keeps it only
           // for logging.
           CONTEXT_PATH = new File(sce.getServletContext().getRealPath("/")).getAbsolutePath();
           MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
           String oldContextPath = null;
           // Example: catalina.base "/srv/tc" gives "/srv/tc/conf/Catalina/localhost/orders", then
           // ".xml" is appended.
           String configDescLoc = System.getProperty("catalina.base") + File.separator + "conf" + File.separator + "Catalina" + File.separator + "localhost" + File.separator + APPNAME;
           File configDesc = new File(configDescLoc + ".xml");
 
           String logFile = null;
           String logEntryTypes = "RESTDefault";
           String propFile;

           try {
               int loggingLevel = 2;
               java.lang.Boolean isServiceAvailable=false;

              try {
                // Try the context descriptor under conf/Catalina/localhost first.
                if (configDesc.exists()) {
                    // Order of precedence: a context descriptor means the pdsoe.war.loc property,
                    // else the openedge.webapps property, else the host MBean's appBase.
                    CONTEXT_PATH = System.getProperty("pdsoe.war.loc") + File.separator + APPNAME;
                    applog.debug("Reading appBase location from openedge.oneclick.loc");
                    }
                else if(System.getProperty("openedge.webapps")!=null)
                {
                    CONTEXT_PATH = System.getProperty("openedge.webapps") + File.separator + APPNAME;
                    applog.debug("Reading appBase location from openedge.webapps");
                }
                else {
                    String appBase = null;
                    // Read the appBase of the Tomcat host to locate the webapps folder.

                    oldContextPath = CONTEXT_PATH;
                    ObjectName hostOName = new ObjectName("Catalina:type=Host,host=localhost");
                    // getAttribute throws when the host MBean is not registered, and the catch
                    // below then picks a default location.
                    appBase = (String) mbs.getAttribute(hostOName, "appBase");
                    if(appBase!=null){
                        // Check if the appBase location is absolute
			if( new File(appBase).exists() && new File(appBase).isDirectory()){
			  CONTEXT_PATH = appBase + File.separator + APPNAME;
			  applog.debug("Absolute path found for appBase location.");
			  }
			else{
			  CONTEXT_PATH = System.getProperty("catalina.base") + File.separator + appBase + File.separator + APPNAME;
			  applog.debug("Absolute path not found for appBase location.");
			  }
			applog.debug(appBase + " isexists: " + new File(appBase).exists());
			applog.debug(appBase + " isDirectory: " + new File(appBase).isDirectory());
                        }
                    else  {
                        CONTEXT_PATH = System.getProperty("catalina.base") + File.separator + "webapps" + File.separator + APPNAME;
                        applog.debug("appBase attribute cannot be read from StandardHost.");
                     }
                    applog.warn("appBase location set to: " + CONTEXT_PATH );
                  }
               }catch (Exception e) {
	            applog.debug("Error fetching appBase attribute from StandardHost.");
                    // Default value for appBase location.
                    if(System.getProperty("openedge.webapps")!=null)
                    {
                        CONTEXT_PATH = System.getProperty("openedge.webapps") + File.separator + APPNAME;
                    }
		    else 
                        CONTEXT_PATH = System.getProperty("catalina.base") + File.separator + "webapps" + File.separator + APPNAME;
		    applog.warn("Defaulting appBase location to: " + CONTEXT_PATH);
               	}

              // The log goes into the LOGFILE_REL_LOC folder, or into the properties folder when
              // that folder is missing.
              logFile = CONTEXT_PATH + LOGFILE_REL_LOC + APPNAME + ".log";

              if(!new File(CONTEXT_PATH + LOGFILE_REL_LOC).exists())
                  logFile = CONTEXT_PATH +  PROPFILE_REL_LOC + APPNAME  + ".log";

              propFile =  CONTEXT_PATH + PROPFILE_REL_LOC + "runtime" + ".props";

              // Read runtime.props file and update the serviceAvailable information
              AppServerEndpointBean bean = AppServerEndpointBean.loadExternalAppServerBean(propFile);

              // These property reads run before the log stream is opened, so a failure here
              // returns false and leaves logStream null.
              isServiceAvailable = bean.getAppServerRuntimeProps().getBooleanProperty("PROGRESS.Session.serviceAvailable");

              logEntryTypes= bean.getAppServerRuntimeProps().getStringProperty("PROGRESS.Session.serviceLoggingEntryTypes");

              loggingLevel = bean.getAppServerRuntimeProps().getIntProperty("PROGRESS.Session.serviceLoggingLevel");

              ServletContext context = sce.getServletContext();

              // Set updateLogEntry property in context
              if (!(logEntryTypes.contains("REST"))) {
                  logEntryTypes = "REST,"+logEntryTypes;
                  bean.getAppServerRuntimeProps().setRuntimeLoggingInfo(loggingLevel, logEntryTypes);
                  context.setAttribute("updatelogentry", "1");
              }
              else {
                  context.setAttribute("updatelogentry", "0");
              }

              AppServerLogFactory appServerLogFactory = AppServerLogFactory.getFactory();
              // Append mode, so each restart adds to the existing file.
              logStream = new PrintStream(new FileOutputStream(logFile, true));
              appServerLogFactory.setLogStream(logStream);
              // The factory level is one above the configured level, e.g. 2 becomes 3.
              appServerLogFactory.setLogLevel(loggingLevel + 1);
              appServerLogFactory.setLogStreamName("Rest");
              applog = AppServerLogFactory.getLog("REST");

              // Other components read these attributes; contextDestroyed and
              // Open4GLExceptionMapper read runtimeBean.
              context.setAttribute("enabled", isServiceAvailable);
              context.setAttribute("runtimeBean", bean);
              context.setAttribute("appName", APPNAME);
              context.setAttribute("cntxPath", CONTEXT_PATH );
              context.setAttribute("propfilepath", propFile );
              context.setAttribute("statisticsObject", AdapterStatistics.getInstance());
              context.setAttribute("updateloglevel", "0");

              // The filtered list that setLogEntries returns is discarded here; the call only logs
              // which entries it accepts.
              setLoggingLevel(loggingLevel); setLogEntries(applog, logEntryTypes, false);

              applog.info("Adapter version : v11.3.3 ") ;
              applog.warn("setting runTimeProperties location to ::" + propFile);
              if(oldContextPath!=null)
                  applog.warn("CONTEXT_PATH ::" + oldContextPath);
              applog.info( "serviceAvailable = " + isServiceAvailable);
              applog.info("The application " + "serviceAvailable" + " value is " + isServiceAvailable);
              applog.info("Loaded runtime properties successfully from " + propFile);
              
              
           } catch (Exception e) {
                applog.error("Initial Set-up problem::"+e.getMessage());
                return false;
                
           }
           return true;
        }

    /**
    * This method logs the information about the Log Entries which are being enabled for
    * this application.
    *
    * @param applog - Instance of log for the application
    * @param logEntry - application log entry details
    * @param flag - flag to check whether this call is during the initialization of the app or
    *                                  during the runtime update for the application
    */
    public static String setLogEntries(Log applog, String logEntry, boolean flag) {

        if (logEntry != "") {
            // Keeps only known entry names, compared case-insensitively but kept in their original
            // spelling. For example "rest,Foo,Statistics" returns "rest,Statistics" and logs Foo
            // as ignored. StringTokenizer skips empty tokens, so "REST,,AppMgmt" gives
            // "REST,AppMgmt".
            StringTokenizer st = new StringTokenizer(logEntry,",");
            String logEntries = "";
            while (st.hasMoreElements()) {
                boolean isValid = true;
                String entry = (String)st.nextElement();
                if(!entry.equalsIgnoreCase("4GLProvider") &&
               !entry.equalsIgnoreCase("AdminProvider") &&
               !entry.equalsIgnoreCase("BrokerClient") &&
               !entry.equalsIgnoreCase("DynamicApi") &&
               !entry.equalsIgnoreCase("MsgDebug") &&
               !entry.equalsIgnoreCase("PoolMgmt") &&
               !entry.equalsIgnoreCase("Properties") &&
               !entry.equalsIgnoreCase("RefCounts") &&
               !entry.equalsIgnoreCase("RunProcs") &&
               !entry.equalsIgnoreCase("SessionPool") &&
               !entry.equalsIgnoreCase("WatchDog") &&
               !entry.equalsIgnoreCase("REST") &&
               !entry.equalsIgnoreCase("AppMgmt") &&
               !entry.equalsIgnoreCase("Statistics"))
                {
                    if(!flag){
                        applog.error("--- --- Ignoring REST Application Log Entry  : " + entry);
                    }                
                    else{
                        applog.error("--- --- Ignoring REST Application Log Entry  : " + entry + " during runtime update");
                    }
                    isValid = false;                    
                }
                if (isValid) {
                    // A comma is added only before entries after the first kept one.
                    if (logEntries != ""){
                        logEntries = logEntries + ",";
                    } 
                    logEntries = logEntries + entry; 
                }
            }
            // The summary is logged only when flag is false, that is at initialization.
            if(!flag)
                applog.info("--- --- REST Application Log entry types activated : " + logEntries);
            return logEntries;
            
        } else 
            return logEntry;
    }

    /**
    * This method logs the information about the Log level for
    * this application.
    *
    * @param loggingLevel - Log level for this application
    */
    public void setLoggingLevel(int loggingLevel) {
        applog.info("--- --- REST Application Logging level set to =  " + loggingLevel);
    }

    /**
    * Closes the root logger's file appender named after this application
    */

    private void freeAppenders()
    {
        try
        {
        Enumeration<?> appenders =  LogManager.getRootLogger().getAllAppenders();

        // Spaces are replaced in the static name for good, e.g. "my app" becomes "my_oesp_app",
        // and that name is matched against appender names.
        if ( APPNAME.contains( " " ) )
        APPNAME = APPNAME.replace( " ", "_oesp_" );
        while ( appenders.hasMoreElements() )
        {
            Appender appender = (Appender) appenders.nextElement();

            if ( appender instanceof FileAppender )
            {
                FileAppender fileAppender = (FileAppender) appender;

                // Only the appender named exactly after the application is closed; every other
                // file appender is just reported.
                if ( fileAppender.getName().contentEquals( APPNAME ) )
                {
                    fileAppender.close();

                    fileAppender.finalize();
                }
                else
                {
                    applog.warn( "!!! Found file Appender :: " + fileAppender.getName() );
                    applog.warn( "!!! This file appender may cause problems during undeploy" );
                }
            }
            else
            {
                applog.error( "Appender not an instance of FileAppender" );
            }
        }

        }
        catch(Exception ex)
        {
            // Failures are swallowed, so shutdown carries on.
            System.out.println("Exception in freeing appenders");
        }
    }

    private void cleanUpThreadLocals() throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException
    {
        // Thread.enumerate copies the active threads of the current thread's group and its
        // subgroups, up to the 256 slots here. Further threads are not visited, and unused slots
        // stay null.
        Thread[] currentThreadGroup = new Thread[256];
        //Create a new enumeration of threads
        Thread.enumerate( currentThreadGroup );
        //Iterate through all the threads and clear their thread local values
        for ( int i = 0; i < currentThreadGroup.length; i++ )
        {
            if ( currentThreadGroup[i] != null )
            {
                cleanUpThreadLocals( currentThreadGroup[i] );
            }
        }
    }

    private void cleanUpThreadLocals( Thread thread ) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException
    {
        // Reflection reads each thread's internal ThreadLocalMap and that map's entry table.
        Field fThreadLocals = Thread.class.getDeclaredField( "threadLocals" );
        fThreadLocals.setAccessible( true );
        Class cThreadLocalMapClazz = Class.forName( "java.lang.ThreadLocal$ThreadLocalMap" );
        Field fTable = cThreadLocalMapClazz.getDeclaredField( "table" );
        fTable.setAccessible( true );
        Object oFieldLocal = fThreadLocals.get( thread );

        // A thread that never used a ThreadLocal has a null map.
        if ( oFieldLocal == null )
        {
            return; //Stop here if this thread doesn't have any thread locals
        }
        Object table = fTable.get( oFieldLocal );
        int threadLocalCount = Array.getLength( table );

        for ( int count = 0; count < threadLocalCount; count++ )
        {
            //Iterate through the table of thread locals and clear the reference to the "value"
            Object entry = Array.get( table, count );
            if ( entry != null )
            {
                Field fValue = entry.getClass().getDeclaredField( "value" );
                fValue.setAccessible( true );

                //Only clear values that are a Hashtable, String or HashMap, of a thread local of this application
                Object value = fValue.get( entry );
                // Each entry weakly references its ThreadLocal, so a collected key reads as null
                // and is skipped. The class-loader test keeps only ThreadLocals whose class this
                // application's loader loaded. Value classes are matched by exact name, so
                // subclasses are left alone.
                Object key = ( (Reference<?>) entry ).get();
                if ( value != null && key != null && key.getClass().getClassLoader() == getClass().getClassLoader() && ( value.getClass().getName().equals( "java.util.Hashtable" ) || value.getClass().getName().equals( "java.lang.String" ) || value.getClass().getName().equals( "java.util.HashMap" ) ) )
                {
                    // Only the value is cleared; the entry itself stays in the table.
                    fValue.set( entry, null );
                }
            }
        }
    }
}
