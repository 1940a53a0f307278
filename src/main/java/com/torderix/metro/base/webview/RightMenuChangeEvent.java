package com.torderix.metro.base.webview;

import java.util.List;

/**
 * Holds a list of option strings, a title and an id, fixed at construction. getOptions returns the
 * stored list reference, so callers share it.
 */
public class RightMenuChangeEvent {
	private List<String> options;
	private String title;
	private long currentId;


	public RightMenuChangeEvent(List<String> options, String title, long currentId) {
		this.options = options;
		this.title = title;
		this.currentId = currentId;
	}

	public List<String> getOptions() {
		return options;
	}

	public String getTitle() {
		return title;
	}

	public long getCurrentId() {
		return currentId;
	}
}
