/*
 * Checks that buying a package of ingots only creates an unpaid order, and that paying the order
 * on the server adds the ingots once. The first package row is read off the list, tapped, and the
 * order is then marked paid twice through the server's own API.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.MeApi;
import server.Store;

public class IngotRechargeActivityTest extends AppTest {

	@Test
	public void payingMakesAnUnpaidOrderWhoseIngotsComeOnceWhenPaid() throws Exception {
		Store.User me = member("充值", 1);
		signIn(me);
		IngotRechargeActivity activity = Robolectric.buildActivity(IngotRechargeActivity.class).setup().get();
		assertEquals("0", ((TextView) activity.findViewById(R.id.txt_yuanbao)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.xlistview_friend_message);
		await(() -> list.getAdapter().getCount() > 2); // the header and the footer, then the packages
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("60元宝", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("¥6", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());

		// Tapping the package makes an order but adds no ingots until it is paid.
		list.performItemClick(row, 1, 0);
		await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, me.ingot);

		MeApi api = MeApi.of(server);
		String order = api.lastOrder(me.userCode);
		// The first payment adds 60 ingots; a second one is refused and changes nothing.
		assertTrue(api.markPaid(order));
		assertEquals(60, me.ingot);
		assertFalse(api.markPaid(order));
		assertEquals(60, me.ingot);
	}
}
