// Stand-in for the share SDK's ErrorInfo (cn.pelrito.ytcore): the message a share result carries to a YtShareListener.
package cn.pelrito.ytcore;

public class ErrorInfo {
	private String errorMessage;

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
