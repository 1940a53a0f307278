package com.torderix.metro.base.webview;

/**
 * Holds the outcome of a share (a success flag, a result string and an id), set once in the
 * constructor and exposed by getters.
 */
public class ShareCallbackEvent {

	private boolean success;
	private String result;
	private long currentId;

	public ShareCallbackEvent(boolean success, String result, long currentId) {
		this.success = success;
		this.result = result;
		this.currentId = currentId;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getResult() {
		return result;
	}

	public long getCurrentId() {
		return currentId;
	}
}
