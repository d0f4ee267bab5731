// Stand-in for the share SDK's KaixinError (cn.pelrito.ytcore.kaixin): an error answer of the Kaixin API.
package cn.pelrito.ytcore.kaixin;

public class KaixinError {
	private final int errorCode;
	private final String error;
	private final String request;
	private final String response;

	public KaixinError(int errorCode, String error, String request, String response) {
		this.errorCode = errorCode;
		this.error = error;
		this.request = request;
		this.response = response;
	}
}
