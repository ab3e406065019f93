/*
 * Selects the child run order for NestedBindingStrategy: REVERSE reverses it only in OUT mode, and
 * value() returns the constant's own name.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

/**
 * Order in which a NestedBindingStrategy runs its child strategies for the response (OUT) flow.
 * SAME runs them in the order they were added; REVERSE runs them from the end of the child list.
 */

public enum ResponseFlowStyle {
    SAME("SAME"),
    REVERSE("REVERSE");

    private final String value;

    ResponseFlowStyle(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
