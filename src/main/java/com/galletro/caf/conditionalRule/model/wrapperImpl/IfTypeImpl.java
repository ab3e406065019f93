/*
 * Gives a JAXB if clause the IfType interface, reusing ConditionalClauseImpl for condition, rules
 * and nested sets.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;

public class IfTypeImpl extends ConditionalClauseImpl implements ConditionalRuleSet.IfType
{
	public IfTypeImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet.If ifClause)
	{
		super(ifClause);
	}
}
