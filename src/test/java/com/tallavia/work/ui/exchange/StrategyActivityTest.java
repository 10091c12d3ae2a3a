package com.tallavia.work.ui.exchange;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The page named by the "url" extra is loaded in ZanMeFragmentActivityTest. */
public class StrategyActivityTest extends AppTest {

	@Test
	public void openedFromTheFoundTabItLoadsNoPage() throws Exception {
		signIn(member("攻略", 2));
		// the found tab's intent: the class alone, no "url"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class);
		StrategyActivity activity = Robolectric.buildActivity(StrategyActivity.class, intent).setup().get();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
