package com.galletro.caf.strategy;

import java.util.Properties;

/**
 * This class defines the strategy contract applied to every substitution class
 * resolving placholders with actual substitution values.
 * <p>
 * 
 * This strategy enables substitutions to define specific behaviors
 * such as, determining if property substitution is executed recursively,
 * obtained from a logic provider when visible to the system, or defaulted by
 * system environment etc.
 * </p>
 * 
 * It therefore enables custom placeholders implementors to define the speicifc
 * resolving behavior appropriate to their need.
 * 
 * @see <code>com.galletro.caf.strategy.DefaultPropertySubstitutionStrategy</code>
 *      for a default strategy implementation providing a basic substitution
 *      solution.
 */
public interface PropertySubstitutionStrategy {
    /**
     * The PropertySubstitutionStrategy interface allows definition of the
     * method for which the substitution implementor performs the actual
     * replacement of the placehoilder value(s) within the source string. As
     * implied by the method name, the strategy determined by the implementation
     * is to resolve placeholders as obtained in the Properties argument into a
     * returnable String result. <code>String</code>
     * 
     * @param properties
     *            A Properies instance used in obtaining the placeholder
     *            replacement values for key replacement in the src param
     *            String.
     * @param src
     *            A String instance for which termed key values within this
     *            argument are identified and replaced with the destined value
     *            obtained from the strategy.
     * 
     * @return Returns the String instance populated with Properties keyed
     *         values.
     */
    public String substitute(Properties properties, String src);
}
