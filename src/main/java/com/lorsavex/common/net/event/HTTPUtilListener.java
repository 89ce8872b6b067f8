/*
 * Receives HTTP request events: start, response body, or error message.
 */
package com.lorsavex.common.net.event;

public interface HTTPUtilListener {
	public void HTTPStart();
	public void HTTPComplete(String result);
	public void HTTPError(String err);
}
