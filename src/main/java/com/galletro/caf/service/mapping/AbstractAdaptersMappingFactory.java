package com.galletro.caf.service.mapping;

import com.galletro.caf.util.factory.GenericObjectFactory;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingParser;

/**
 * Abstract class to provide getters and setters for the two instance variables 
 * that are shared by the {@code DefaultMapperFactory} and {@code DefaultMappingParserFactory}
 */
public abstract class AbstractAdaptersMappingFactory<T> implements GenericObjectFactory<T> {
	
    private ExpressionContextFactoryHelper helper;    
    private MappingFramework mappingFramework;

	/**
	 * Empty implementation.  Subclasses that need
	 * some logic to be applied should override this method.
	 * @return true
	 */
	public boolean destroyObject(T object) throws Exception {		
		return true;
	}
	
	/**
	 * Public setter for the expression context factory helper used to create instances of
	 * {@code MappingParser} in the concrete subclass
	 * @param helper The helper containing the resolvers, methods and variable for expression
	 * evaluation
	 */
	public void setExpressionContextFactoryHelper(ExpressionContextFactoryHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Protected getter for the expression context factory helper
	 * @return helper
	 */
	protected ExpressionContextFactoryHelper getExpressionContextFactoryHelper() {
		return helper;
	}
	
	/**
	 * Public setter for the mapping framework used to create instances of {@code Mapper} in the
	 * concrete subclasses.
	 * @param mappingFramework
	 */
	public void setMappingFramework(MappingFramework mappingFramework){
		this.mappingFramework = mappingFramework;
	}
	
	/**
	 * Protected getter for the mapping framework
	 * @return the mapping framework
	 */
	protected MappingFramework getMappingFramework(){
		return mappingFramework;
	}
	
    /**
	 * Factory for creating instances of the default implementation of {@code MappingParser}
	 */
	public static class DefaultMappingParserFactory extends AbstractAdaptersMappingFactory<MappingParser> {

		public DefaultMappingParserFactory(ExpressionContextFactoryHelper helper) {
            setExpressionContextFactoryHelper(helper);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public MappingParser createObject() throws Exception {			
			return new DefaultMappingParser(getExpressionContextFactoryHelper());
		}

	}
	
	/**
	 * Factory for creating instances of the default implementation of {@code Mapper}
	 */
	public static class DefaultMapperFactory extends AbstractAdaptersMappingFactory<Mapper> {		

		public DefaultMapperFactory(MappingFramework mf) {
            setMappingFramework(mf);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public Mapper createObject() throws Exception {
			return new DefaultMapper(getMappingFramework());
		}
	}
}
