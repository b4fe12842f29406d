/*
 * A checked failure for openUrl and target binding. toString returns its text, while getMessage
 * stays null.
 */
package me.gall.verdandi;

public class NotSuchTargetException extends Exception {
	private static final long serialVersionUID = 2L;

	private String message;
	
	public NotSuchTargetException(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}

}
