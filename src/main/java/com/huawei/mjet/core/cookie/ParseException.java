/*
 * Unchecked exception carrying a response string; only this package can create it.
 */
package com.huawei.mjet.core.cookie;

public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public String response = null;
	ParseException(String response) { this.response= response; }
}
