/*
 * Request callbacks: init, then a response or an error, tagged by command byte.
 */
package com.dormemex.leeanlian.net;

public interface WebServicesListener {
	public void init();
	public void doResponse(byte byteCommand, String response);
	public void doError(byte byteCommand,String msg);
}
