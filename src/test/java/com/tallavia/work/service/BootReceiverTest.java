/*
 * Checks that after a boot-completed broadcast and the start of the services, the signed-in member
 * still gets messages: one message from a friend must end up as exactly one row in the local
 * database.
 */
package com.tallavia.work.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tallavia.work.AppTest;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.database.Database;
import com.tallavia.work.ui.message.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

public class BootReceiverTest extends AppTest {

	@Test
	public void afterBootTheSignedInMemberReceivesMessages() throws Exception {
		Store.User me = member("阿强", 1), friend = member("小红", 2);
		signIn(me);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.idle();
		startServices();
		new Phone(friend).say(me, "早上好");
		assertEquals(1, Database.getInstance(WorkApp.workApp).queryAllCount());
	}
}
