/**
 * Gives the JAXB classes in this package their default XML namespace.
 */
@XmlSchema(namespace = "http://www.galletro.com/1PA/conditional/1.0")
package com.galletro.caf.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlSchema;
