package com.raldavel.processor;

import com.raldavel.engine.Response;
import com.raldavel.service.Service;

/**
 * A mechanism to execute custom code before a response is sent to the client
 * 
 * 
 */
public interface Postprocessor {

	/**
	 * stop the process execution
	 */
	int POST_STOP = 0;

	/**
	 * continue the process
	 */
	int POST_CONTINUE = 2;

	/**
	 * return to processing the service
	 */
	int POST_RETRY = 1;

	/**
	 * Execute custom code just before the service is sent to the client
	 * 
	 * @param service
	 *            the service requested by the client
	 * @param response
	 *            the final response
	 * @param session
	 * @return A flag that controls the flow of the pre/post processors.
	 */
	int postprocess(Service service, Response response, int session);
}
