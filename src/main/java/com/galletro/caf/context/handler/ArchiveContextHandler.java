/*
 * Resolves the archive for an archive context, either taking one already set on the context or
 * extracting it through the context's extractor from the full context map. The resolved archive is
 * bound under its own name in a directory service built from that same map, when one can be
 * obtained, and then returned. Latency markers bracket the work when the latency system property
 * is set.
 */
package com.galletro.caf.context.handler;

import com.galletro.caf.archive.Archive;
import com.galletro.caf.archive.ArchiveExtractor;
import com.galletro.caf.context.ArchiveContext;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.directory.DSHandler;
import com.galletro.caf.directory.DirectoryService;
import com.galletro.caf.directory.DirectoryServiceException;
import com.galletro.caf.directory.DirectoryServiceFactory;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.util.Latency;
import com.galletro.caf.util.MessageFormatter;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The context handler for archive context 
 */
public class ArchiveContextHandler {
	
    /**
     * Define logger for ArchiveContextHandler
     * */
    private static Log LOG= LogFactory.getLog(ArchiveContextHandler.class);
    
	/**
	 * get the archive since the archive will be ready after the call out
	 * @param archiveContext
	 * @return archive The archive that contains the service
	 * @throws CafInitException
	 */
	public static Archive getArchive(ArchiveContext archiveContext) throws CafInitException, CafArchiveException {
		Archive archive;
		//get the archive latency log
		latencyLog( "LAT002" );
		
		LOG.debug(MessageFormatter.formatMessage(null, "ARC001",
				null, CafConstants.CAF_MESSAGES));  
		
		// A predefined archive wins. The extractor is consulted only when none is defined, and a
		// missing extractor is then an init error.
		if (archiveContext.isArchiveDefined()){
			archive = archiveContext.getArchive(); 
		} 
		else {
			if (archiveContext.getArchiveExtractor() == null) {
				throw new CafInitException(MessageFormatter.formatMessage(null, "ARC002",
						null, CafConstants.CAF_MESSAGES));
			}
			//get the extractor of the archive
			ArchiveExtractor ae = archiveContext.getArchiveExtractor();
			
			//extract the archive from the extractor
			archive = ae.extractArchive(archiveContext.getAll());
			
			//check if the archive name is set in either archive (xml) or in the context
			String archive_name=archiveContext.getArchiveName();
			// Both names missing is only logged at debug level, and processing continues.
			if (archive != null && archive.getArchiveName() == null && archive_name==null){
				LOG.debug(MessageFormatter.formatMessage(null, "ARC003",
						null, CafConstants.CAF_MESSAGES));
			}
		}
		
		// Covers a null archive from either source, which ends in ARC006 instead of a bind.
		if (archive != null) {
			//a place to put the bind process
			DirectoryService aDs = getDirectoryService(archiveContext.getAll());
			if (aDs != null) {
				DSHandler dsH = aDs.createDSHandler(archive.getArchiveName());
				dsH.bind(archive.getArchiveName(), archive);
			}
			//get the archive latency log
			latencyLog( "LAT008" );
			
			return archive;
		} else {
		// throw CafInitException.
		throw new CafInitException(MessageFormatter.formatMessage(null, 
						"ARC006", null, CafConstants.CAF_MESSAGES));
		}
		
	}
	
	/**
	 * Get the directory service for the given environment.
	 * @param env
	 * @return DirectoryService, or null if it cannot be obtained
	 */
	private static DirectoryService getDirectoryService(Map<String, Object> env) {
		// Turns DirectoryServiceException into a warning and null, so an unavailable directory is
		// treated as optional.
		try {
			return DirectoryServiceFactory.getInstance(env);
		} catch (DirectoryServiceException dse) {
			LOG.warn(MessageFormatter.formatMessage(null, 
					"ARC007", null, CafConstants.CAF_MESSAGES));
		}
		return null;
	}
	
	/**latency log*/
	private static void latencyLog(String messageCode){
	    // Any value of the property enables it. The message carries the current System.nanoTime,
	    // so the LAT002 and LAT008 entries can be subtracted to get the elapsed time.
	    if (System.getProperty("latency")!= null){
	        Object[] logParams = new Object[]{System.nanoTime()};
	        Log latencyLog = LogFactory.getLog(Latency.class);
	        latencyLog.info(MessageFormatter.formatMessage(
                    null, messageCode, logParams, CafConstants.CAF_MESSAGES));
	    }
	}
}
