/*
 * Turns XML locations into DOM documents with JAXP. A location is first passed through a
 * URIResolver, which may swap its URI for another one. getDocument then builds a namespace-aware
 * factory, validating against XML Schema when asked, and a builder with its entity resolver and
 * error handler set, and parses. getDocumentElement chains both steps for a location relative to a
 * base and returns the root element. Checked parser, I/O and resolver failures come out as
 * TypeSystemException with a formatted bundle message, and getEmptyDocument hands out one lazily
 * built empty document.
 */
package com.galletro.caf.typesystem.util;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.internal.ErrorHandlerImpl;
import com.galletro.caf.idl.internal.util.StringUtils;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.resolver.EntityResolverAdapter;
import com.galletro.caf.util.resolver.URIResolver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentUtil {
   static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
   static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
   static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
   /**
    * This is the one schema source used for validation when the caller passes none. Its system id
    * is the XML Schema namespace followed by .xsd.
    */
   static final InputSource defaultSchemas[] = {new InputSource(W3C_XML_SCHEMA + ".xsd")};

   /**
    * Built on the first call to getEmptyDocument and returned to every later caller, so all
    * callers share one Document instance.
    */
   private static Document  emptyDocument;

   /**
    * A null string gives back null. Otherwise a string that is not valid URI syntax becomes a
    * TypeSystemException under JTS001, and a parsed URI is handed to the resolver.
    */
   public static URI resolveURI(String uriRep, URIResolver resolver) throws TypeSystemException {
        URI uri = null;
        if(uriRep != null) {
            try {
                uri = new URI(uriRep);
            } catch (URISyntaxException e) {
                String msg =  MessageFormatter.formatMessage(null,
                            "JTS001",
                            new Object[]{uriRep},
                            new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"});
                throw new TypeSystemException(msg, e);
            }
            uri = resolverURI(resolver, uri );
        }
        return uri;
    }

    /**
     * Returns the resolver's answer, or the given URI when the resolver answers null. An
     * IOException is reported under JTS002, and an IDLCoreException keeps its own message and
     * target exception.
     */
    private static URI resolverURI(URIResolver resolver, URI uri) throws TypeSystemException {
        URI resolvedURI = null;
        try {
            resolvedURI = resolver.resolveURI(uri);
        } catch (IOException e) {
            String msg =  MessageFormatter.formatMessage(null,
                       "JTS002",
                       new Object[]{uri},
                       new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"});
            throw new TypeSystemException(msg, e);
        } catch (IDLCoreException e) {
            throw new TypeSystemException(e.getMessage(), e.getTargetException());
        }

        // For example, SimpleURIResolver answers null for a URI missing from its catalog, so that
        // URI is kept unchanged.
        if (resolvedURI != null) {
           uri = resolvedURI;
        }

        return uri;
    }

   /**
    * Each checked failure is mapped to a message code: IDL002 for parser configuration, IDL500 for
    * SAX and IDL503 for I/O. The last two name the input's system id.
    */
   public static Document getDocument(InputSource inputSource,
                                      URIResolver resolver,
                                      boolean validating,
                                      InputSource[] schemas)
           throws TypeSystemException{

      Document doc = null;

      try {
         // Returns a document builder
         DocumentBuilderFactory factory = createDocumentBuilderFactory(validating, schemas);
         DocumentBuilder builder = createDocumentBuilder(factory, resolver);

         // SAXErrorHandlerWrapper rethrows errors and fatal errors. A malformed document, or an
         // invalid one when validating, therefore ends here as a SAXException and becomes an
         // IDL500 failure.
         doc = builder.parse(inputSource);

      } catch (ParserConfigurationException e) {

         // From JAXP: "newDocumentBuilderFactory - ParserConfigurationException
         // if it is not possible to create a new DocumentBuilder instance"

         String msg =  MessageFormatter.formatMessage(null,
                       "IDL002",
                       new Object[]{"XML"},
                       new String[]{"com.galletro.caf.idl.internal.Messages"});
         throw new TypeSystemException(msg, e);
      } catch (SAXException e) {
         String msg = MessageFormatter.formatMessage(null,
                                    "IDL500",
                                    new Object[]{"SAX", inputSource.getSystemId()},
                                    new String[]{"com.galletro.caf.idl.internal.Messages"});
         throw new TypeSystemException(msg, e);
      } catch (IOException e) {
         String msg = MessageFormatter.formatMessage(null,
                                    "IDL503",
                                    new Object[]{inputSource.getSystemId()},
                                    new String[]{"com.galletro.caf.idl.internal.Messages"});
         throw new TypeSystemException(msg, e);
      }

      return doc;

   }

    /**
     * Does some basic initialization on the document builder factory.
     * @param validating true, turn on validation
     * @param schemas the schemas to validate against; the XML Schema schema is used if null
     * @return an initialized doc builder factory object
     * @throws ParserConfigurationException if the requested feature is
     *                                      not supported by the parser.
     */
    protected static DocumentBuilderFactory createDocumentBuilderFactory(boolean validating,
                                                                        InputSource[] schemas)
            throws ParserConfigurationException, TypeSystemException {

        // Turn on namespace-processing; validation depends on the caller.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for schema validation. Without it, DOM nodes have a null
        // local name, and the local-name match in ChildElementELResolver would then find nothing.
        factory.setNamespaceAware(true);


        if (validating) {
            // If validating then turn on these properties
            factory.setValidating(true);

            try {
                // Selects W3C XML Schema as the validation language, which the schema source set
                // next relies on.
                factory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

                // Use a custom schema file
                if (schemas == null) {
                    // The parameter is only reassigned locally, so the caller's null stays null.
                    schemas = defaultSchemas;
                }

                factory.setAttribute(JAXP_SCHEMA_SOURCE, schemas);
            } catch (IllegalArgumentException e) {

                // The factory throws IllegalArgumentException
                // if the attribute is not supported
                String msg =  MessageFormatter.formatMessage(null,
                                                              "IDL515",
                                                              new Object[]{factory.getClass().getName()},
                                                              new String[]{"com.galletro.caf.idl.internal.Messages"});
                // The message names the factory class. No cause is attached, because the
                // IllegalArgumentException is dropped.
                throw new TypeSystemException(msg);
            }
        } else {
            // Without validation the schemas are not used at all.
            factory.setValidating(false);
        }

        return factory;
    }

    /**
     * Does some basic initialization on the document builder.
     *
     * @return an initialized doc builder object
     * @throws ParserConfigurationException handled upstream since a doc
     *                                      builder factory should already exist.
     */
    protected static DocumentBuilder createDocumentBuilder(DocumentBuilderFactory factory, URIResolver resolver)
            throws ParserConfigurationException, TypeSystemException
    {
        // A ParserConfigurationException thrown here is not handled in this method and reaches the
        // IDL002 branch of getDocument.
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        // The adapter wraps the same URIResolver that resolved the location and becomes the
        // builder's entity resolver.
        EntityResolverAdapter entityResolver = new EntityResolverAdapter(resolver);
        // Warnings are only reported. Errors and fatal errors are reported and then rethrown,
        // which stops the parse at the first error.
        ErrorHandler errorHandler = new SAXErrorHandlerWrapper(new ErrorHandlerImpl());

        docBuilder.setEntityResolver(entityResolver);
        docBuilder.setErrorHandler(errorHandler);
        return docBuilder;
    }

    /**
     * The null check and the assignment are not guarded, so two first calls running at once may
     * each build a document and see different instances.
     */
    public static Document getEmptyDocument() throws TypeSystemException {
        if(emptyDocument == null) {
            emptyDocument = createEmptyDocument();
        }
        return emptyDocument;
    }

    /**
     * Only ParserConfigurationException can occur, since nothing is parsed. The factory is left at
     * its defaults, without namespace awareness, a resolver or validation.
     */
    private static Document createEmptyDocument() throws TypeSystemException {
        Document doc = null;

        try {
           // Returns a document builder
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           DocumentBuilder builder = factory.newDocumentBuilder();

           doc = builder.newDocument();

        } catch (ParserConfigurationException e) {

           // From JAXP: "newDocumentBuilderFactory - ParserConfigurationException
           // if it is not possible to create a new DocumentBuilder instance"

           String msg =  MessageFormatter.formatMessage(null,
                         "IDL002",
                         new Object[]{"XML"},
                         new String[]{"com.galletro.caf.idl.internal.Messages"});

           throw new TypeSystemException(msg, e);
        }

        return doc;
    }

   /**
    * Returns the root element of the document at uri, taken relative to baseURI when one is given.
    * Parsing never validates. The result is null when no URL can be formed, or when forming it
    * fails with a MalformedURLException, which is logged as a warning instead of thrown.
    */
   public static Element getDocumentElement(URI baseURI, String uri, URIResolver resolver, InputSource[] schemas) throws TypeSystemException {
       Element docElement = null;

       // With no base, no context URL is used, and uri must then stand on its own.
       URI resolvedBaseURI = baseURI != null ? DocumentUtil.resolveURI(baseURI.toString(), resolver) : null;

       // it is possible that the context could be null
       try {
           // A base whose protocol has no URL handler raises MalformedURLException and ends in the
           // warning branch.
           URL contextURL = (resolvedBaseURI != null) ? resolvedBaseURI.toURL() : null;

           URI resolvedURI = DocumentUtil.resolveURI(uri, resolver);
           uri = resolvedURI.toString();

           // A null result means no location, and the method then returns null without parsing.
           URL locationURL = StringUtils.getURL(contextURL, uri);
           if (locationURL != null) {
               Document doc = DocumentUtil.getDocument(new InputSource(locationURL.toString()), resolver, false, schemas);
               docElement = doc.getDocumentElement();
           }
       } catch (MalformedURLException e) {
           // The warning holds the resolved base and the URI string, and the method goes on to
           // return null.
           LogFactory.getLog(DocumentUtil.class).warn(MessageFormatter.formatMessage(null,
                                          "DOCUTIL001",
                                          new Object[] {resolvedBaseURI, uri},
                                          new String[]{"com.galletro.caf.idl.internal.IDLMessages"}), e);
       }
       return docElement;
   }

}
