package com.raldavel.engine;

/**
 * What a service answered: the HTTP status and the body as text (null when there was none).
 */
public class Response {

	private int status;
	private String body;

	public Response(int status, String body) {
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}
}
