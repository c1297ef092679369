package com.raldavel.util;

/**
 * Utility class to help in generate proper mime type headers
 * 
 */
public class MimeTypes {

	/**
	 * JSON mime type
	 */
	public static final String JSON = "application/json";

	/**
	 * XML mime type
	 */
	public static final String XML = "application/xml";
}
