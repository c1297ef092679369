package com.raldavel.processor;

import com.raldavel.service.Service;

/**
 * A mechanism to execute custom code after a client request has been parsed
 * 
 * 
 */
public interface Preprocessor {

	/**
	 * Execute custom code before the service is called
	 * 
	 * @param service
	 *            the service requested by the client
	 * @return true if other preprocessors should be executed
	 */
	boolean preprocess(Service service);
}
