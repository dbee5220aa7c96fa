/*
 * Stand-in for the image library's controller: the image that a view is to show, by its URI.
 */
package com.facebook.drawee.view;

import android.net.Uri;

public final class ImageController {
	public final Uri uri;

	public ImageController(Uri uri) {
		this.uri = uri;
	}
}
