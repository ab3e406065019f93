package com.galletro.caf.rest.deploy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The REST resources of an IDL document: the operations of its WSDL 2.0 HTTP binding, each with
 * its HTTP method (<code>whttp:method</code>) and its path template (<code>whttp:location</code>,
 * where <code>{name}</code> stands for one path segment whose value becomes the path parameter
 * <code>name</code>). A request is matched against them in document order.
 */
public class HttpBindingOperations
{
    /** Operation name given to a request that no operation matches */
    public static final String UNKNOWN_OPERATION = "prg_RS_UnknownOperation";

    static final String WSDL_NS = "http://www.w3.org/ns/wsdl";

    static final String HTTP_NS = "http://www.w3.org/ns/wsdl/http";

    private final List<String[]> operations = new ArrayList<String[]>();

    /**
     * Reads the HTTP binding operations of an IDL document.
     */
    public HttpBindingOperations( File idl ) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware( true );
        factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
        Document doc = factory.newDocumentBuilder().parse( idl );
        NodeList bindings = doc.getDocumentElement().getElementsByTagNameNS( WSDL_NS, "binding" );
        for ( int i = 0; i < bindings.getLength(); i++ )
        {
            Element binding = (Element) bindings.item( i );
            if ( !HTTP_NS.equals( binding.getAttribute( "type" ) ) )
                continue;
            NodeList ops = binding.getElementsByTagNameNS( WSDL_NS, "operation" );
            for ( int j = 0; j < ops.getLength(); j++ )
            {
                Element op = (Element) ops.item( j );
                String ref = op.getAttribute( "ref" );
                String name = ref.substring( ref.indexOf( ':' ) + 1 );
                String location = op.getAttributeNS( HTTP_NS, "location" );
                int query = location.indexOf( '?' );
                if ( query >= 0 )
                    location = location.substring( 0, query );
                operations.add( new String[] { op.getAttributeNS( HTTP_NS, "method" ), trim( location ), name } );
            }
        }
    }

    /**
     * Finds the operation for a request.
     *
     * @param method - the HTTP method
     * @param path - the request path below the service's address
     * @param pathParams - (out) the values of the location's {name} segments
     * @return the operation's name, or {@link #UNKNOWN_OPERATION}
     */
    public String match( String method, String path, Map<String, String> pathParams )
    {
        String[] segments = split( trim( path ) );
        for ( String[] op : operations )
        {
            if ( !op[0].equalsIgnoreCase( method ) )
                continue;
            String[] template = split( op[1] );
            if ( template.length != segments.length )
                continue;
            Map<String, String> values = new LinkedHashMap<String, String>();
            boolean matches = true;
            for ( int i = 0; i < template.length && matches; i++ )
            {
                if ( template[i].startsWith( "{" ) && template[i].endsWith( "}" ) )
                    values.put( template[i].substring( 1, template[i].length() - 1 ), decode( segments[i] ) );
                else
                    matches = template[i].equals( decode( segments[i] ) );
            }
            if ( matches )
            {
                pathParams.putAll( values );
                return op[2];
            }
        }
        return UNKNOWN_OPERATION;
    }

    private static String trim( String path )
    {
        String p = path == null ? "" : path;
        while ( p.startsWith( "/" ) )
            p = p.substring( 1 );
        while ( p.endsWith( "/" ) )
            p = p.substring( 0, p.length() - 1 );
        return p;
    }

    private static String[] split( String path )
    {
        return path.length() == 0 ? new String[0] : path.split( "/" );
    }

    private static String decode( String segment )
    {
        try
        {
            return URLDecoder.decode( segment.replace( "+", "%2B" ), "UTF-8" );
        }
        catch ( UnsupportedEncodingException e )
        {
            return segment;
        }
    }
}
