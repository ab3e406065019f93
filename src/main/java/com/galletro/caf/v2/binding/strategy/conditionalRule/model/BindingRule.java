package com.galletro.caf.v2.binding.strategy.conditionalRule.model;

/**
 * This class represent one individual binding rule. An object of this class has a source attribute of type BindLocationType, 
 * and a destination attribute of type BindLocationType;
 *
 */
public interface BindingRule {

	BindLocationType getFrom();

	void setFrom(BindLocationType value);

	BindLocationType getTo();

	void setTo(BindLocationType value);

}
