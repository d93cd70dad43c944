package com.zthdev.net.util;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): the answer of
 * ZHttpGetRequest/ZHttpPostRequest.doRequest, called on the main thread.
 */
public interface ResponseListener {
	void onSuccess(String response);

	void onFailure();
}
