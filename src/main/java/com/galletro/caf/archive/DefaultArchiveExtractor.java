/*
 * Chooses how to build an ExtractedArchive from the parameter map. It requires a non-empty
 * stagingDirectory entry, then dispatches on the type of archiveSource, deriving an archive name
 * only when that source is a path string.
 */
package com.galletro.caf.archive;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.util.MessageFormatter;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Default extractor to extract the archive provided before processing further.
 */
public class DefaultArchiveExtractor implements ArchiveExtractor {

    @Override
    public Archive extractArchive(Map<String, Object> parameters) throws CafArchiveException {
        String stagingDirectory = (String)parameters.get("stagingDirectory");
        if(null == stagingDirectory || stagingDirectory.length() == 0){
            //Throw an exception if the staging directory path  is not provided.
            throw new CafArchiveException(MessageFormatter.formatMessage(null, "ARC004", 
                    new String[]{stagingDirectory}, CafConstants.CAF_MESSAGES));
        }
        
        Object obj = parameters.get("archiveSource");

        //If the obj is a URL or an input stream use it to extract the archive
        if(obj instanceof URL || obj instanceof InputStream){
            // The static type Object selects the Object constructor, which reads the name from the
            // archiveName parameter, so the null passed here is ignored.
            return new ExtractedArchive(obj, stagingDirectory, parameters, null);
        } else if(obj instanceof String){
            //Use the archive path to extract the archive
            String archivePath = (String)obj;
            String archiveName = null;

            //Get the start of the archive file extention
            int fileNameExtStart = archivePath.lastIndexOf('.');
            //Get the '/' index in file path
            int lastIndexOfSlash = archivePath.lastIndexOf('/');
            //Get the '\' index in file path
            int lastIndexOfBackslash = archivePath.lastIndexOf('\\');
            // A name without an extension (no dot after the last separator) is taken whole.
            if(fileNameExtStart <= Math.max(lastIndexOfSlash, lastIndexOfBackslash)){
                fileNameExtStart = archivePath.length();
            }
            //Check the position of '/' and '\\' in archive path
            // Check and get the name of the archive
            if(lastIndexOfSlash == -1 && lastIndexOfBackslash == -1){
                // With no separator the name is everything before the last dot, e.g. orders.paar
                // gives orders.
                archiveName = archivePath.substring(0, fileNameExtStart);
            }
            else if(lastIndexOfSlash < lastIndexOfBackslash){
                // The last separator is a backslash: C:\app\orders.paar and C:/dist\orders.paar
                // give orders.
                archiveName = archivePath.substring(lastIndexOfBackslash + 1, fileNameExtStart);
            }
            else{
                // The last separator is a slash: /app/orders.paar gives orders.
                archiveName = archivePath.substring(lastIndexOfSlash + 1, fileNameExtStart);
            }
            // The String cast selects the path constructor; passing obj uncast would pick the
            // Object one instead.
            return new ExtractedArchive((String)obj, stagingDirectory, parameters, archiveName);
        } else{
            //Do not proceed if neither a URL, an input stream nor an archive file path is specified.
            throw new CafArchiveException(MessageFormatter.formatMessage(null, "ARC005", null, 
                    CafConstants.CAF_MESSAGES));
        }
    }
}
