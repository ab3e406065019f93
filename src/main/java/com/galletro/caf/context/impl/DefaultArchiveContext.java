/*
 * Holds the settings for one archive: the archive object, the extractor and a map of named entries
 * such as the source, staging directory, archive name and Spring XML file extensions. The named
 * setters and getters and the generic setProperty/getProperty all read and write that same map, so
 * they can overwrite each other's entries.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.archive.Archive;
import com.galletro.caf.archive.ArchiveExtractor;
import com.galletro.caf.archive.DefaultArchiveExtractor;
import com.galletro.caf.context.ArchiveContext;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 *@exclude
 * Default delegate to <code>InitContext</code>.
 * This object holds the information relevant to
 * Archive like <code>archiveExtractor</code> ,<code>staginDir</code> ,
 * <p>This object DOES NOT have any ONTL specific behavior. <p>
 */
public class DefaultArchiveContext implements ArchiveContext{
	

	/**
	 * Becomes true only through setArchive and never goes back to false, not even when null is
	 * passed there.
	 */
	private boolean isArchiveDefined = false;
	/**
	 * Archive Object to be used for init. 
	 */
	private Archive archive = null;
	
	/**
	 * Object used for extracting the archive.
	 * By default DefaultArchiveExtractor it used.
	 */
	private ArchiveExtractor archiveExtractor= new DefaultArchiveExtractor();
	
	/**
	 * Map for holding various properties like staging dir and archive source.
	 */
	private Map<String,Object> archiveMap = new HashMap<String,Object>();
	

	public boolean isArchiveDefined() {
		return this.isArchiveDefined;
	}
	
	/**
	 * Set the archive object read..
	 * @param archive Archive object 
	 */
	public void setArchive(Archive archive) {
		this.archive = archive;
		// The flag is set whatever the argument is, so after setArchive(null) isArchiveDefined()
		// is true while getArchive() returns null.
		this.isArchiveDefined = true;
	}
	
	/**
	 * Get the archive object 
	 * @return archive
	 */
	public Archive getArchive() {
		return this.archive;
	}
	
	/**
	 * Set the archive source name.
	 * This is usually the archive URL.
	 * @param archiveSource 
	 */
	public void  setArchiveSource(String archiveSource) {
			archiveMap.put("archiveSource", archiveSource);
	}
		
	/**
	 * Set the archive source name.
	 * This is usually the archive URL.
	 * @param archiveSource 
	 */
	public void  setArchiveSource(URL archiveSource) {
		archiveMap.put("archiveSource", archiveSource);
	}	
	
	
	public void  setArchiveSource(InputStream archiveSource) {
		// All three overloads write the same "archiveSource" key, so the last call wins, whatever
		// its type.
		archiveMap.put("archiveSource", archiveSource);
	}
	
	/**
	 * The caller must check whether the result is a String, URL or InputStream before using it,
	 * and null means no source was set.
	 */
	public Object getArchiveSource() {
		return archiveMap.get("archiveSource");
	}

	/**
	 * Set the staging Directory.
	 * @param stagingDir 
	 */
	public void setStagingDir (String stagingDir) { 
		archiveMap.put("stagingDirectory", stagingDir);
	}
	
	/**
	 * Get the staging Directory.
	 * @return stagingDirectory
	 */
	public String getStagingDir () { 
		// The cast throws ClassCastException if setProperty stored a non-String under
		// "stagingDirectory".
		return (String) archiveMap.get("stagingDirectory");
	}
		
	/**
	 * Set the archive extractor
	 * @param archiveExtractor <code>ArchiveExtractor</code>
	 */
	public void setArchiveExtractor(ArchiveExtractor archiveExtractor ) {
		this.archiveExtractor = archiveExtractor;
	}
	
	/**
	 * Gets the archive extractor
	 * @return archiveExtractor <code>ArchiveExtractor</code>
	 */
	public ArchiveExtractor getArchiveExtractor( ) {
		return this.archiveExtractor;
	}
	
	/**
	 * Set the Spring xml file extensions.
	 */
	public void setSpringXmlFileExtensions (String springXmlFileExtensions) {
		archiveMap.put("Spring.XmlFile.Extensions",springXmlFileExtensions);
	}
	
	/**
	 * 
	 * @return Spring xml file extensions
	 */
	public String getSpringXmlFileExtensions () {
		return (String) archiveMap.get("Spring.XmlFile.Extensions") ;
	}
	
	
	/**
	 * Any key goes into the shared map, for example "archiveSource" or "archiveName", replacing
	 * what the named setters stored.
	 */
	public void setProperty (String key,Object value){
		archiveMap.put(key, value);
	}
	
	public Object getProperty(String key){
		return archiveMap.get(key);
	}

	/**
	 * Get the map holding the archive info.
	 * @return Map <Strinng,Object> Map with attributes.
	 */
	public Map <String,Object> getAll(){
		// Returns the live map, not a copy, so the caller's edits show up in every getter.
		return archiveMap;
	}

	@Override
	public String getArchiveName() {
		return (String)archiveMap.get("archiveName");
	}

	@Override
	public void setArchiveName(String name) {
		archiveMap.put("archiveName",name);		
	}
		
}
