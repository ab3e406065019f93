package com.galletro.rest.adapters.oe;

import com.galletro.caf.rest.deploy.RestCXFNonSpringServlet;

import javax.servlet.ServletConfig;

import org.apache.cxf.transport.http.DestinationRegistry;

/**
 * OEREST CXF Non Spring Servlet that extends RestCXFNonSpringServlet. 
 * This allows OE Adapter specific customization and extensions over Caf REST
 *
 */
public class OERestCXFNonSpringServlet extends RestCXFNonSpringServlet 
{

    private static final long serialVersionUID = -445094495904600965L;

    public OERestCXFNonSpringServlet()
    {
        super();
    }

    public OERestCXFNonSpringServlet(DestinationRegistry destinationRegistry)
    {
        super(destinationRegistry);
    }

    @Override
    protected void loadBus(ServletConfig servletConfig) {
        super.loadBus(servletConfig);
    }
}
