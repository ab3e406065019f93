/*
 * Runs a service through an init, service and destroy lifecycle guarded by four atomic flags. init
 * sets up logging, the IDL context handler and the mapping framework. It then builds a Spring
 * application context from the archive's configuration inside a class loader over the archive
 * jars, and finally calls the subclass's doInit. service turns each request's IDL context into a
 * Description and passes both to the ExecutionEngine the subclass returns. destroy runs doDestroy,
 * drops the IDL handler and deletes the staging directory recorded during init. init marks the
 * service started only when every step succeeded; each finally block resets the other flags, so
 * the service can be initialized again after a failed init or a destroy.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.archive.Archive;
import com.galletro.caf.context.ArchiveContext;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.MappingInitContext;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.caf.context.RefreshContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.SpringRelatedContext;
import com.galletro.caf.context.handler.ArchiveContextHandler;
import com.galletro.caf.context.handler.IdlContextHandler;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafRefreshException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.logging.CafLogging;
import com.galletro.caf.service.CafService;
import com.galletro.caf.service.ExecutionEngine;
import com.galletro.caf.service.mapping.conditional.ConditionalMappingFramework;
import com.galletro.caf.service.spring.CafFileSystemXmlApplicationContext;
import com.galletro.caf.service.spring.PropertyPlaceholderPreprocessor;
import com.galletro.caf.service.spring.StrategyProcessor;
import com.galletro.caf.strategy.DefaultPropertySubstitutionStrategy;
import com.galletro.caf.strategy.PropertySubstitutionStrategy;
import com.galletro.caf.util.FileUtils;
import com.galletro.caf.util.Latency;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * An abstract implementation of CAFService which provides some template basic
 * processing.
 * 
 */
public abstract class AbstractCAFService implements CafService {

    /**
     * Set once every step of init has succeeded; after a failed init it stays false, so init may
     * be called again. A later init just logs a warning until destroy runs.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Claimed by compareAndSet so that only one of several concurrent init calls runs the steps;
     * the others return at once without waiting for it.
     */
    private final AtomicBoolean starting = new AtomicBoolean(false);

    /**
     * Claimed by compareAndSet in destroy so that only one caller tears the service down; others
     * see isStopping and return.
     */
    private final AtomicBoolean stopping = new AtomicBoolean(false);

    /**
     * True from the end of a destroy until the next init, so a second destroy returns early.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Taken from the archive context during init and used by destroy to remove the staging
     * directory.
     */
    private String stagingDir;

    /** Log. */
    protected Log LOG;

    /** IDL context handler. */
    protected IdlContextHandler idlContextHandler = new IdlContextHandler();

