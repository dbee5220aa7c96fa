/*
 * Stand-in for the card library's base card (the real library is called by obfuscated names that no
 * served release has). Written from its callers: a card keeps the context it was made with.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
	private final Context context;

	public b_2(Context context) {
		this.context = context;
	}

	public Context m() {
		return this.context;
	}
}
