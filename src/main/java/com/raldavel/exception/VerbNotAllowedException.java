package com.raldavel.exception;

/**
 * Exception thrown when trying to use an non-allowed HTTP verb
 * 
 */
public class VerbNotAllowedException extends RuntimeException {
	private static final long serialVersionUID = 7396254288122293939L;

	/**
	 * The message is always this fixed text; the rejected verb is not recorded.
	 */
	public VerbNotAllowedException() {
		super("verb not allowed");
	}
}
