/* Stand-in for the analytics wrapper's user description: id, type and options as given. */
package com.yandex.android.appanalytics;

import java.util.Map;

public class UserInfo {
	private final String mId;
	private final String mType;
	private final Map<String, String> mOptions;

	public UserInfo(String id, String type, Map<String, String> options) {
		mId = id;
		mType = type;
		mOptions = options;
	}

	public String getId() {
		return mId;
	}

	public String getType() {
		return mType;
	}

	public Map<String, String> getOptions() {
		return mOptions;
	}
}
