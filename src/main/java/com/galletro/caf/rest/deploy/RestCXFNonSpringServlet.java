package com.galletro.caf.rest.deploy;

import javax.servlet.ServletConfig;

import org.apache.cxf.Bus;
import org.apache.cxf.transport.http.DestinationRegistry;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;

/**
 * CXF servlet of the REST web application. It serves the JAX-RS servers that
 * <code>RestServletContextListener</code> created on the CXF bus of its parent Spring context:
 * the listener leaves that bus in the servlet context, and this servlet takes it instead of a new one.
 */
public class RestCXFNonSpringServlet extends CXFNonSpringServlet
{
    private static final long serialVersionUID = 2811326187427130442L;

    /** Servlet context attribute under which the listener leaves the CXF bus to serve */
    public static final String BUS_ATTRIBUTE = RestCXFNonSpringServlet.class.getName() + ".bus";

    public RestCXFNonSpringServlet()
    {
        super();
    }

    public RestCXFNonSpringServlet( DestinationRegistry destinationRegistry )
    {
        super( destinationRegistry );
    }

    @Override
    protected void loadBus( ServletConfig servletConfig )
    {
        Bus bus = (Bus) servletConfig.getServletContext().getAttribute( BUS_ATTRIBUTE );
        if ( bus != null )
        {
            setBus( bus );
        }
        else
        {
            super.loadBus( servletConfig );
        }
    }
}