    /** Spring Application Context */
    protected ApplicationContext appContext;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.galletro.caf.service.CafService#init(com.galletro.caf.context.InitContext
     * )
     */
    @Override
    public void init(final InitContext initContext) throws CafInitException, IDLException, CafArchiveException, MappingException {
        // latencyLog writes only when the latency system property is set; LAT001 and LAT009
        // bracket the whole call.
        latencyLog("LAT001");

        if (!started.get()) {
            if (starting.compareAndSet(false, true)) {
                try {

                    if (initContext == null) {
                        // Thrown inside the try, so the finally block still releases starting.
                        throw new CafInitException(MessageFormatter.formatMessage(null, "CAF001", null, CafConstants.CAF_MESSAGES));
                    }

                    // register our logging handlers: required ordering
                    // initialize logging before using it
                    final CafLogging cafLogging = new CafLogging();
                    // Logging must be set up before LOG is assigned and used, and LOG stays null
                    // until this call has run.
                    cafLogging.setup();
                    LOG = LogFactory.getLog(getClass());

                    // Handle idl initial context
                    if (idlContextHandler == null) {
                        idlContextHandler = new IdlContextHandler();
                    }

                    // Runs before initMappingFramework and doInit, which receive the init context
                    // that now carries this handler.
                    idlContextHandler.processIdlInitContext(initContext.getIDLContext());

                    // Store the idl context handler in the initContext property.
                    initContext.setProperty(IdlContextHandler.class, idlContextHandler);

                    // Records the framework id in the Spring related context, which
                    // doLoadArchiveConfiguration then passes into the application context.
                    initMappingFramework(initContext);

                    ArchiveContext ac = initContext.getArchiveContext();
                    this.stagingDir = ac.getStagingDir();

                    // Creates appContext, which the doInit that follows can use.
                    doLoadArchiveConfiguration(initContext);

                    doInit(initContext);
                    LOG.info(MessageFormatter.formatMessage(null, "CAF002", null, CafConstants.CAF_MESSAGES));
                    started.set(true);

                } finally {

                    // Runs whether or not the steps above succeeded.
                    starting.set(false);
                    stopping.set(false);
                    stopped.set(false);
                }
            }
        } else {
            // Reached only when started is true, which means an earlier init has already assigned
            // LOG.
            LOG.warn(MessageFormatter.formatMessage(null, "CAF110", null, CafConstants.CAF_MESSAGES));
        }
        latencyLog("LAT009");

    }

    @Override
    public void service(final ServiceContext serviceContext) throws CafServiceException, MappingException {
        latencyLog("LAT010");
        if (started.get()) {

            LOG.info(MessageFormatter.formatMessage(null, "CAF003", null, CafConstants.CAF_MESSAGES));
            // The handler prepared in init turns the request's IDL context into the Description
            // that the engine receives.
            final Description desc = idlContextHandler.processIdlServiceContext(serviceContext.getIDLServiceContext());
            doService(serviceContext, desc);
            LOG.info(MessageFormatter.formatMessage(null, "CAF004", null, CafConstants.CAF_MESSAGES));
        } else {
            LOG.warn(MessageFormatter.formatMessage(null, "CAF112", null, CafConstants.CAF_MESSAGES));
        }
        latencyLog("LAT019");
    }

    @Override
    public void refresh(final RefreshContext refreshContext) throws CafRefreshException {
        // do nothing
    }

    @Override
    public void destroy() throws CafStopException {
        latencyLog("LAT020");
        // Checked before the compareAndSet, so a repeated or concurrent destroy returns quietly.
        if (stopped.get()) {
            // Caf has been stopped.
            LOG.trace(MessageFormatter.formatMessage(null, "CAF005", null, CafConstants.CAF_MESSAGES));
            return;
        } else if (isStopping()) {
            // Caf is being stopped.
            LOG.trace(MessageFormatter.formatMessage(null, "CAF006", null, CafConstants.CAF_MESSAGES));
            return;
        }

        if (stopping.compareAndSet(false, true)) {
            try {
                LOG.info(MessageFormatter.formatMessage(null, "CAF007", null, CafConstants.CAF_MESSAGES));

                // Subclass cleanup runs before the staging directory is removed.
                doDestroy();

                idlContextHandler = null;

                // Removes the staging directory path that init recorded.
                File file = new File(stagingDir);
                FileUtils.deleteDirectory(file, null);

                LOG.info(MessageFormatter.formatMessage(null, "CAF008", null, CafConstants.CAF_MESSAGES));
            } finally {

                // Clearing started lets a new init be accepted after a completed destroy.
                stopped.set(true);
                stopping.set(false);
                starting.set(false);
                started.set(false);
            }
        }
        latencyLog("LAT029");
    }

    public boolean isStarting() {
        return this.starting.get();
    }

    public boolean isStopping() {
        return this.stopping.get();
    }

    /**
     * Abstract method to be defined by its subclass.
     * 
     * @param initContext
     *            InitContext
     * @throws MappingException
     */
    protected abstract void doInit(InitContext initContext) throws CafInitException, CafArchiveException, MappingException;

    /**
     * Service implementation.
     * 
     * @param serviceContext
     *            ServiceContext
     * @param desc
     *            Description
     * @throws MappingException
     */
    protected void doService(final ServiceContext serviceContext, final Description desc) throws MappingException, CafServiceException {
        // If the subclass returns null, the request is skipped after logging and no error is
        // raised.
        final ExecutionEngine execEngine = getExecutionEngine(serviceContext);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Created a Processor");
        }
        if (execEngine != null) {
            // Stored under Description.class so that the engine can read it back from the service
            // context.
            serviceContext.addObject(Description.class, desc);
            execEngine.process(serviceContext);
        }
    }

    /**
     * Abstract method to be defined by its subclass.
     * 
     * @param serviceContext
     *            ServiceContext
     * @throws CafServiceException
     */
    protected abstract ExecutionEngine getExecutionEngine(final ServiceContext serviceContext) throws CafServiceException;

    protected void doDestroy() throws CafStopException {
        // The cast matches the type that doLoadArchiveConfiguration creates; nothing is closed if
        // init never built a context.
        if (this.appContext != null) {
            final CafFileSystemXmlApplicationContext context = (CafFileSystemXmlApplicationContext) this.appContext;
            LOG.info(MessageFormatter.formatMessage(null, "CAF101", null, CafConstants.CAF_MESSAGES));
            context.close();
        }
    }

    /**
     * Create and initialize a mapping framework.
     * 
     * @param initContext
     *            InitContext from CafService.init(InitContext)
     */
    protected void initMappingFramework(final InitContext initContext) {

        // MappingService init and initContext
        // The CAF init context properties may contain a custom mapping
        // framework. Create one if necessary and register in the
        // mapping service.
        // Config related to MappingInitContext is taken care by
        // MappingFramework.
        boolean optimizeForMultiThreadedEnvironment = false;
        // Only a Boolean true value matches, because equals(true) compares against Boolean.TRUE; a
        // String "true" leaves the flag false.
        if (initContext.getProperty("OptimizeForMultiThreadedEnvironment") != null
                && initContext.getProperty("OptimizeForMultiThreadedEnvironment").equals(true)) {
            optimizeForMultiThreadedEnvironment = true;
        }

        final MappingService ms = MappingService.getInstance();
        MappingFramework mf_default = null;
        final MappingInitContext mIC = initContext.getMappingInitContext();
        String mf_id = null;

        // Only the extended mapping init context can name a framework id; with any other context
        // the default framework is used.
        if (mIC instanceof MappingInitContextExt) {
            mf_id = ((MappingInitContextExt) mIC).getMappingFrameworkId();
        }

        // A ConditionalMappingFramework is created and registered as the default only when no id
        // was given and no default exists yet, so a default from an earlier init is reused. The id
        // recorded next is the given id, or else the default framework's id.
        if (mf_id == null && ms.getDefaultMappingFramework() == null) {
            mf_default = new ConditionalMappingFramework(optimizeForMultiThreadedEnvironment, initContext.getMappingInitContext());
            ms.setDefaultMappingFramework(mf_default);
        }

        // Record the mapping framework Id in the spring related context.
        // It will be used to retrieve the mapping framework during
        // context creation time.
        initContext.getSpringRelatedContext().setProperty("MappingFrameworkId", mf_id != null ? mf_id : ms.getDefaultMappingFramework().getId());
    }

    /**
     * Retrieve the default mapping framework for this engine to apply to
     * unmapped responses.
     * 
     * @see com.galletro.mapping.service.MappingFramework
     * @return default MappingFramework
     */
    protected MappingFramework getMappingFramework() {
        // Reads the process-wide default from the MappingService singleton rather than a
        // per-instance field.
        return MappingService.getInstance().getDefaultMappingFramework();
    }

    /**
     * Load an archive and extension configuration information.
     * 
     * @param initContext
     *            InitContext
     * @throws CafInitException
     * @throws CafArchiveException
     */
    private void doLoadArchiveConfiguration(final InitContext initContext) throws CafInitException, CafArchiveException {

        // Extract Archive and Archive Extensions information
        final Archive archive = ArchiveContextHandler.getArchive(initContext.getArchiveContext());

        // Archive Information
        final String[] configLocations = archive.getSpringConfigLocations();

        // Add Archive data to InitContext
        initContext.setProperty(Archive.class, archive);

        final SpringRelatedContext springRelatedContext = initContext.getSpringRelatedContext();

        final StrategyProcessor propertyPlaceholdingProcessor = getPropertyPlaceholdingStrategy(springRelatedContext);

        // Initialize the Spring Application Context
        ClassLoader savedClassLoader = null;
        try {
            // Create the appContext in a new classloader (remote service class
            // files)

            savedClassLoader = Thread.currentThread().getContextClassLoader();

            // Makes a class loader over the archive jars the thread's context class loader, so the
            // Spring context can load bean classes from those jars.
            loadClasses(archive);

            // Built while the archive class loader is still the current one.
            this.appContext = new CafFileSystemXmlApplicationContext(configLocations, springRelatedContext, propertyPlaceholdingProcessor);

        } finally {
            // restore the original classloader
            if (savedClassLoader != null) {
                // Restores the caller's class loader whether or not building the context
                // succeeded.
                Thread.currentThread().setContextClassLoader(savedClassLoader);
            }

        }
    }

    private void loadClasses(final Archive archive) throws CafInitException {
        // Each jar file becomes a URL, and one that cannot be converted aborts init with a
        // CafInitException.
        final List<File> archiveJars = archive.getJars();
        final List<URL> jarUrlList = new ArrayList<URL>();
        for (final Iterator<File> iter = archiveJars.iterator(); iter.hasNext();) {
            try {
                jarUrlList.add(iter.next().toURI().toURL());
            } catch (final MalformedURLException e) {
                throw new CafInitException(MessageFormatter.formatMessage(null, "EXP_CAF0010", new String[] { iter.toString() },
                        CafConstants.CAF_MESSAGES), e);
            }
        }

        // Create and set a new classloader containing any archive Jars
        final ClassLoader classloader = new URLClassLoader(jarUrlList.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
        // The previous context loader is the parent, so classes outside the archive still resolve
        // through it.
        Thread.currentThread().setContextClassLoader(classloader);
    }

    /**
     * Placeholders in the Spring configuration are substituted from the spring related context's
     * init properties, using the default substitution strategy.
     */
    private StrategyProcessor getPropertyPlaceholdingStrategy(final SpringRelatedContext springRelatedContext) throws CafInitException {

        final PropertySubstitutionStrategy propertySubstitutionStrategy = new DefaultPropertySubstitutionStrategy();
        final Properties initProperties = springRelatedContext.getInitProperties();

        return new PropertyPlaceholderPreprocessor(initProperties, propertySubstitutionStrategy);
    }

    void latencyLog(final String messageCode) {
        // Any value of the property enables the logging, and each message gets System.nanoTime as
        // its parameter.
        if (System.getProperty("latency") != null) {
            final Object[] logParams = { System.nanoTime() };
            final Log latencyLog = LogFactory.getLog(Latency.class);
            latencyLog.info(MessageFormatter.formatMessage(null, messageCode, logParams, CafConstants.CAF_MESSAGES));

        }
    }

}
