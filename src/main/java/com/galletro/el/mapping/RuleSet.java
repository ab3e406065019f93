package com.galletro.el.mapping;

/**
 * The rules of one mapping stage (input, output or fault).
 */
public interface RuleSet {
}
