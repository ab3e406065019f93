package com.galletro.el.expression.foreach;

/**
 * Holds the current element of an iteration; a resolver that receives one stores the element,
 * not the holder.
 */
public class EachValueHolder {

	private Object value;

	public EachValueHolder(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
