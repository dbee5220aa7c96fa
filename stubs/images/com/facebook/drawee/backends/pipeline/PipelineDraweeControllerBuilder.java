/*
 * Stand-in for the image library's controller builder: setImageRequest(request) names the image,
 * setOldController(old) takes the view's current controller, build() builds the controller.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder extends AbstractDraweeControllerBuilder {
	private Uri uri;

	public PipelineDraweeControllerBuilder setImageRequest(Uri request) {
		this.uri = request;
		return this;
	}

	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public DraweeController build() {
		return new DraweeController(this.uri);
	}
}
