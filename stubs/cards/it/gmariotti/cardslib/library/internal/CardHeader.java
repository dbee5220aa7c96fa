/*
 * Stand-in for the card library's card header. Written from its callers: a header has a layout and a
 * title, and binds the inflated layout in setupInnerViewElements(View).
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	private final int layoutId;
	protected String mTitle;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return this.layoutId;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setupInnerViewElements(View view) {
	}
}
