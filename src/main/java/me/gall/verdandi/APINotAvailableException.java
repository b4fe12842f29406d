/*
 * A checked failure from APIBridge lookups. toString returns its text, while getMessage stays
 * null.
 */
package me.gall.verdandi;

public class APINotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	private String message;
	
	public APINotAvailableException(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}

}
