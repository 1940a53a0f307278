/*
 * Carries a button label and the id it belongs to, in package-visible fields.
 */
package com.torderix.metro.base.webview;

public class FragmentRightButtonEvent {

	String btnText;
	long currentId;

	public FragmentRightButtonEvent(String btnText, long currentId) {
		this.btnText = btnText;
		this.currentId = currentId;
	}


}
