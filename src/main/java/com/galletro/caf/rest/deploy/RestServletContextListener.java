package com.galletro.caf.rest.deploy;

import com.galletro.adapters.util.ManagedCafService;
import com.galletro.caf.context.CafIDLInitContext;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.caf.context.impl.DefaultInitContext;
import com.galletro.caf.service.impl.DefaultCAFService;
import com.galletro.caf.typesystem.TypeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * Deploys the CAF services of a REST web application: when the web application starts, the
 * subclass names the archives in {@link #doInit}; each is started as a CAF service by
 * {@link #initCafService} and published as a JAX-RS server on the CXF bus of the parent Spring
 * context, which {@link RestCXFNonSpringServlet} serves. When the web application stops, the
 * servers and the services are stopped.
 */
public abstract class RestServletContextListener implements ServletContextListener
{
    /** Name of the CXF bus bean in the parent context (META-INF/cxf/cxf.xml) */
    private static final String BUS_BEAN = "cxf";

    private static final Log LOG = LogFactory.getLog( RestServletContextListener.class );

    private final List<ManagedCafService> services = new ArrayList<ManagedCafService>();

    private final List<Server> servers = new ArrayList<Server>();

    private ApplicationContext applicationContext;

    private ServletContext servletContext;

    @Override
    public void contextInitialized( ServletContextEvent sce )
    {
        servletContext = sce.getServletContext();
        doInit( servletContext, services );
    }

    @Override
    public void contextDestroyed( ServletContextEvent sce )
    {
        for ( Server server : servers )
        {
            server.destroy();
        }
        servers.clear();
        for ( ManagedCafService service : services )
        {
            if ( service == null )
                continue;
            try
            {
                service.destroy();
            }
            catch ( Exception e )
            {
                LOG.error( "Failed to stop the service of " + service.getArchiveName(), e );
            }
        }
        services.clear();
        if ( applicationContext instanceof ConfigurableApplicationContext )
        {
            ( (ConfigurableApplicationContext) applicationContext ).close();
        }
    }

    /**
     * Starts the services of this web application and adds them to the list.
     *
     * @param sc - context information for this application
     * @param serviceList - (out) the initialized list of service endpoints
     */
    protected abstract void doInit( ServletContext sc, List<ManagedCafService> serviceList );

    /**
     * Fills the objects handed to every archive's init context. Keys the listener knows:
     * "ExtensionRegistrarList" (comma list of IDL extension registrar classes) and
     * "MessageLogInfo" (mapping message log).
     *
     * @param objMap - (out) the objects for the init contexts
     */
    protected void populateObjectMap( Map<Object, Object> objMap )
    {
    }

    /**
     * Sets the parent Spring context of the archives' contexts and publishes its CXF bus to the
     * REST servlet.
     */
    protected void setApplicationContext( ApplicationContext applicationContext )
    {
        this.applicationContext = applicationContext;
        if ( servletContext != null && applicationContext.containsBean( BUS_BEAN ) )
        {
            servletContext.setAttribute( RestCXFNonSpringServlet.BUS_ATTRIBUTE, applicationContext.getBean( BUS_BEAN ) );
        }
    }

    /**
     * Starts the CAF service of one archive and its JAX-RS server.
     *
     * @param archiveName - path of the archive in the web application
     * @param adaptersProperties - comma list of properties files (web application paths) filling the
     *            ${...} placeholders of the archive's Spring XML; may be null
     * @param loader - resolves web application paths
     * @return the started service, or null when it could not be started (the failure is logged)
     */
    protected ManagedCafService initCafService( String archiveName,
                                                String adaptersProperties,
                                                ResourceLoader loader )
    {
        try
        {
            File archive = loader.getResource( archiveName ).getFile();
            String root = archive.getName().substring( 0, archive.getName().indexOf( '.' ) );

            DefaultInitContext initContext = new DefaultInitContext();
            initContext.setArchiveSource( archive.getAbsolutePath() );
            initContext.getArchiveContext().setStagingDir( stagingDir( root ).getAbsolutePath() );
            initContext.getSpringRelatedContext().setApplicationContext( applicationContext );
            if ( adaptersProperties != null )
            {
                List<String> urls = new ArrayList<String>();
                for ( String path : adaptersProperties.split( "," ) )
                {
                    Resource props = loader.getResource( path.trim() );
                    urls.add( props.getURL().toString() );
                }
                initContext.getSpringRelatedContext().setInitProperties( urls.toArray( new String[urls.size()] ) );
            }

            Map<Object, Object> objMap = new HashMap<Object, Object>();
            populateObjectMap( objMap );
            for ( Map.Entry<Object, Object> entry : objMap.entrySet() )
            {
                if ( "ExtensionRegistrarList".equals( entry.getKey() ) )
                {
                    initContext.setIDLContext( new IDLInitContext( (String) entry.getValue() ) );
                }
                else if ( MappingInitContextExt.MESSAGE_LOG_INFO.equals( entry.getKey() ) )
                {
                    ( (MappingInitContextExt) initContext.getMappingInitContext() )
                        .setProperty( MappingInitContextExt.MESSAGE_LOG_INFO, entry.getValue() );
                }
            }

            DefaultCAFService cafService = new DefaultCAFService();
            cafService.init( initContext );
            ManagedCafService service = new ManagedCafService( root, cafService, initContext );
            try
            {
                servers.add( createServer( service ) );
            }
            catch ( Exception e )
            {
                service.destroy();
                throw e;
            }
            LOG.info( "Started the service of " + archiveName + " at /" + root );
            return service;
        }
        catch ( Exception e )
        {
            LOG.error( "Failed to start the service of " + archiveName, e );
            if ( servletContext != null )
                servletContext.log( "Failed to start the service of " + archiveName, e );
            return null;
        }
    }

    /**
     * Publishes the REST front end of a service at "/" + archive root on the parent context's
     * bus, with the JAX-RS providers (exception mappers) the parent context declares.
     */
    private Server createServer( ManagedCafService service ) throws Exception
    {
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        if ( applicationContext != null && applicationContext.containsBean( BUS_BEAN ) )
        {
            factory.setBus( (Bus) applicationContext.getBean( BUS_BEAN ) );
        }
        factory.setAddress( "/" + service.getArchiveName() );
        factory.setServiceBean( new RestServiceResource( service ) );
        if ( applicationContext != null )
        {
            factory.setProviders( new ArrayList<Object>( applicationContext.getBeansWithAnnotation( Provider.class ).values() ) );
        }
        return factory.create();
    }

    /**
     * The archive's own staging directory, under the web application's temporary directory.
     */
    private File stagingDir( String root )
    {
        File base = servletContext == null ? null : (File) servletContext.getAttribute( ServletContext.TEMPDIR );
        if ( base == null )
        {
            base = new File( System.getProperty( "java.io.tmpdir" ) );
        }
        return new File( base, "caf-staging" + File.separator + root );
    }

    /**
     * IDL init context whose extension registrars are the listener's "ExtensionRegistrarList".
     */
    private static class IDLInitContext implements CafIDLInitContext
    {
        private final List<String> registrars = new ArrayList<String>();

        private final Map<String, Object> properties = new HashMap<String, Object>();

        IDLInitContext( String registrarList )
        {
            for ( String name : registrarList.split( "," ) )
            {
                registrars.add( name.trim() );
            }
        }

        @Override
        public List<String> getExtensionRegistrars()
        {
            return registrars;
        }

        @Override
        public List<TypeProvider> getTypeProviders()
        {
            return new ArrayList<TypeProvider>();
        }

        @Override
        public Map<String, Object> getProperties()
        {
            return properties;
        }
    }
}
