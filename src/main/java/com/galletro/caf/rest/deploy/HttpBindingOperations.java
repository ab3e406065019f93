package com.galletro.caf.rest.deploy;

import com.galletro.adapters.rest.message.RestRequestMessage;
import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.BindingOperation;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.internal.DOMIDLReader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The REST resources of an IDL description: the operations of its WSDL 2.0 HTTP binding, each with
 * its HTTP method (<code>whttp:method</code>) and its path template (<code>whttp:location</code>,
 * where <code>{name}</code> stands for one path segment whose value becomes the path parameter
 * <code>name</code>). A request is matched against them in document order.
 */
public class HttpBindingOperations
{
    private final List<String[]> operations = new ArrayList<String[]>();

    /**
     * Takes the HTTP binding operations of a description.
     */
    public HttpBindingOperations( Description description )
    {
        for ( Binding binding : description.getBindings() )
        {
            if ( binding.getType() == null || !DOMIDLReader.NS_URI_HTTP.equals( binding.getType().toString() ) )
                continue;
            for ( BindingOperation op : binding.getBindingOperations() )
            {
                String location = op.getHttpLocation() == null ? "" : op.getHttpLocation();
                int query = location.indexOf( '?' );
                if ( query >= 0 )
                    location = location.substring( 0, query );
                operations.add( new String[] { op.getHttpMethod(), trim( location ), op.getRef().getLocalPart() } );
            }
        }
    }

    /**
     * Finds the operation for a request.
     *
     * @param method - the HTTP method
     * @param path - the request path below the service's address
     * @param pathParams - (out) the values of the location's {name} segments
     * @return the operation's name, or {@link RestRequestMessage#UNKNOWN_OPERATION}
     */
    public String match( String method, String path, Map<String, String> pathParams )
    {
        String[] segments = split( trim( path ) );
        for ( String[] op : operations )
        {
            if ( !method.equalsIgnoreCase( op[0] ) )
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
        return RestRequestMessage.UNKNOWN_OPERATION;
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
