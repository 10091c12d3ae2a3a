package com.tallavia.work.ui.message;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the tests read off the screens. */
public final class Views {

	/** The rows of a list's own adapter (without the list's headers and footer), as the adapter draws them. */
	public static List<View> rows(View list) {
		ListAdapter adapter = ((ListView) list).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, (ListView) list));
		}
		return rows;
	}

	/** A finger put on the side bar's letter (A-Z: 0-25, # 26). */
	public static void touchLetter(View sideBar, int letter) {
		long now = SystemClock.uptimeMillis();
		float y = sideBar.getHeight() * (letter + 0.5f) / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
	}

	/** The list's header view that holds the view id. */
	public static View header(View list, int id) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) list).getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View header = adapter.getView(i, null, (ListView) list);
			if (header.findViewById(id) != null) {
				return header;
			}
		}
		throw new AssertionError("no header with " + id);
	}

	/** The text that each row of the list shows in its view id. */
	public static List<String> texts(View list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(text(row, id));
		}
		return texts;
	}

	public static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
