/*
 * Stand-in for the image library's URI helper: getUriForResourceId(id) is the "res:" URI of one of
 * the app's drawables.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {
	private UriUtil() {
	}

	public static Uri getUriForResourceId(int resourceId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
	}
}
