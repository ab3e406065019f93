/*
 * Renders arbitrary values, lists and DOM nodes as text, converts between strings and bytes with
 * an ASCII fast path, splits quoted command-style text into tokens, and supplies a natural-order
 * comparator plus null-tolerant string helpers. objectToString dispatches to listToString or
 * nodeToString. List elements go through convertToString, which also uses nodeToString for DOM
 * nodes. nodeToString depends on createTransformer, and a serialisation failure there ends up as a
 * null result with only a debug log entry.
 */
package com.galletro.caf.util.string;

import com.galletro.caf.util.I18N;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class StringUtil
	{
	private static final Log LOG = LogFactory
			.getLog(StringUtil.class);

	/**
	 * StringBuffer.append(Object) writes the character's string form, so a single comma separates
	 * the joined list items.
	 */
	private Character COMMA = new Character(',');
	
	public StringUtil()
		{
		super();
		}

	/**
	 * Produces a short description rather than full content: null and strings come back unchanged,
	 * a DOM node is described by its local name, and any other object by its class name.
	 */
	public Object getStringMessage(Object value) 
		{
		if (value == null)
			{
			return value;
			}
		if (value instanceof String)
			{
			return value;
			}
		if (value instanceof Node)
			{
			StringBuffer sb = new StringBuffer();
			sb.append("DOM element with local name ");
			Node node = (Node) value;
			sb.append(node.getLocalName());
			return sb.toString();
			}
		StringBuffer sb = new StringBuffer();
		sb.append("Object of instance of class ");
		sb.append(value.getClass().getName());
		return sb.toString();
		}
	
	/**
	 * Returns null for a non-list or an empty list. A single element is converted on its own, so a
	 * lone null becomes the text "null". With several elements, nulls and unserialisable nodes are
	 * skipped and the rest are joined with bare commas, e.g. [a, null, b] gives "a,b".
	 */
	public String listToString(Object value)
		{
		String result = null;
		
		if( (value != null) && (value instanceof List) )
			{
			List<Object> valueList = (List<Object>) value;
			
			int size = valueList.size();
			if(size == 0)
				{
				result = null;
				}
			else if(size == 1)
				{
				result = convertToString(valueList.get(0));
				}
			else								
				{
				StringBuffer stringBuffer = new StringBuffer(50);
				
				String tempString = null;
				
				for (Object i_value : valueList)
					{
					if(i_value != null) 
						{
						tempString = convertToString(i_value);
						if(tempString != null) 
							{
							if(stringBuffer.length() > 0)
								{
								stringBuffer.append(COMMA);								
								}
							stringBuffer.append(tempString);
							}
						}
					}
								
				result = stringBuffer.toString();
				}
			}
					
		return result;
		}
	
	/**
	 * DOM nodes are serialised and everything else uses String.valueOf. If a node cannot be
	 * serialised, the result is null and the exception is logged only when debug logging is on.
	 */
	private String convertToString(Object i_value)
		{
		String tempString = null;

			if(i_value instanceof Node)
				{
				try
				{
					tempString = nodeToString((Node) i_value);
				}
				catch (TransformerException e)
				{
					if(LOG.isDebugEnabled())
						{
						LOG.debug("Exception thrown while serializing Node object", e);
						}				
				}
				}
			else
				{
				tempString = String.valueOf(i_value);
				}
		return tempString;
		}

	/**
	 * A node that fails to serialise yields null. Lists are delegated so that their element rules
	 * apply.
	 */
	public String objectToString(Object value)
		{
		String result = null;
		
			
		if( value instanceof List ) 
			{
			result = listToString(value);
			} 
		else if (value instanceof Node)
			{
			try
			{
				result = nodeToString((Node)value);
			}
			catch (TransformerException e)
			{
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Exception thrown while serializing Node object", e);
				}
			}
			}
		else 
			{
			result = value.toString();
			}			

		return result;
		}

	public String nodeToString(Node node) throws TransformerException
		{
		
		// Text-like and attribute nodes have no markup of their own, so their value is returned
		// directly without running a transform.
		if (node instanceof Text || node instanceof CDATASection
				|| node instanceof Attr || node instanceof Comment
				|| node instanceof ProcessingInstruction)
			{
			return node.getNodeValue();
			}
		
		StringWriter buffer = new StringWriter();
		Source source = new DOMSource(node);
		Result result = new StreamResult(buffer);

		// The output is UTF-8 without an XML declaration, so only the node's own markup is
		// produced.
		final Properties properties = new Properties();
		properties.put(OutputKeys.ENCODING, "UTF-8");

		properties.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
		// A new factory and transformer are built on every call. A null transformer is reported as
		// a TransformerException.
		Transformer transformer = createTransformer();

		if (transformer != null)
			{
			transformer.setOutputProperties(properties);
			transformer.transform(source, result);
		} else {
			throw new TransformerException("Could not create a transformer - JAXP is misconfigured!");
		}

		return buffer.toString();
		}
	
	private Transformer createTransformer()
		{
		// newTransformer() with no stylesheet gives an identity transform, which copies the DOM
		// source to the stream unchanged.
		TransformerFactory transfact = TransformerFactory.newInstance();
		Transformer trans = null;
		
		try 
			{
			trans = transfact.newTransformer();
			}
		catch (TransformerConfigurationException e)
			{
			// returns null; the caller reports the misconfiguration
			}
		return trans;
		}

	
	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	
	// Converts pure ASCII directly; any non-ASCII char switches to full UTF-8 encoding.
	public static byte[] getUTF8(String msg)
	{
		byte[] bytes;
		if (msg == null)
		{
			bytes = null;
		}
		else
		{
			int len = msg.length();
			if (0 == len)
			{
				bytes = EMPTY_BYTE_ARRAY;
			}
			else 
			{
				bytes = new byte[len];
				char [] chars = msg.toCharArray();
				for (int i = 0; i < len; i++)
				{
					final char aChar = chars[i];
					if ( aChar > 127 )
					{
						try
						{
							bytes = msg.getBytes("UTF-8");
							break;
						}
						catch (UnsupportedEncodingException uee)
						{
							bytes = msg.getBytes();
							break;
						}
					}

					bytes[i] = (byte) aChar;
				}
			}
		}
		return bytes;
	}

	/**
	 * Decodes the whole array.
	 */
	public static String getString(final byte [] bytes)
	{
		return getString(bytes, 0, bytes.length);
	}
	
	// Decodes pure ASCII directly; any byte above 0x7F switches to full UTF-8 decoding.
	public static String getString(final byte [] bytes, int offset, int length)
	{
		String result;
		if (null == bytes)
		{
			result = null;
		}
		else if (length <= 0)
		{
			result = "";
		}
		else
		if (offset < 0 || offset >= bytes.length)
		{
			throw new IndexOutOfBoundsException();
		}
		else 
		{
			final int end = offset + length;
			if (end > bytes.length)
			{
				throw new IndexOutOfBoundsException();
			}
			char [] chars = new char[length];
			int j = 0;
			for (int i = offset; i < end; i++)
			{
				// A negative signed byte means a value of 0x80 or above, so the partly built ASCII
				// result is dropped and the range is decoded as UTF-8 instead.
				if (bytes[i] < 0)
				{
					try
					{
						return new String(bytes, offset, length, "UTF-8");
					}
					catch (UnsupportedEncodingException uee)
					{
						return new String(bytes);
					}
				}
				chars[j++] = (char) bytes[i];
			}
			result = new String(chars);
		}
		return result;
	}



    // Splits on whitespace; double quotes group words, and \" yields a literal quote.
    public static List<String> tokenize(String s)
    {
        List<String> result = new ArrayList<String>();

        if (s == null || s.length() == 0)
            return result;

        boolean isInQuote = false;
        int lastChar = 0;
        StringBuilder current = new StringBuilder();

        for (int c : I18N.getStringCodePoints(s))
        {
            try
            {
                if (Character.isSpaceChar(c) || Character.isWhitespace(c))
                {
                    if (!isInQuote)
                    {
                        if (current.length() != 0)
                        {
                            result.add(current.toString());
                            current.setLength(0);
                        }

                        continue;
                    }
                }
                else if (c == '"')
                {
                    // The backslash was already appended on the previous step, so it is removed
                    // and replaced by a literal quote without toggling quote mode: `\"hi\"` gives
                    // ["hi"].
                    if (lastChar == '\\')
                    {
                        current.deleteCharAt(current.length() - 1);
                        current.append("\"");
                        continue;
                    }

                    isInQuote = !isInQuote;

                    if (!isInQuote && current.length() > 0)
                    {
                        result.add(current.toString());
                        current.setLength(0);
                    }

                    continue;
                }

                current.appendCodePoint(c);
            }
            finally
            {
                // Running this in finally means lastChar is updated even on the iterations that
                // exit early with continue.
                lastChar = c;
            }
        }

        if (current.length() > 0)
            result.add(current.toString());

        if (LOG.isDebugEnabled())
            LOG.debug("StringUtil.tokenize(): converted: [" + s + "] to: " + result);

        return result;
    }

    // Compares digit runs numerically and other text with the locale collator.
    private static class NaturalStringComparator implements Comparator<String> {
        private Collator collator = Collator.getInstance();
        public int compare(String o1, String o2) {
            if(o1.equals(o2))
                return 0;

            StringBuilder s1 = new StringBuilder();
            StringBuilder s2 = new StringBuilder();

            int pos1 = 0;
            int pos2 = 0;

            while(pos1 < o1.length() && pos2 < o2.length()) {
                // If only one side starts with a digit, that side's run is non-empty and the
                // other's is empty, so the digit side sorts after the text side.
                if(Character.isDigit(o1.charAt(pos1)) || Character.isDigit(o2.charAt(pos2))) {
                    while (pos1 < o1.length() && Character.isDigit(o1.charAt(pos1)))
                        s1.append(o1.charAt(pos1++));
                    while (pos2 < o2.length() && Character.isDigit(o2.charAt(pos2)))
                        s2.append(o2.charAt(pos2++));

                    if (s1.length() > 0 && s2.length() > 0) {
                        int result;
                        // Digit runs are compared as BigInteger so they can be any length: "file2"
                        // sorts before "file10". If the numeric values are equal but the text
                        // differs (leading zeros), the longer run sorts later, so "007" sorts
                        // after "7".
                        if ((result = new BigInteger(s1.toString()).compareTo(new BigInteger(s2.toString()))) != 0)
                            return result;
                        else if (!s1.toString().equals(s2.toString()))
                            return s1.length() - s2.length();
                    } else if (s1.length() > 0) {
                        return 1;
                    } else if (s2.length() > 0) {
                        return -1;
                    }
                } else {
                    // Text runs are taken in lock step and have equal length. They are compared
                    // with the default-locale collator rather than by char code.
                    while (pos1 < o1.length() && !Character.isDigit(o1.charAt(pos1)) && pos2 < o2.length() && !Character.isDigit(o2.charAt(pos2))) {
                        s1.append(o1.charAt(pos1++));
                        s2.append(o2.charAt(pos2++));
                    }

                    int result;
                    if ((result = collator.compare(s1.toString(), s2.toString())) != 0)
                        return result;
                }

                s1.setLength(0);
                s2.setLength(0);
            }

            // When one string is a prefix of the other in this comparison, the shorter one sorts
            // first.
            return o1.length() - o2.length();
        }
    }
    private final static NaturalStringComparator NATURAL_STRING_COMPARATOR = new NaturalStringComparator();

    /**
     * Returns the same shared instance on every call.
     */
    public static Comparator<String> getNaturalStringComparator() {
        return NATURAL_STRING_COMPARATOR;
    }

    public static boolean isEmptyString(final String str)
    {
        return (str == null || str.length() == 0 );
    }

    public static String makeNonNullString(final String str)
    {
        if (str == null)
        {
            return "";
        }
        return str;
    }

    /**
     * Unlike isEmptyString, this also treats whitespace-only input as empty: "  " gives false
     * here, while isEmptyString("  ") is also false.
     */
    public static boolean hasText(final String str)
    {
        if (str == null)
        {
            return false;
        }
        return (str.trim().length() > 0);
    }

    /**
     * Null becomes "", so callers always get a non-null trimmed value.
     */
    public static String safeTrim(final String str)
    {
        if (str == null)
        {
            return "";
        }
        return str.trim();
    }

    public static String makeNonNullString(final String str, String resultIfNull)
    {
        if (str == null)
        {
            return resultIfNull;
        }
        return str;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null is never equal to a non-null string.
     */
    public static boolean equals(final String s1, final String s2)
    {
        if ( s1 == null )
        {
            return s2 == null;
        }
        else
        {
            return s1.equals(s2);
        }
    }

    /**
     * Formatting with Locale.US fixes the decimal separator, so "%.2f" applied to 1.5 gives "1.50"
     * whatever the default locale is.
     */
    public static String formatLocaleNeutral(String format, Object ... args) {
        return String.format(Locale.US, format, args);
    }
}
