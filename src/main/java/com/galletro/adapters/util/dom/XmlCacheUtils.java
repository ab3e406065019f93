package com.galletro.adapters.util.dom;

import com.galletro.caf.util.cache.Cache;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlCacheUtils {

	/**
	 * Diagnostic logging
	 */
	private static Log LOG = LogFactory.getLog(XmlCacheUtils.class);

	/**
	 * <p>
	 * Retrieves the DOM node from the cache {@link Cache<Object, Node>} for the
	 * input xml String provided. If the node is not found in the cache, and the
	 * flag addEntryIfNull is set to true, then the input xmlString is converted to a
	 * node and added to the Cache.
	 * </p>
	 * 
	 * @param m_XmlInput    Cache of
	 *                      {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                      containing Xml Documents nodes representing the Input
	 *                      Xml.
	 * @param value         Input Xml String representing the Node (Document Node
	 *                      Element) that belongs to the adapter, to be retrieved from
	 *                      the cache.
	 * @param addEntryIfNull if this flag is set to true, the node once parsed will
	 *                      be added to the cache and returned. Otherwise, null
	 *                      would be returned.
	 * @return If cached entry exists for xmlString, the node corresponding to the
	 *         String. If not found in cache and addEntryIfNull param is set to
	 *         true, the parsed node from the string will be returned,else null.
	 */
	public static Node retrieveCachedNodeForXmlString(Cache<Object, Node> m_XmlInput, String value,
			boolean addEntryIfNull) {
		if (m_XmlInput != null) {
			// Handle string for key of Cache Entry
			Object keyToUse = handleXmlStringAsKey(value);

			// retrieve node from cache
			Node cachedNode = m_XmlInput.getFromCache(keyToUse);

			// if node not found in cache,
			if ((cachedNode == null) && (addEntryIfNull)) {
				// parse the Input Xml String
				cachedNode = parseXmlStringToNode(value, false);

				// add entry to the cache with the key derived from the xml string, and node as value
				if (cachedNode != null) {
					m_XmlInput.addToCache(keyToUse, cachedNode);
				}
			}

			return cachedNode;
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null.");
			}

			return null;
		}
	}

	/**
	 * <p>
	 * Retrieves the DOM node from the cache {@link Cache<Object, Node>} for the
	 * input xml provided as a file path. If the node is not found in the cache, and
	 * the flag addEntryIfNull is set to true, then the file is parsed to a node and
	 * added to the Cache under the file path.
	 * </p>
	 * 
	 * @param m_XmlInput    Cache of
	 *                      {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                      containing Xml Documents nodes representing the Input
	 *                      Xml.
	 * @param fileUri       Input Xml provided as a File Path, representing the Node
	 *                      (Document Node Element) that belongs to the adapter, to
	 *                      be retrieved from the cache.
	 * @param addEntryIfNull if this flag is set to true, the node once parsed will
	 *                      be added to the cache and returned. Otherwise, null
	 *                      would be returned.
	 * @return If cached entry exists for the file path, the node corresponding to
	 *         it. If not found in cache and addEntryIfNull param is set to true,
	 *         the parsed node from the file will be returned,else null.
	 */
	public static Node retrieveCachedNodeForFilePath(Cache<Object, Node> m_XmlInput, String fileUri,
			boolean addEntryIfNull) {
		if (m_XmlInput != null) {
			// retrieve node from cache
			Node cachedNode = m_XmlInput.getFromCache(fileUri);

			// if node not found in cache,
			if ((cachedNode == null) && (addEntryIfNull)) {
				// parse the file at the specified path
				cachedNode = parseXmlStringToNode(fileUri, true);

				// add entry to the cache with file path as key, and node as value
				if (cachedNode != null) {
					m_XmlInput.addToCache(fileUri, cachedNode);
				}
			}

			return cachedNode;
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null.");
			}

			return null;
		}
	}

	/**
	 * <p>
	 * Retrieves the W3C DOM node from the cache {@link Cache<Object, Node>} for the
	 * input InputStream provided. If the node is not found in the cache, and the
	 * flag addEntryIfNull is set to true, then the InputStream Object is converted
	 * to a parsed node and added to the Cache. Node corresponding to the
	 * InputStream or null is returned.
	 * </p>
	 * 
	 * @param m_XmlInput     Cache of
	 *                       {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                       containing Xml Documents nodes representing the Input
	 *                       Xml.
	 * @param inputStreamKey Input Xml InputStream representing the Node (Document
	 *                       Node Element) that belongs to the adapter, to be
	 *                       retrieved from the cache.
	 * @param addEntryIfNull if this flag is set to true, the node once parsed will
	 *                       be added to the cache and returned. Otherwise, null
	 *                       would be returned.
	 * @return If cached entry exists for the InputStream, the
	 *         {@link org.w3c.dom.Node} corresponding to the InputStream. If not
	 *         found in cache and addEntryIfNull param is set to true, the parsed
	 *         node from the InputStream will be returned, else null.
	 */
	public static Node retrieveCachedNodeForInputStream(Cache<Object, Node> m_XmlInput, InputStream inputStreamKey,
			boolean addEntryIfNull) {
		if (m_XmlInput != null) {
			// retrieve node from cache
			Node cachedNode = m_XmlInput.getFromCache(inputStreamKey);

			// if node not found in cache,
			if ((cachedNode == null) && (addEntryIfNull)) {
				// parse the input stream
				cachedNode = parseInputStreamToNode(inputStreamKey);

				// add entry to the cache with input stream as key, and node as value
				if (cachedNode != null) {
					m_XmlInput.addToCache(inputStreamKey, cachedNode);
				}
			}

			return cachedNode;
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null.");
			}

			return null;
		}
	}

	/**
	 * 
	 * @param m_XmlInput       Cache of
	 *                         {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                         containing Xml Documents nodes representing the Input Xml.
	 * @param key              Input Xml String/InputStream representing the Node
	 *                         (Document Node Element) that belongs to the adapter.
	 * @param nodeValueToCache The DOM Node to be added to the cache.
	 * @return Returns the key that will help with retrieval of the node from the
	 *         cache, or null if no entry was added.
	 */
	public static Object addToXmlNodeCache(Cache<Object, Node> m_XmlInput, Object key, Node nodeValueToCache) {
		if (m_XmlInput != null) {
			if ((key != null) && (nodeValueToCache != null)) {
				Object keyToUse = null;

				// handle String key
				if (key instanceof String) {
					keyToUse = handleXmlStringAsKey((String) key);
				} else if (key instanceof InputStream) {
					keyToUse = key;
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Only 'java.lang.String' and " + "'java.io.InputStream' types are allowed as keys for the Xml Node Cache");
					}

					return null;
				}

				// add entry to cache: key and node value
				m_XmlInput.addToCache(keyToUse, nodeValueToCache);

				if (LOG.isDebugEnabled()) {
					LOG.debug("Added entry in the Xml Node Cache with key " + "'" + keyToUse + "' and value as " + "'"
							+ nodeValueToCache + ".");
				}

				return keyToUse;
			} else {

				if (LOG.isDebugEnabled()) {
					LOG.debug("The Node to Cache or the key for the cache entry cannot be null.");
				}
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null. Cannot add entry to it.");
			}
		}

		return null;
	}

	/**
	 * Adds an entry to the Xml Nodes Cache if the value of the Input Xml String is
	 * not empty. The key for the entry is derived from the value of the Input Xml
	 * String, and the value is the XML Node for the specified String.
	 * 
	 * @param m_XmlInput Cache of
	 *                   {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                   containing Xml Documents nodes representing the Input Xml.
	 * @param value      Input Xml String representing the Node (Document Node
	 *                   Element) that belongs to the adapter.
	 * @return If a cache entry is successfully added, the key used for it is
	 *         returned. Else null is returned.
	 */
	public static Object parseXmlStringAndAddToXmlNodeCache(Cache<Object, Node> m_XmlInput, String value) {
		if (m_XmlInput != null) {
			if ((value != null) && (value.length() != 0)) {
				// parse the Input Xml String
				Node nodeValue = parseXmlStringToNode(value, false);

				if (nodeValue != null) {
					// Handle string for key of Cache Entry
					Object keyToUse = handleXmlStringAsKey(value);

					// add value to cache: XML fragment as key, and XML
					// Document
					// for the fragment as value
					m_XmlInput.addToCache(keyToUse, nodeValue);

					if (LOG.isDebugEnabled()) {
						LOG.debug("Added entry in the Xml Node Cache with key " + "'" + keyToUse + "' and value as "
								+ "'" + nodeValue + ".");
					}

					return keyToUse;
				}
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null. Cannot add entry to it.");
			}
		}

		return null;
	}

	public static Object parseXmlAtFilePathAndAddToXmlNodeCache(Cache<Object, Node> m_XmlInput, String fileUri) {
		if (m_XmlInput != null) {
			if ((fileUri != null) && (fileUri.length() != 0)) {
				// parse the file at the specified path
				Node nodeValue = parseXmlStringToNode(fileUri, true);

				if (nodeValue != null) {
					// add value to cache: file path as key, and XML Document
					// for the file path as value
					m_XmlInput.addToCache(fileUri, nodeValue);

					if (LOG.isDebugEnabled()) {
						LOG.debug("Added entry in the Xml Node Cache with key " + "'" + fileUri + "' and value as "
								+ "'" + nodeValue + ".");
					}

					return fileUri;
				}
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null. Cannot add entry to it.");
			}
		}

		return null;
	}

	/**
	 * Adds an entry to the Xml Nodes Cache if the Input Xml InputStream is not
	 * null. The key for the entry is the InputStream, and the value is the XML
	 * Node parsed from it.
	 * 
	 * @param m_XmlInput Cache of
	 *                   {@link com.galletro.caf.util.cache.Cache<Object, Node>}
	 *                   containing Xml Documents nodes representing the Input
	 *                   Xml.
	 * @param inputValue Input Xml InputStream representing the Node (Document
	 *                   Node Element) that belongs to the adapter.
	 * @return If a cache entry is successfully added with the InputStream as the
	 *         key, the key value is returned. Else null is returned.
	 */
	public static Object parseInputStreamAndAddToXmlNodeCache(Cache<Object, Node> m_XmlInput, InputStream inputValue) {
		if (m_XmlInput != null) {
			if (inputValue != null) {
				// parse the Input Xml Inputstream 
				Node nodeValue = parseInputStreamToNode(inputValue);

				if (nodeValue != null) {
					// add value to cache: input stream as key, and XML
					// Document
					// for the stream as value
					m_XmlInput.addToCache(inputValue, nodeValue);

					if (LOG.isDebugEnabled()) {
						LOG.debug("Added entry in the Xml Node Cache with key " + "'" + inputValue + "' and value as "
								+ "'" + nodeValue + ".");
					}

					return inputValue;
				}
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The Cache<Object, Node> for Xml Nodes is null. Cannot add entry to it.");
			}
		}

		return null;
	}

	/**
	 * Util Method: Converts the input xml String to the appropriate Java Object for
	 * use a key for the cache. If the length of the string is small enough to be
	 * used, the same string is used as the key for the cache entry, or else, a
	 * substring of size that does not create any memory pressure, followed by a
	 * digest of the whole string, is created.
	 * 
	 * @param value Xml String
	 * @return String or the Substring of the String and its digest that can be used
	 *         as key for the cache entry.
	 */
	private static Object handleXmlStringAsKey(String value) {
		boolean use = useXmlStringAsKey(value);
		Object keyToUse = null;

		if (use) {
			keyToUse = value;
		} else {
			keyToUse = createKeyForLargeStrings(value);
		}

		return keyToUse;
	}

	private static boolean useXmlStringAsKey(String value) {
		if (value.length() <= 3072) {
			return true;
		}

		return false;
	}

	/**
	 * Parses the specified input stream as XML and creates a DOM node object.
	 * 
	 * @param inputStreamKey The InputStream to be parsed into DOM.
	 * @return The DOM <code>Node</code> for the parsed InputStream, or
	 *         <code>null</code> if an exception occurs while parsing.
	 */
	private static Node parseInputStreamToNode(InputStream inputStreamKey) {
		InputSource inputSource = null;
		Node domNode = null;

		inputSource = new InputSource(inputStreamKey);

		try {
			domNode = DocumentUtil.getDocument(inputSource).getDocumentElement();
		} catch (UtilException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e.getMessage(), e);
			}
		}

		return domNode;
	}

	/**
	 * Parses the specified XML string, or the file at the specified path, and
	 * creates a DOM node object.
	 * 
	 * @param value      The XML string, or the file path, to be parsed into DOM.
	 * @param isFilePath Whether value is a file path.
	 * @return The DOM <code>Node</code> for the parsed XML, or
	 *         <code>null</code> if an exception occurs while parsing.
	 */
	private static Node parseXmlStringToNode(String value, boolean isFilePath) {
		Node domNode = null;

		try {
			if (isFilePath) {
				domNode = DocumentUtil.getDocumentFromFile(value).getDocumentElement();
			} else {
				domNode = DocumentUtil.getDocument(value).getDocumentElement();
			}
		} catch (UtilException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e.getMessage(), e);
			}
		}

		return domNode;
	}

	/**
	 * Creates a key for the large XML strings that resides in Cache
	 * 
	 * @param value from which the Key to be derived
	 * @return String of the first 3K characters of the input string and its digest
	 */
	private static Object createKeyForLargeStrings(String value) {
		// Create a key based on first 3K characters received and a digest of the whole string
		String keyStr = value.substring(0, 3072);
		try {
			return keyStr + new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			return value;
		}
	}
}
