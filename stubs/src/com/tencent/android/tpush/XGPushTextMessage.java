package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push (not served by any registry): a received message.
 */
public class XGPushTextMessage {
	private final String title, content, customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** the custom key-values, a JSON object as text */
	public String getCustomContent() {
		return customContent;
	}
}
