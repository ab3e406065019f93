/*
 * Empty subclass of Jettison's JSONArray that adds no fields or behaviour of its own.
 */
package com.galletro.caf.camel.component.oe.rest;

import org.codehaus.jettison.json.JSONArray;

public class JSDateArray extends JSONArray {
}
