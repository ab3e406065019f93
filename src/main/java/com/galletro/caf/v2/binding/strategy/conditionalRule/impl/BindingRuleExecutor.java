package com.galletro.caf.v2.binding.strategy.conditionalRule.impl;

import com.galletro.caf.exception.CafException;
import com.galletro.caf.ruleEngine.ConditionalRuleEngineException;
import com.galletro.caf.ruleEngine.RuleEngineContext;
import com.galletro.caf.ruleEngine.RuleExecutor;
import com.galletro.caf.v2.binding.strategy.cafProcessor.RuleBasedBindingStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRule;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRuleSetBean;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl.BindingRuleWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is a class which applies a binding rule against a message. The rule can either bind from the request message to the processor,
 * from the processor to the request service response, or from the processor to the request service fault. 
 *
 */
public class BindingRuleExecutor implements RuleExecutor {
	
	 private static final transient Log LOG = LogFactory.getLog(BindingRuleExecutor.class);

	    /**
	     * Apply the binding rule against the request message to either invoke the processor, set the service response
	     * or set the service fault, depending on the bind rule location type.
	     *
	     * @param context - the RuleEngineContext
	     *                   holding the StrategyContext and the RuleBasedBindingStrategy.
	     * @param object - the binding rule object that contains the data for the rule.
	     *
	     * @throws ConditionalRuleEngineException - if anything goes wrong while evaluating conditions or setting
	     * values on the context
	     */
	@Override
	public void executeRule(RuleEngineContext context, Object object) throws ConditionalRuleEngineException {
		
		// Handle all the validations of context.
		
		if (context.getObject(StrategyContext.class) == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("StrategyContext is not available on RuleEngineContext.");
            }
            return;
        }
		
		if (!(context.getObject(StrategyContext.class) instanceof StrategyContext)) {
		    if (LOG.isDebugEnabled()) {
		        LOG.debug("StrategyContext is not the correct instance on RuleEngineContext.");
		    }
		    return;
		}
		
		if (context.getObject(RuleBasedBindingStrategy.class) == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("RuleBasedBindingStrategy is not available on RuleEngineContext.");
            }
            return;
        }
		
		if (!(context.getObject(RuleBasedBindingStrategy.class) instanceof RuleBasedBindingStrategy)) {
		    if (LOG.isDebugEnabled()) {
		        LOG.debug("RuleBasedBindingStrategy is an instanceof " + context.getObject(RuleBasedBindingStrategy.class).getClass() + 
		                    " but should be RuleBasedBindingStrategy instead.");
		    }
		    return;
		}
		StrategyContext strategyContext = (StrategyContext)context.getObject(StrategyContext.class);
		
		RuleBasedBindingStrategy strategy = (RuleBasedBindingStrategy)context.getObject(RuleBasedBindingStrategy.class);
		
        
        if (object == null) {
            return;
        }
          
        Object brObj = convertToBindingRule(object);
        if (brObj instanceof BindingRule) {
            executeBindingRule(strategyContext, strategy, (BindingRule)brObj);

        }
        else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("BindingRule is of instance " + brObj.getClass() + ". com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRule is expected.");
            }
        }
	}

	
	protected Object executeBindingRule(StrategyContext strategyContext, RuleBasedBindingStrategy strategy, BindingRule binding) throws ConditionalRuleEngineException {
        LOG.debug("Applying request binding rule with 'from value' : " + binding.getFrom().getValue()
                  + " , 'from valueType' " + binding.getFrom().getValueType() 
                  + " , 'to value' " + binding.getTo().getValue()
                  + " , 'to valueType' " + binding.getTo().getValueType());
       
       try {
           Object value = strategy.executeFrom(binding.getFrom().getValueType(), 
                                       binding.getFrom().getValue(), strategyContext);
                      
           strategy.executeTo(binding.getTo().getValueType(), binding.getTo().getValue(),
                                                                         value, strategyContext);
           
           return value;
       } catch (CafException e) {
           throw new ConditionalRuleEngineException("Exception");
       }

    }
		
	  private ApplicationContext getApplicationContext(RuleEngineContext context) {
	        return (ApplicationContext)context.getObject(ApplicationContext.class);
	    }
	  
	  protected Element getFirstChild(Element el) {
	        Node n = el.getFirstChild();
	        while (n != null && Node.ELEMENT_NODE != n.getNodeType()) {
	            n = n.getNextSibling();
	        }
	        if (n == null) {
	            return null;
	        }
	        return (Element)n;
	    }
	  
private BindingRuleSetBean getBindingRuleSetBean(Object object, RuleEngineContext context) {
      
      if (object == null) {
          return null;
      }
      
      if (!(object instanceof Element)) {
          return null;
      }
      
      Element el = (Element)object;
      el = getFirstChild(el);
      
      String localName = el.getLocalName();   
      
      // A <ref> element points to a BindingRuleSetBean in the application context.
      if ("ref".equals(localName)) {
          String beanName = el.getAttribute("bean");
          
          if (beanName == null) {
              throw new IllegalStateException("<ref> elements must have a \"bean\" attribute!");
          }
          
          ApplicationContext appContext = getApplicationContext(context); 
          return appContext.getBean(beanName, BindingRuleSetBean.class);
      }
      
      return null;
      
      
  } 
	
	 protected Object convertToBindingRule(Object object) {
        BindingRuleWrapper brWrap = new BindingRuleWrapper(object);
        return brWrap.getBindingRule();
    }
}
