/*
 * Stand-in for the card library's card with a list of rows. Written from its callers: A() builds the
 * header with a(), runs the init b() and takes the rows from c(); each row is drawn from the layout
 * d() and bound by a(row, view); a tap on a row goes to the listener that the row was given.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	/** A row of the card. */
	public interface c {
		d getListener();
	}

	/** Hears a tap on a row. */
	public interface d {
		void a(c row);
	}

	/** A row with a tap listener. */
	public static class a_3 implements c {
		private d listener;

		public a_3(b_2 parent) {
		}

		public void a(d listener) {
			this.listener = listener;
		}

		@Override
		public d getListener() {
			return this.listener;
		}
	}

	private i header;
	private List<c> rows;

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract int d();

	public abstract View a(c row, View convertView);

	public void A() {
		this.header = a();
		b();
		this.rows = c();
	}

	/**
	 * Whether an empty card shows an empty view; this stand-in shows none either way.
	 */
	public void a(boolean useEmptyView) {
	}

	public i getHeader() {
		return this.header;
	}

	public List<c> getRows() {
		return this.rows;
	}
}
