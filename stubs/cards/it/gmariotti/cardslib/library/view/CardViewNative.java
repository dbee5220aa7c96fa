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

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard() {
		return this.card;
	}

	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.getHeader().getLayoutId(), this, false);
		card.getHeader().setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : card.getRows()) {
			View view = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					row.getListener().onItemClick(row);
				}
			});
			addView(view);
		}
	}

	/**
	 * Replaces the shown card.
	 */
	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
