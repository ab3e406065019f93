package com.galletro.caf.idl.types;

import org.apache.xerces.util.XMLChar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used to generate prefix for a given namespace.
 *
 */
public class PrefixGenerator {
	
	private static final char FWD_SLASH = '/';
	private static final char PERIOD = '.';
	private static final char HYPHEN = '-';
	private static final String DEFAULT_PREFIX = "prefix";
	
	private PrefixGenerator() {
	}
	
	/**
	 * This API will allow a user to generate a prefix.
	 * @param namespaceURI the namespaceURI for which a prefix has to be generated
	 * @param usedPrefixes names of the prefixes which cannot be used in case of naming conflict.
	 * eg: In case if this API will got "abc" as prefix and if "abc" is present in the set then
	 * the prefix will be changed to "abc0" and so on.
	 * @return a prefix corresponding to the namspaceURI.
	 */
	public static String generatePrefix(String namespaceURI, Set usedPrefixes) {
		try {
			String prefix = _generatePrefix(namespaceURI);
			if(prefix == null || prefix.length() == 0) {
				return _generatePrefix(DEFAULT_PREFIX, usedPrefixes);
			}
			if(!XMLChar.isNameStart(prefix.charAt(0))) {//first char is invalid, add a prefix like "tns"
				prefix = "tns"+prefix;
			}
			return _generatePrefix(prefix, usedPrefixes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _generatePrefix(DEFAULT_PREFIX, usedPrefixes);
	}
	
	private static String _generatePrefix(String prefix, Set usedPrefixes) {
		int i = -1;
		String tempPrefix = prefix;
		while(usedPrefixes.contains(tempPrefix)) {
			i++;
			tempPrefix = prefix+i;
		}
		return tempPrefix;
	}
	
	private static String _generatePrefix(String namespaceURI) throws URISyntaxException {
		URI uri = new URI(namespaceURI);
		String path = uri.getPath();
		int lastIndexOf = -1;
		//without a usable path segment the prefix is taken from the host
		if((path != null) && ((lastIndexOf = path.lastIndexOf(FWD_SLASH)) != -1) && path.length() > 1) {	
			//if we have "/", "//" or "///" as the last few chars, remove it.
			//this makes sure you don't get an empty string
			while(lastIndexOf == path.length()-1) {
				path = path.substring(0, lastIndexOf);
				if(path.length() == 0) return getPrefixFromHost(uri);
				lastIndexOf = path.lastIndexOf(FWD_SLASH);
			} 
			String prefixSubString = path.substring(lastIndexOf + 1);
			//remove .xsd or .wsdl
			lastIndexOf = prefixSubString.indexOf(PERIOD);
			if(lastIndexOf != -1) {
				prefixSubString = prefixSubString.substring(0, lastIndexOf);
			}
			return getPossiblePrefix(prefixSubString);
		} else {
			return getPrefixFromHost(uri);
		}
	}
	
	/**
	 * Derives a prefix from the host, using the label after the first period
	 * when there is one.
	 */
	private static String getPrefixFromHost(URI uri) {
		String host = uri.getHost();
		if(host != null) {
			int index = host.indexOf(PERIOD);
			if(index == -1) {
				return getPossiblePrefix(host);
			} else {
				if(host.length() > index + 1) {
					int secoundIndex = host.indexOf(PERIOD, index+1);
					if(secoundIndex == -1) {
						return getPossiblePrefix(host.substring(index + 1));
					} else {
						return getPossiblePrefix(host.substring(index + 1, secoundIndex));
					}
				}
			}
		}
		return DEFAULT_PREFIX;
	}
	
	private static String getPossiblePrefix(String prefixString) {
		String prefix = "";
		for(int i=0; i < prefixString.length(); i++) {
			char charAt = prefixString.charAt(i);
			if(i == 0) {
				prefix += charAt;
			} else {
				if(Character.isUpperCase(charAt)) {
					prefix += charAt;
				} else if(charAt == HYPHEN && ((i+1) != prefixString.length()) && Character.isLowerCase(prefixString.charAt(i+1))){
					prefix += prefixString.charAt(i+1);
				}
			}
		}
		if(prefix.length() < 2) {
			return prefixString.toLowerCase();
		}
		return prefix.toLowerCase();
	}
	
	public static void main(String[] args) {
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://///////", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.delivery.com/schemas/1112", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.vendor.example/", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.w3.org/2001/XMLSchema/2001p", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.vendor.example/productmf", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://java.sun.com/xml/ns/j2ee", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.w3.org/XML/1998/namespace", new HashSet()));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://schema.morphon.com/2002/markup", new HashSet()));
		List hashSet = new ArrayList();
		hashSet.add("wsdl");
		hashSet.add("wsdl0");
		hashSet.add("wsdl1");
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://schemas.xmlsoap.org/wsdl/", new HashSet(hashSet)));
		System.out.println("prefix="+PrefixGenerator.generatePrefix("http://www.w3.org/2001/XMLSchema-instance", new HashSet()));
	}
}
