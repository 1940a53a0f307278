/*
 * Holds a tag, a function name, a parameter string and a current id. All values are set once in
 * the constructor and are only read through getters.
 */
package com.torderix.metro.base.webview;

public class H5ObjCallbackEvent {
	private String tag, functionName, param;
	private long currentId;

	public H5ObjCallbackEvent(String tag, String functionName, String param, long currentId) {
		this.tag = tag;
		this.functionName = functionName;
		this.param = param;
		this.currentId = currentId;
	}

	public String getTag() {
		return tag;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getParam() {
		return param;
	}

	public long getCurrentId() {
		return currentId;
	}
}
