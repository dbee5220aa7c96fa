/*
 * Stand-in for the card library's card view. Written from its callers: it shows a built card, its
 * header from the header's layout and one view per row from the card's row layout, and sends a tap
 * on a row to that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return this.card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.getHeader().getLayoutId(), this, false);
		card.getHeader().a(header);
		addView(header);
		for (final a_2.c row : card.getRows()) {
			View view = card.a(row, inflater.inflate(card.d(), this, false));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					row.getListener().a(row);
				}
			});
			addView(view);
		}
	}

	/**
	 * Replaces the shown card.
	 */
	public void a(a_2 card) {
		setCard(card);
	}
}
