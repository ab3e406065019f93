/*
 * Holds a wrapped RuleSet together with the Spring ApplicationContext; both fields stay null until
 * their setters run.
 */
package com.galletro.caf.conditionalRule.model;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RuleSetBean implements ApplicationContextAware
{
        private RuleSet ruleSet;
        
        private ApplicationContext context;
        
        public void setRuleSet(RuleSet ruleSet)
        {
                this.ruleSet = ruleSet;
        }
        
        public RuleSet getRuleSet()
        {
                return this.ruleSet;
        }
        
        /**
         * Spring calls this on beans it creates, before init callbacks, so the context is null
         * only for instances built outside Spring.
         */
        public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
        {
                context = applicationContext;
        }
        
        public ApplicationContext getApplicationContext()
        {
                return context;
        }
}
