package com.braletro.vidoctopus.auth.vine;

/**
 * A failed Vine request: the body of a non-200 reply, or a local error with its message.
 */
public class VineError {

	private int code;
	private String error;

	public void setCode(int code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
