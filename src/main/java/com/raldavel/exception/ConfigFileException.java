package com.raldavel.exception;

/**
 * Exception thrown when there is a configuration issue
 * 
 */
public class ConfigFileException extends RuntimeException {
	private static final long serialVersionUID = -3386389117652132805L;

	/**
	 * Keeps the given exception as the cause, so its stack trace survives.
	 */
	public ConfigFileException(Exception e) {
		super(e);
	}

	public ConfigFileException() {
	}
}
