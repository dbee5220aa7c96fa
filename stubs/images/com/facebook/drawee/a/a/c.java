/*
 * Stand-in for the image library's controller builder: a(request) names the image, a(old) takes the
 * view's current controller, c() builds the controller.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.view.ImageController;

public class c extends com.facebook.drawee.c.b_2 {
	private Uri uri;

	public c a(Uri request) {
		this.uri = request;
		return this;
	}

	public c a(ImageController oldController) {
		return this;
	}

	public ImageController c() {
		return new ImageController(this.uri);
	}
}
