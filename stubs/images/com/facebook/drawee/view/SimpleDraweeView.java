/*
 * Stand-in for the image library's image view (it stands in for a renderer). It keeps the controller
 * it is given and shows the app's own images ("res:" URIs); it fetches nothing from the network.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeController getController() {
		return this.controller;
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		if ("res".equals(controller.uri.getScheme())) {
			setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
		} else {
			setImageDrawable(null);
		}
	}
}
