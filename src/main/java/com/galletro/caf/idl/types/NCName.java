package com.galletro.caf.idl.types;

import org.apache.xerces.util.XMLChar;

/**
 * 
 * Lexical representation:<br>
 * <pre>
 *    NCName ::= (Letter | '_') (NCNameChar)*   (an XML Name, minus the ":")
 * </pre>
 * <br>
 * Examples of lexical spaces:<br>
 * <pre>
 *      NCName
 * </pre>
 * <br>
 */
public class NCName {
	public static boolean isValid( String stValue) {
        boolean bValid = true;
        for (int scan=0; scan < stValue.length(); scan++) {
            if (scan == 0) {
                bValid = XMLChar.isNCNameStart(stValue.charAt(scan));
            } else {
            	bValid = XMLChar.isNCName(stValue.charAt(scan));
            }
            if (!bValid) {
                break;
            }
        }
        
        return bValid;
    } // isValid

	private String fValue = null;

	/**
	 * The constructor.
	 * 
	 * @param value The string value of the <c>NCName</c>.
	 * @throws IllegalArgumentException if the specified string does not represent
	 *         a valid <c>NCName</c>. 
	 */
	public
	NCName(String value)
	{
		if ( value == null )
			throw new IllegalArgumentException( );

		setValue( value );
	}

	/**
	 * Sets the value of this <c>NCName</c> instance.
	 * 
	 * @param value The string value of the <c>NCName</c>.
	 * @throws IllegalArgumentException if the specified string does not represent
	 *         a valid <c>NCName</c>. 
	 */
	public void 
	setValue(String value)
	{
		if ( !isValid(value) ) {
			throw new IllegalArgumentException(
				"The string \"" + value + "\" " +
				"does not represent a valid NCName." );
		}

		fValue = value;
	}

	/**
	 * Returns the string representation of this <c>NCName</c> instance.
	 * 
	 * @return The string representation of this <c>NCName</c> instance.
	 */
	public String
	toString()
	{
		return fValue;
	}

	/**
	 * Compares this <c>NCName</c> with the specified object for equality.
     * 
     * @param that The object to be compared with this <c>NCName</c>.
	 * 
	 * @return <c>true</c> if this <c>NCName</c> is equals to the specified
	 *         object; <c>false</c> otherwise.
	 */
	public boolean
	equals( Object that )
	{
		if ( this == that )
			return true;

		if ( !(that instanceof NCName) )
			return false;

		NCName thatN = (NCName)that;

		if ( fValue == null && thatN.fValue == null )
			return true;

		if ( fValue != null && thatN.fValue != null && fValue.equals(thatN.fValue) )
			return true;

		return false;
	}

	/**
	 * Produces a hash code for this <c>NCName</c>.
	 * 
	 * @return A hash code for this <c>NCName</c>.
	 */
	public int
	hashCode()
	{
		return fValue.hashCode();
	}
}
