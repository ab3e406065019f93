package com.galletro.caf.strategy;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.directory.DirectoryService;
import com.galletro.caf.directory.DirectoryServiceException;
import com.galletro.caf.directory.DirectoryServiceFactory;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ELUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class DefaultPropertySubstitutionStrategy implements
        PropertySubstitutionStrategy {

    private Log LOG = LogFactory.getLog(DefaultPropertySubstitutionStrategy.class);
    
    /** Default prefix for placeholders: "${", for Ant-Style */
    public final static String DEFAULT_PLACEHOLDER_PREFIX = "${";

    /** Default suffix for placeholders: "}", for Ant-Style */
    public final static String DEFAULT_PLACEHOLDER_SUFFIX = "}";

    /** System properties are never considered */
    public final static int SYSTEM_PROPERTIES_MODE_NEVER = 0;

    /**
     * System properties are only used to resolve placeholders if they cannot be
     * resolved against the local properties.
     */
    public final static int SYSTEM_PROPERTIES_MODE_FALLBACK = 1;

    /**
     * System properties are used to override any locally defined properties
     */
    public final static int SYSTEM_PROPERTIES_MODE_OVERRIDE = 2;

    /** URL expressions are never considered */
    public final static int URL_EVAL_MODE_NEVER = 0;

    /** A URL expression is only checked if a local property cannot be found */
    public final static int URL_EVAL_MODE_FALLBACK = 1;

    /**
     * URL expression is considered before any local property, allowing it to
     * override.
     */
    public final static int URL_EVAL_MODE_OVERRIDE = 2;

    /** Expressions are never checked */
    public final static int EXPRESSION_EVAL_MODE_NEVER = 0;

    /** Expressions are checked only if local property cannot be found */
    public final static int EXPRESSION_EVAL_MODE_FALLBACK = 1;

    /** Expressions override local properties */
    public final static int EXPRESSION_EVAL_MODE_OVERRIDE = 2;

    /**
     * Set the prefix that a placeholder string starts with. The default is
     * "${".
     */
    private String placeholderPrefix = DEFAULT_PLACEHOLDER_PREFIX;

    /**
     * Set the suffix that a placeholder string ends with. The default is "}",
     * for Ant-style placeholders.
     */
    private String placeholderSuffix = DEFAULT_PLACEHOLDER_SUFFIX;

    /**
     * Set how system properties should be handled.
     * 
     * @see #SYSTEM_PROPERTIES_MODE_NEVER
     * @see #SYSTEM_PROPERTIES_MODE_FALLBACK
     * @see #SYSTEM_PROPERTIES_MODE_OVERRIDE
     */
    private int systemPropertiesMode = SYSTEM_PROPERTIES_MODE_FALLBACK;

    /**
     * Set how expressions should be considered.
     * 
     * @see #EXPRESSION_EVAL_MODE_NEVER
     * @see #EXPRESSION_EVAL_MODE_FALLBACK
     * @see #EXPRESSION_EVAL_MODE_OVERRIDE
     */
    private int expressionEvalMode = EXPRESSION_EVAL_MODE_NEVER;

    /**
     * Set how URL expressions should be considered.
     * 
     * @see #URL_EVAL_MODE_NEVER
     * @see #URL_EVAL_MODE_FALLBACK
     * @see #URL_EVAL_MODE_OVERRIDE
     */
    private int urlEvalMode = URL_EVAL_MODE_FALLBACK;

    /**
     * Set whether to search for a matching environment variable if no
     * corresponding system property could be found.
     */
    private boolean searchSystemEnvironment = true;

    /** Should we ignore placeholders we can't find values for. */
    private boolean ignoreUnresolvablePlaceholders = true;

    /** Prefix that we attach in front of file-base references to the archive */
    private String FILE_PREFIX = "file:";
    
    /**
     * {@inheritDoc}
     */
    public String substitute(Properties properties, String string) {

        return doSubstitute(properties, string, new HashSet<String>());
    }

    /**
     * Returns the expressionEvalMode.
     * 
     * @return the expressionEvalMode
     */
    public int getExpressionEvalMode() {
        return expressionEvalMode;
    }

    /**
     * Sets expressionEvalMode.
     * 
     * @param expressionEvalMode
     *            the expressionEvalMode to set
     */
    public void setExpressionEvalMode(int expressionEvalMode) {
        this.expressionEvalMode = expressionEvalMode;
    }

    /**
     * Inspects/configures whether System properties override automatically.
     * 
     * @return the systemPropertiesMode
     */
    public int getSystemPropertiesMode() {
        return systemPropertiesMode;
    }

    /**
     * Sets systemPropertiesMode, which indicates whether System-maintained
     * properties take precendence over our own (CAF specific) properties
     * 
     * @param systemPropertiesMode
     *            the systemPropertiesMode to set
     */
    public void setSystemPropertiesMode(int systemPropertiesMode) {
        this.systemPropertiesMode = systemPropertiesMode;
    }

    /**
     * Returns the placeholderPrefix.
     * 
     * @return the placeholderPrefix
     */
    public String getPlaceholderPrefix() {
        return placeholderPrefix;
    }

    /**
     * Sets placeholderPrefix.
     * 
     * @param placeholderPrefix
     *            the placeholderPrefix to set
     */
    public void setPlaceholderPrefix(String placeholderPrefix) {
        this.placeholderPrefix = placeholderPrefix;
    }

    /**
     * Returns the placeholderSuffix.
     * 
     * @return the placeholderSuffix
     */
    public String getPlaceholderSuffix() {
        return placeholderSuffix;
    }

    /**
     * Sets placeholderSuffix.
     * 
     * @param placeholderSuffix
     *            the placeholderSuffix to set
     */
    public void setPlaceholderSuffix(String placeholderSuffix) {
        this.placeholderSuffix = placeholderSuffix;
    }

    /**
     * Returns the searchSystemEnvironment.
     * 
     * @return the searchSystemEnvironment
     */
    public boolean isSearchSystemEnvironment() {
        return searchSystemEnvironment;
    }

    /**
     * Sets searchSystemEnvironment.
     * 
     * @param searchSystemEnvironment
     *            the searchSystemEnvironment to set
     */
    public void setSearchSystemEnvironment(boolean searchSystemEnvironment) {
        this.searchSystemEnvironment = searchSystemEnvironment;
    }

    /**
     * Returns the ignoreUnresolvablePlaceholders.
     * 
     * @return the ignoreUnresolvablePlaceholders
     */
    public boolean isIgnoreUnresolvablePlaceholders() {
        return ignoreUnresolvablePlaceholders;
    }

    /**
     * Sets ignoreUnresolvablePlaceholders.
     * 
     * @param ignoreUnresolvablePlaceholders
     *            the ignoreUnresolvablePlaceholders to set
     */
    public void setIgnoreUnresolvablePlaceholders(
            boolean ignoreUnresolvablePlaceholders) {
        this.ignoreUnresolvablePlaceholders = ignoreUnresolvablePlaceholders;
    }

    protected String doSubstitute(Properties properties, String string,
            Set<String> visitedPlaceholders) {

        StringBuffer buf = new StringBuffer(string);
        int startIndex = string.indexOf(placeholderPrefix);
        while (startIndex != -1) {
            int endIndex = findPlaceholderEndIndex(buf, startIndex);
            if (endIndex != -1) {
                String placeholder = buf
                        .substring(startIndex + placeholderPrefix.length(),
                                endIndex);
                String originalPlaceholder = placeholder;
                if (!visitedPlaceholders.add(placeholder)) {
                    throw new RuntimeException(MessageFormatter.formatMessage(
                            null, "EXP_CAF0022", new String[] { placeholder },
                            CafConstants.CAF_MESSAGES));
                }
                // Recursive invocation, parsing placeholders contained in
                // the placeholder key.
                placeholder = doSubstitute(properties, placeholder,
                        visitedPlaceholders);
                // Now obtain the value for the fully resolved key...
                String propVal = resolvePlaceholder(placeholder, properties,
                        systemPropertiesMode, expressionEvalMode, urlEvalMode);
                if (propVal != null) {
                    // Recursive invocation, parsing placeholders contained in
                    // the
                    // previously resolved placeholder value.
                    propVal = doSubstitute(properties, propVal,
                            visitedPlaceholders);
                    buf.replace(startIndex, endIndex
                            + placeholderSuffix.length(), propVal);
                    startIndex = buf.indexOf(placeholderPrefix, startIndex
                            + propVal.length());
                } else {
                    if (this.ignoreUnresolvablePlaceholders) {
                        // Proceed with unprocessed value.
                        startIndex = buf.indexOf(placeholderPrefix, endIndex
                                + placeholderSuffix.length());
                    } else {
                        throw new RuntimeException(MessageFormatter
                                .formatMessage(null, "EXP_CAF0024",
                                        new String[] { placeholder },
                                        CafConstants.CAF_MESSAGES));
                    }
                }

                visitedPlaceholders.remove(originalPlaceholder);
            } else {
                startIndex = -1;
            }
        }

        return buf.toString();
    }
    
    protected String resolvePlaceholder(String placeholder, Properties props,
            int sysPropertiesMode, int expressionMode, int urlMode) {
        String propVal = null;
        if (sysPropertiesMode == SYSTEM_PROPERTIES_MODE_OVERRIDE) {
            propVal = resolveSystemProperty(placeholder);
        }
        if ((propVal == null) && (urlMode == URL_EVAL_MODE_OVERRIDE)) {
            propVal = evaluateURL(placeholder);
        }
        if ((propVal == null)
                && (expressionMode == EXPRESSION_EVAL_MODE_OVERRIDE)) {
            propVal = evaluateExpression(placeholder);
        }
        if (propVal == null) {
            propVal = resolvePlaceholder(placeholder, props);
        }
        if ((propVal == null)
                && (expressionMode == EXPRESSION_EVAL_MODE_FALLBACK)) {
            propVal = evaluateExpression(placeholder);
        }
        if ((propVal == null) && (urlMode == URL_EVAL_MODE_FALLBACK)) {
            propVal = evaluateURL(placeholder);
        }
        if ((propVal == null)
                && (sysPropertiesMode == SYSTEM_PROPERTIES_MODE_FALLBACK)) {
            propVal = resolveSystemProperty(placeholder);
        }
        return propVal;
    }

    private String evaluateURL(String placeholder) {

        // Strip off any white-space
        int limit = placeholder.length();
        int start = 0;
        while ((limit > 0) && (placeholder.charAt(limit - 1) <= ' ')) {
            limit--; // eliminate trailing whitespace
        }
        while ((start < limit) && (placeholder.charAt(start) <= ' ')) {
            start++; // eliminate leading whitespace
        }

        // Find the position of the format prefix
        int colonIndex = placeholder.indexOf(':');
        if(colonIndex < 0) return null;
        
        // Parse, looking for the paar protocol...
        String protocol = placeholder.substring(start, colonIndex);
        if ((protocol == null) || !protocol.equalsIgnoreCase("paar"))
            return null;
        
        // Subtract any slashes in front of the path
        start = colonIndex + 1;
        if ((start <= limit - 2) && (placeholder.charAt(start) == '/')
                && (placeholder.charAt(start + 1) == '/')) {
            start += 2; // eliminate // following :
        }

        // Yes, it is a paar: expression. Obtain the part we're concerned about
        String file = placeholder.substring(start, limit);

        try {

            // Obtain the directory service
            DirectoryService ds = DirectoryServiceFactory.getInstance();

            if (ds == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(MessageFormatter.formatMessage(null, "CAF019",
                            new String[] { placeholder },
                            CafConstants.CAF_MESSAGES));
                }

                // We don't have a dir service. Return null.
                // NOTE: do not throw an exception or die. This is to support
                // an environment running within PAAR that may not be perfectly
                // configured at all times.
                return null;
            }

            File archiveFile = ds.getFile(file);

            if (LOG.isDebugEnabled()) {
                LOG.debug(MessageFormatter.formatMessage(null, "CAF020",
                        new String[] { placeholder,
                                archiveFile.getCanonicalPath() },
                        CafConstants.CAF_MESSAGES));
            }

            // We have the file, so use that.
            String canonicalPath = archiveFile.getCanonicalPath();
            if (canonicalPath.startsWith(FILE_PREFIX)) return canonicalPath;

            // this will be the normal result...
            return FILE_PREFIX + "///" + canonicalPath;

        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(MessageFormatter.formatMessage(null, "CAF900", null,
                        CafConstants.CAF_MESSAGES), e);
            }
            return null;
        } catch (DirectoryServiceException e) {
            return null;
        }
    }

    protected String evaluateExpression(String placeholder) {
        String answer = null;
        String candidateExpr = "${" + placeholder + "}";
        try {
            answer = ELUtils.evaluateExpression(candidateExpr).toString();
        } catch (Exception e) {
            // Unresolveable expressions don't need exceptions, they simply
            // fall
            // into the circumstances of unresolved properties
        }
        return answer;

    }

    protected String resolveSystemProperty(String key) {
        try {
            String value = System.getProperty(key);
            if (value == null && searchSystemEnvironment) {
                value = System.getenv(key);
            }
            return value;
        } catch (Throwable ex) {
            return null;
        }
    }

    protected String resolvePlaceholder(String placeholder, Properties props) {
        // Added to support nulls when Properties objects are not present
        // example when working with
        // simple beans.
        if (props == null) {
            return null;
        }
        return props.getProperty(placeholder);
    }

    protected int findPlaceholderEndIndex(StringBuffer buf, int startIndex) {
        int index = startIndex + this.placeholderPrefix.length();
        int withinNestedPlaceholder = 0;
        while (index < buf.length()) {
            if (StringUtils.substringMatch(buf, index, this.placeholderSuffix)) {
                if (withinNestedPlaceholder > 0) {
                    withinNestedPlaceholder--;
                    index = index + this.placeholderSuffix.length();
                } else {
                    return index;
                }
            } else if (StringUtils.substringMatch(buf, index,
                    this.placeholderPrefix)) {
                withinNestedPlaceholder++;
                index = index + this.placeholderPrefix.length();
            } else {
                index++;
            }
        }
        return -1;
    }
}
