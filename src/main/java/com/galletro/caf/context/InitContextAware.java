package com.galletro.caf.context;

/**
 * Implemented by components that receive the initContext.
 */
public interface InitContextAware {
    public void setInitContext(InitContext initContext);
    public InitContext getInitContext();
}
