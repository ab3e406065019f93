package com.galletro.caf.context.impl;

import com.galletro.caf.context.RefreshContext;

/* (non-Javadoc)
 * @see com.galletro.caf.context.RefreshContext
 */
public class DefaultRefreshContext implements RefreshContext {

}
