package com.galletro.caf.service.spring;

import com.galletro.caf.strategy.PropertySubstitutionStrategy;

import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Substitutes the placeholders of a Spring configuration document before Spring parses it: every
 * attribute value and every text or CDATA value is passed through the substitution strategy with
 * the init properties.
 */
public class PropertyPlaceholderPreprocessor implements StrategyProcessor {

    private final Properties properties;

    private final PropertySubstitutionStrategy strategy;

    public PropertyPlaceholderPreprocessor(final Properties properties, final PropertySubstitutionStrategy strategy) {
        this.properties = properties;
        this.strategy = strategy;
    }

    @Override
    public void preprocess(final Node node) {
        switch (node.getNodeType()) {
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
            node.setNodeValue(strategy.substitute(properties, node.getNodeValue()));
            return;
        case Node.ELEMENT_NODE:
            final NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                final Attr attr = (Attr) attributes.item(i);
                attr.setValue(strategy.substitute(properties, attr.getValue()));
            }
            break;
        default:
            break;
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            preprocess(children.item(i));
        }
    }

    @Override
    public void postprocess(final Node node) {
        // nothing to do after parsing
    }
}
