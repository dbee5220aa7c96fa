/*
 * Stand-in for the card library's base card. Written from its callers: a card keeps the context it
 * was made with.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
	private final Context context;

	public Card(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}
}
