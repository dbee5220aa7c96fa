/*
 * Stand-in for the image library's image view (it stands in for a renderer). It keeps the controller
 * it is given and shows the app's own images ("res:" URIs); it fetches nothing from the network.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
	private ImageController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageController getController() {
		return this.controller;
	}

	public void setController(ImageController controller) {
		this.controller = controller;
		if ("res".equals(controller.uri.getScheme())) {
			setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
		} else {
			setImageDrawable(null);
		}
	}
}
