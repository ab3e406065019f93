/*
 * Builds one HttpBindingOperations from an inline WSDL 2.0 description that holds a SOAP binding
 * and an HTTP binding, then checks how match turns an HTTP method and request path into the name
 * of a bound operation. On a hit, match puts the decoded template values into the caller's map.
 * The tests show that method case, leading slashes, a trailing slash on either side and an
 * unfilled query template do not prevent a match, and that the first fitting operation in document
 * order wins. Requests that fit no HTTP-binding operation return
 * RestRequestMessage.UNKNOWN_OPERATION and add nothing to the map.
 */
package com.galletro.caf.rest.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galletro.adapters.rest.message.RestRequestMessage;
import com.galletro.caf.idl.contexts.IDLInitContext;
import com.galletro.caf.idl.contexts.IDLServiceContext;
import com.galletro.caf.idl.manager.IDLManager;
import com.galletro.caf.typesystem.TypeProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Path matching of REST requests against an IDL's HTTP binding.
 */
public class HttpBindingOperationsTest
{
    /**
     * Built once in readIdl and shared by both tests.
     */
    private static HttpBindingOperations ops;

    @BeforeClass
    public static void readIdl() throws Exception
    {
        // Other sits only in the SOAP binding, to show that it cannot be matched. Fixed's literal
        // location comes before Item's template, so document order decides 'items/all'. Shop..Line
        // keeps its unusual name and has a trailing slash in its location.
        final String xml = "<description xmlns='http://www.w3.org/ns/wsdl' xmlns:whttp='http://www.w3.org/ns/wsdl/http'"
            + " xmlns:tns='urn:t' targetNamespace='urn:t'>"
            + "<interface name='IF'/>"
            + "<binding name='soap' type='http://www.w3.org/ns/wsdl/soap'><operation ref='tns:Other'/></binding>"
            + "<binding name='rest' type='http://www.w3.org/ns/wsdl/http'>"
            + "<operation ref='tns:Fixed' whttp:method='GET' whttp:location='/items/all'/>"
            + "<operation ref='tns:Item' whttp:method='GET' whttp:location='items/{id}?full={full}'/>"
            + "<operation ref='tns:Add' whttp:method='POST' whttp:location='items'/>"
            + "<operation ref='tns:Shop..Line' whttp:method='PUT' whttp:location='shop/{shop}/lines/{line}/'/>"
            + "</binding></description>";
        IDLManager manager = new IDLManager();
        // The manager gets no extension registrars and null properties and type providers; only a
        // parsed description is needed from it.
        manager.init( new IDLInitContext()
        {
            public List<String> getExtensionRegistrars()
            {
                return Collections.emptyList();
            }

            public Map<String, Object> getProperties()
            {
                return null;
            }

            public List<TypeProvider> getTypeProviders()
            {
                return null;
            }
        } );
        // The description is read from the UTF-8 bytes of the string above, with a null IDL URI.
        ops = new HttpBindingOperations( manager.getDescription( new IDLServiceContext()
        {
            public InputStream getIDLInputStream()
            {
                return new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) );
            }

            public String getIDLURI()
            {
                return null;
            }

            public Map<String, Object> getServiceProperties()
            {
                return null;
            }
        } ) );
    }

    @Test
    public void matchesMethodAndTemplateAndTakesPathParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        // The method is lower case and the path has a leading slash but no trailing slash, and it
        // still matches. The %20 in the first segment is stored under shop as a space.
        assertEquals( "Shop..Line", ops.match( "put", "/shop/A%20B/lines/7", params ) );
        assertEquals( "A B", params.get( "shop" ) );
        assertEquals( "7", params.get( "line" ) );

        params.clear();
        // The plus sign stays as written, so segments are not decoded as form data. The template's
        // ?full={full} part does not have to appear in the path.
        assertEquals( "Item", ops.match( "GET", "items/x+y", params ) );
        assertEquals( "x+y", params.get( "id" ) );

        // literal segments and document order: the first operation that fits wins
        params.clear();
        // Both Fixed and Item fit items/all, and Fixed comes first; as a literal match it adds
        // nothing to params.
        assertEquals( "Fixed", ops.match( "GET", "items/all/", params ) );
        assertTrue( params.isEmpty() );
        // Only the POST operation fits, and the leading slash is ignored.
        assertEquals( "Add", ops.match( "POST", "/items", params ) );
    }

    @Test
    public void unknownWhenMethodOrPathDoesNotFit()
    {
        Map<String, String> params = new HashMap<String, String>();
        // Item's path fits, but no operation is bound to DELETE.
        assertEquals( RestRequestMessage.UNKNOWN_OPERATION, ops.match( "DELETE", "items/1", params ) );
        // An extra segment after the template's end means no match, so {id} covers one segment
        // only.
        assertEquals( RestRequestMessage.UNKNOWN_OPERATION, ops.match( "GET", "items/1/more", params ) );
        assertEquals( RestRequestMessage.UNKNOWN_OPERATION, ops.match( "GET", "", params ) );
        // Other is bound only in the SOAP binding, so match cannot reach it.
        assertEquals( RestRequestMessage.UNKNOWN_OPERATION, ops.match( "POST", "Other", params ) );
        // None of the failed calls left anything in params, even items/1/more, whose start fits
        // Item.
        assertTrue( params.isEmpty() );
    }
}
