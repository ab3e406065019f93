/*
 * Keeps one started web application in static fields, and later steps rely on the state earlier
 * steps leave behind. Starting builds a temporary catalina.base holding the runtime properties
 * from the source tree and the built Example archive. It then calls the listener before
 * initialising the servlet. Each request goes through call, which builds the servlet request for
 * the Example service and passes it through a fresh adapter filter to the shared servlet. Runtime
 * changes go through put, which rewrites runtime.props and then sends a PUT to the manager
 * servlet, and statistics and status are read through the platform MBean server.
 */
package com.galletro.rest.adapters.oe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * The web application as Tomcat runs it, in-process: the listener starts the example archive of the
 * build (target/paar) in an unpacked web application under catalina.base; REST calls go through the
 * adapter filter and the CXF servlet; the manager servlet applies runtime.props; the listener stops it.
 * The steps run in name order.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class RestWebApplicationTest
{
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    private static File app;

    private static MockServletContext sc;

    private static OERestServletContextListener listener;

    private static OERestCXFNonSpringServlet servlet;

    private static ObjectName statistics;

    private static ObjectName status;

    @BeforeClass
    public static void start() throws Exception
    {
        // The layout mirrors webapps/restapp under a temporary catalina.base, with the logs and
        // Example folders created empty. The archive copy needs target/paar/Example/Example.paar
        // to exist from the build.
        File base = Files.createTempDirectory( "catalina" ).toFile();
        app = new File( base, "webapps/restapp" );
        File adapters = new File( app, "WEB-INF/adapters" );
        new File( adapters, "logs" ).mkdirs();
        new File( adapters, "Example" ).mkdirs();
        Files.copy( Paths.get( "src/main/webapp/WEB-INF/adapters/runtime.props" ),
                    new File( adapters, "runtime.props" ).toPath() );
        Files.copy( Paths.get( "target/paar/Example/Example.paar" ), new File( adapters, "Example/Example.paar" ).toPath() );
        System.setProperty( "catalina.base", base.getAbsolutePath() );
        // the listener asks JNDI for its environment, as in Tomcat
        SimpleNamingContextBuilder.emptyActivatedContextBuilder();

        // The context root is the unpacked application, so the init parameters below resolve to
        // the copied archive and properties.
        sc = new MockServletContext( "file:" + app.getAbsolutePath() );
        sc.setContextPath( "/restapp" );
        sc.addInitParameter( "archiveLocation", "/WEB-INF/adapters/" );
        sc.addInitParameter( "archiveFiles", "Example.paar" );
        sc.addInitParameter( "adaptersProperties", "/WEB-INF/adapters/runtime.props" );
        // The work folder is where the archive is staged. The last step checks that
        // work/caf-staging/Example is gone.
        sc.setAttribute( ServletContext.TEMPDIR, new File( base, "work" ) );
        listener = new OERestServletContextListener();
        // The listener runs before the servlet is initialised, the order a container uses.
        listener.contextInitialized( new ServletContextEvent( sc ) );
        servlet = new OERestCXFNonSpringServlet();
        servlet.init( new MockServletConfig( sc ) );
        // The object names carry the context path, /restapp.
        statistics = new ObjectName( "com.galletro.rest.adapters.oe:type=/restapp,name=AdapterStatistics" );
        status = new ObjectName( "com.galletro.rest.adapters.oe:type=/restapp,name=AdapterStatus" );
    }

    @AfterClass
    public static void cleanUp()
    {
        System.clearProperty( "catalina.base" );
    }

    /** headers: name, value, ... */
    private static MockHttpServletResponse call( String method, String path, String body, String... headers ) throws Exception
    {
        // Anything after '?' becomes the query string and one request parameter. The query must be
        // a single name=value pair, because it is split on '=' and only the first two pieces are
        // read.
        int query = path.indexOf( '?' );
        String pathInfo = "/Example/" + ( query < 0 ? path : path.substring( 0, query ) );
        MockHttpServletRequest request = new MockHttpServletRequest( sc, method, "/restapp/rest" + pathInfo );
        request.setContextPath( "/restapp" );
        request.setServletPath( "/rest" );
        request.setPathInfo( pathInfo );
        if ( query >= 0 )
        {
            request.setQueryString( path.substring( query + 1 ) );
            String[] param = path.substring( query + 1 ).split( "=" );
            request.addParameter( param[0], param[1] );
        }
        request.addHeader( "Accept", "application/json" );
        // Extra headers come as name, value pairs, so an odd count would read past the end of the
        // array. They are added after the default Accept header.
        for ( int i = 0; i < headers.length; i += 2 )
            request.addHeader( headers[i], headers[i + 1] );
        request.setContentType( "application/json" );
        // A null body becomes empty content.
        request.setContent( body == null ? new byte[0] : body.getBytes( StandardCharsets.UTF_8 ) );
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The filter runs first and then hands the request to the shared servlet.
        new MockFilterChain( servlet, new OERestAdapterFilter() ).doFilter( request, response );
        return response;
    }

    private static String applicationLog() throws Exception
    {
        return new String( Files.readAllBytes( new File( app, "WEB-INF/adapters/logs/restapp.log" ).toPath() ), StandardCharsets.UTF_8 );
    }

    private static void put( String runtimeProps ) throws Exception
    {
        // The new properties are written to disk before the PUT, and the step requires the manager
        // servlet to answer 200.
        Files.write( new File( app, "WEB-INF/adapters/runtime.props" ).toPath(), runtimeProps.getBytes( StandardCharsets.UTF_8 ) );
        MockHttpServletRequest request = new MockHttpServletRequest( sc, "PUT", "/restapp/admin" );
        MockHttpServletResponse response = new MockHttpServletResponse();
        new OERestAdapterManagerServlet().service( request, response );
        assertEquals( 200, response.getStatus() );
    }

    @Test
    public void a_startDeploysTheArchiveOpensTheLogAndRegistersTheMBeans() throws Exception
    {
        assertTrue( AdapterStatus.isInitialized() );
        assertTrue( MBS.isRegistered( statistics ) );
        assertEquals( Boolean.TRUE, MBS.getAttribute( status, "Initialized" ) );
        String log = applicationLog();
        assertTrue( log, log.contains( "Registering Mbeans for Statistics and Status." ) );
    }

    @Test
    public void b_restCallsAnswerTheOutputsAsJson() throws Exception
    {
        // %20 in the path is decoded, so the name passed on is "Ann Lee".
        MockHttpServletResponse r = call( "GET", "greeting/Ann%20Lee", null );
        assertEquals( 200, r.getStatus() );
        assertEquals( "{\"greeting\":\"Ann Lee\",\"retVal\":\"Greeting.p\"}", r.getContentAsString() );

        // the rule names the header "Reference"
        r = call( "POST", "orders", "{\"item\":\"pen\",\"quantity\":3,\"price\":1.25,\"tags\":[\"a\",\"b\"]}", "reFerence", "A-17" );
        assertEquals( "{\"orderItem\":\"pen\",\"orderQuantity\":3,\"total\":1.25,\"orderTags\":[\"a\",\"b\"],\"reference\":\"A-17\"}",
                      r.getContentAsString() );

        // count=2 comes from the query string and comes back as the number 2. The path segment
        // 12.50 comes back as the number 12.5.
        assertEquals( "{\"line\":\"pen\",\"lineCount\":2}", call( "GET", "shop/lines/pen?count=2", null ).getContentAsString() );
        assertEquals( "{\"retVal\":12.5}", call( "GET", "shop/total/12.50", null ).getContentAsString() );
    }

    @Test
    public void c_unmatchedPathIs404() throws Exception
    {
        // A path without the name segment matches no operation. The DELETE uses a path that GET
        // serves but that has no DELETE operation. Both give 404.
        MockHttpServletResponse r = call( "GET", "greeting", null );
        assertEquals( 404, r.getStatus() );
        assertEquals( "Unknown Operation", r.getContentAsString() );
        assertEquals( 404, call( "DELETE", "greeting/Ann", null ).getStatus() );
    }

    @Test
    public void d_statisticsCountCallsAndReset() throws Exception
    {
        // Reset first, since earlier steps have already counted calls. The unmatched path counts
        // as the one failure.
        MBS.invoke( statistics, "resetStatistics", null, null );
        call( "GET", "greeting/Ann", null );
        call( "GET", "nowhere", null );
        assertEquals( 1L, MBS.getAttribute( statistics, "SuccessfulUserRequests" ) );
        assertEquals( 1L, MBS.getAttribute( statistics, "FailureUserRequests" ) );
        MBS.invoke( statistics, "resetStatistics", null, null );
        assertEquals( 0L, MBS.getAttribute( statistics, "SuccessfulUserRequests" ) );
        assertEquals( 0L, MBS.getAttribute( statistics, "FailureUserRequests" ) );
    }

    /** Two calls at once through the one filter: each is timed from its own start. */
    @Test
    public void d_statisticsTimeConcurrentCallsApart() throws Exception
    {
        // A filter of its own and a latch: the first call's chain waits up to 5 seconds for the
        // second call to end. The second call starts about 300 ms later and ends at once, so the
        // first ends right after it. Timed from its own start, the first call takes about 300 ms,
        // past the 200 ms bound; timed from the second call's start, it would be near zero.
        final OERestAdapterFilter filter = new OERestAdapterFilter();
        final CountDownLatch secondDone = new CountDownLatch( 1 );
        Thread first = new Thread( () -> {
            try
            {
                filter.doFilter( new MockHttpServletRequest( sc ), new MockHttpServletResponse(), ( q, s ) -> {
                    try { secondDone.await( 5, TimeUnit.SECONDS ); } catch ( InterruptedException e ) { }
                } );
            }
            catch ( Exception e ) { }
        } );
        MBS.invoke( statistics, "resetStatistics", null, null );
        first.start();
        Thread.sleep( 300 );
        filter.doFilter( new MockHttpServletRequest( sc ), new MockHttpServletResponse(), ( q, s ) -> secondDone.countDown() );
        first.join();
        assertTrue( (Long) MBS.getAttribute( statistics, "MaxResponseTime" ) >= 200 );
        // Reset again so the long time recorded here stays out of later readings.
        MBS.invoke( statistics, "resetStatistics", null, null );
    }

    @Test
    public void e_runtimePropsChangesAreAppliedByPut() throws Exception
    {
        // The replacements need the shipped file to contain serviceLoggingLevel=2 and
        // serviceAvailable=true. If that text is missing, the file is put back unchanged.
        String props = new String( Files.readAllBytes( new File( app, "WEB-INF/adapters/runtime.props" ).toPath() ),
                                   StandardCharsets.UTF_8 );
        put( props.replace( "serviceLoggingLevel=2", "serviceLoggingLevel=4" ) );
        // The put marks a logging level change with "1", and a request that passes through the
        // adapter sets it back to "0".
        assertEquals( "1", sc.getAttribute( "updateloglevel" ) );
        assertEquals( 200, call( "GET", "greeting/Ann", null ).getStatus() );
        assertEquals( "0", sc.getAttribute( "updateloglevel" ) );

        // The level stays 4, so only availability changes. The service is marked disabled, its
        // endpoint is disconnected and calls get 503.
        put( props.replace( "serviceLoggingLevel=2", "serviceLoggingLevel=4" )
                  .replace( "serviceAvailable=true", "serviceAvailable=false" ) );
        assertEquals( Boolean.FALSE, sc.getAttribute( "enabled" ) );
        assertFalse( ( (AppServerEndpointBean) sc.getAttribute( "runtimeBean" ) ).getAppServerCamelEndpoint().isConnected() );
        assertEquals( 503, call( "GET", "greeting/Ann", null ).getStatus() );
    }

    @Test
    public void f_stopUnregistersStopsTheServiceAndClosesTheLog() throws Exception
    {
        // A value set on this thread before shutdown shows that shutdown leaves thread-local
        // values it did not set in place.
        ThreadLocal<String> notOurs = new ThreadLocal<String>();
        notOurs.set( "kept" );
        // Shutdown runs in the reverse order of start: servlet first, then listener.
        servlet.destroy();
        listener.contextDestroyed( new ServletContextEvent( sc ) );
        assertEquals( "kept", notOurs.get() );
        assertFalse( MBS.isRegistered( statistics ) );
        assertFalse( MBS.isRegistered( status ) );
        // The path climbs from webapps/restapp back to catalina.base, so it names the staged copy
        // of the archive under work.
        assertFalse( new File( app, "../../work/caf-staging/Example" ).exists() );
        String log = applicationLog();
        assertTrue( log.trim().endsWith( "Context Destroyed" ) );
    }
}
