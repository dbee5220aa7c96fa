/*
 * Stand-in for the card library's card header. Written from its callers: a header has a layout and a
 * title, and binds the inflated layout in a(View).
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	private final int layoutId;
	protected String A;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return this.layoutId;
	}

	public void a(String title) {
		this.A = title;
	}

	public void a(View view) {
	}
}
