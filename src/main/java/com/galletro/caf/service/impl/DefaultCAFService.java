/*
 * Exposes CafServiceImpl's behaviour unchanged under another class name.
 */
package com.galletro.caf.service.impl;

public class DefaultCAFService extends CafServiceImpl {

}
