/**
 * Sets the binding XML namespace as the default for this package.
 */
@XmlSchema(namespace = "http://www.galletro.com/1PA/binding/1.0")
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlSchema;
