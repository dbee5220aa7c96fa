/*
 * Stand-in for the card library's card with a list of rows. Written from its callers: init() builds
 * the header with initCardHeader(), runs initCard() and takes the rows from initChildren(); each row
 * is drawn from the layout getChildLayoutId() and bound by setupChildView(row, view); a tap on a row
 * goes to the listener that the row was given.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	/** A row of the card. */
	public interface ListObject {
		OnItemClickListener getListener();
	}

	/** Hears a tap on a row. */
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}

	/** A row with a tap listener. */
	public static class DefaultListObject implements ListObject {
		private OnItemClickListener listener;

		public DefaultListObject(Card parent) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public OnItemClickListener getListener() {
			return this.listener;
		}
	}

	private CardHeader header;
	private List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	public abstract View setupChildView(ListObject row, View convertView);

	public void init() {
		this.header = initCardHeader();
		initCard();
		this.rows = initChildren();
	}

	/**
	 * Whether an empty card shows an empty view; this stand-in shows none either way.
	 */
	public void setUseEmptyView(boolean useEmptyView) {
	}

	public CardHeader getHeader() {
		return this.header;
	}

	public List<ListObject> getRows() {
		return this.rows;
	}
}
