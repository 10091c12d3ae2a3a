/*
 * Checks the prize exchange. A member with 60 coins redeems a 50-coin prize, which leaves 10 coins
 * and lowers the stock by one, and a second try is refused with a toast. open waits for the list's
 * single grid row, taps the named prize cell and returns the intent it started; prize reads the
 * ExchangeModel carried in that intent. The second test pages the grid from 15 to 16 prizes and
 * checks that a new screen starts again at the first page.
 */
package com.tallavia.work.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.ExchangeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ExchangeActivityTest extends AppTest {

	@Test
	public void aPrizeTakesTheCoinsAndOneFromStockThenTooFewCoinsAreRefused() throws Exception {
		Store.User me = member("兑奖", 1);
		me.coin = 60;
		signIn(me);
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		assertEquals("爱币:60", text(activity.findViewById(R.id.tv_value)));

		ExchangeItemInfoDialog dialog = Robolectric.buildActivity(ExchangeItemInfoDialog.class, open(activity, "电影票一张"))
				.setup().get();
		assertEquals("50", text(dialog.findViewById(R.id.txt_aibi)));
		int stock = Integer.parseInt(text(dialog.findViewById(R.id.txt_num)));
		dialog.findViewById(R.id.exitBtn1).performClick();
		// Waiting for the dialog to finish makes sure the exchange is over before the coin count
		// is read.
		await(dialog::isFinishing);
		// 60 coins minus the price of 50 shown in the dialog leaves 10.
		assertEquals(10, me.coin);

		await(() -> prize(open(activity, "电影票一张")).getStockCount() == stock - 1); // the list is fetched again
		Intent again = open(activity, "电影票一张");
		dialog = Robolectric.buildActivity(ExchangeItemInfoDialog.class, again).setup().get();
		assertEquals(String.valueOf(stock - 1), text(dialog.findViewById(R.id.txt_num)));
		dialog.findViewById(R.id.exitBtn1).performClick();
		// 10 coins are below the price of 50, so the exchange is refused and the count stays at
		// 10.
		assertEquals("你的爱币数不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertEquals(10, me.coin);

		// ExchangeDetail gets the model from the latest intent, so it must show the lowered stock.
		ExchangeDetail detail = Robolectric.buildActivity(ExchangeDetail.class,
				new Intent().putExtra("data", prize(again))).setup().get();
		assertEquals("电影票一张", text(detail.findViewById(R.id.textView1)));
		assertEquals("剩余" + (stock - 1), text(detail.findViewById(R.id.textView2)));
	}

	/** Taps the prize in the list's grid, once the list has come; returns the screen it starts. */
	private Intent open(ExchangeActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.xlistview_friend_message);
		await(() -> grid(list).getVisibility() == View.VISIBLE);
		GridView grid = grid(list);
		// Each cell is built fresh by getView without a convert view, which is enough to read its
		// name and click it.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(text(cell.findViewById(R.id.txt_gify_name)))) {
				cell.performClick();
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The grid of the list's only row (after its header). */
	private GridView grid(ListView list) {
		// Position 1 skips the list's header.
		return (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gridView);
	}

	private ExchangeModel prize(Intent intent) {
		return (ExchangeModel) intent.getSerializableExtra(IntentCom.Intent_EXCHANGE_OBJECT);
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void aPullUpBringsTheSixteenthPrizeAndTheScreenOpenedAgainTheFirstPage() throws Exception {
		signIn(member("翻页", 1));
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.xlistview_friend_message);
		await(() -> grid(list).getVisibility() == View.VISIBLE);
		// 15 prizes make up the first page; the sixteenth only comes with the next one.
		assertEquals(15, grid(list).getAdapter().getCount());
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // pulled up
		await(() -> grid(list).getAdapter().getCount() == 16);
		ListView again = (ListView) Robolectric.buildActivity(ExchangeActivity.class).setup().get()
				.findViewById(R.id.xlistview_friend_message);
		await(() -> grid(again).getVisibility() == View.VISIBLE);
		assertEquals(15, grid(again).getAdapter().getCount()); // the first page again
	}
}
