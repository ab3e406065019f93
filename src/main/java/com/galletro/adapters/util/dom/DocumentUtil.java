package com.galletro.adapters.util.dom;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for dealing with XML DOM related stuff.
 */
public class DocumentUtil {

	/**
	 * Creates a W3C DOM <code>Document</code> representation of the specified XML
	 * string.
	 * 
	 * @param xmlString
	 *            The XML string to be converted to a W3C DOM <code>Document</code>
	 *            representation.
	 * 
	 * @return A W3C DOM <code>Document</code> representation of the specified XML
	 *         string.
	 * 
	 * @throws UtilException
	 */
	public static Document getDocument(String xmlString) throws UtilException {
		try {
			InputSource xmlStringIS = new InputSource(new StringReader(xmlString));
			return getDocument(xmlStringIS);
		} catch (UtilException e) {
			throw new UtilException("Exception Parsing string :: " + xmlString, e.getCause());
		}
	}

	/**
	 * Creates a W3C DOM <code>Document</code> representation of the specified XML
	 * input source.
	 * 
	 * @param inpSrc
	 *            The XML input source to be converted to a W3C DOM
	 *            <code>Document</code> representation.
	 * 
	 * @return A W3C DOM <code>Document</code> representation of the specified XML
	 *         input source.
	 * 
	 * @throws UtilException
	 */
	public static Document getDocument(InputSource inpSrc) throws UtilException {
		return getDocument(inpSrc, null, null);
	}

	public static Document getDocumentFromFile(String filePath) throws UtilException {
		try {
			InputSource fileIS = new InputSource(filePath);
			return getDocument(fileIS);
		} catch (UtilException e) {
			throw new UtilException("Exception Parsing from file :: " + filePath, e.getCause());
		}
	}

	public static Document getDocument(InputSource inpSrc, EntityResolver entityResolver, ErrorHandler errorHandler)
			throws UtilException {
		Document document = null;

		try {
			DocumentBuilder builder = getDocumentBuilder();

			if (entityResolver != null) {
				builder.setEntityResolver(entityResolver);
			}

			if (errorHandler != null) {
				builder.setErrorHandler(errorHandler);
			}

			document = builder.parse(inpSrc);
		} catch (ParserConfigurationException e) {
			throw new UtilException(e);
		} catch (SAXException e) {
			throw new UtilException(e);
		} catch (IOException e) {
			throw new UtilException(e);
		}
		return document;
	}

	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		// create an aware document builder by default
		return createDocumentBuilder(true);
	}

	private static DocumentBuilder createDocumentBuilder(boolean isNamespaceAware) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(isNamespaceAware);
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		return factory.newDocumentBuilder();
	}
}
