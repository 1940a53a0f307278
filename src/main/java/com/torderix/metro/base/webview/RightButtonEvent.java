package com.torderix.metro.base.webview;

/**
 * Holds a button label and an id in package-visible fields, with no getters.
 */
public class RightButtonEvent {

	String btnText;
	long currentId;

	public RightButtonEvent(String btnText, long currentId) {
		this.btnText = btnText;
		this.currentId = currentId;
	}


}
