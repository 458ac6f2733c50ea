/*
 * Robolectric tests of the dialogs BryceFFT opens at launch: the what's-new dialog, the change log
 * and the rate prompt driven by the apprater preferences. launchAfter seeds launch_count and
 * date_firstlaunch, clears the recorded dialogs and launches, so each check sees only that
 * launch's dialogs. page reads the HTML a dialog's WebView was loaded with, and click presses a
 * button found by its label.
 */
package com.belvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararix.SpectrumAnalyze.AppHarness;
import com.drararix.SpectrumAnalyze.BryceFFT;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppHarness {

	/**
	 * Takes the WebView as the first child of the dialog's custom frame and returns the data last
	 * passed to loadDataWithBaseURL, which is the HTML the dialog shows.
	 */
	private static String page(AlertDialog dialog) {
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void whatsNewShowsOncePerVersion() throws Exception {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What's new v1.1", shadowOf(dialog).getTitle());
		assertTrue(page(dialog).contains("Release: 1.1"));
		assertTrue(page(dialog).contains("Release: 1.0"));
		// A second launch of the same version creates no newer alert, so the latest alert is still
		// the first one.
		launch();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void changeLogShowsEveryReleaseAndForwardsDismiss() throws Exception {
		ChangeLogDialog changeLog = new ChangeLogDialog(RuntimeEnvironment.getApplication());
		DialogInterface[] dismissed = new DialogInterface[1];
		// The listener records the dialog it is given, so the test can check it is the same
		// AlertDialog the change log showed.
		changeLog.dismissListener = d -> dismissed[0] = d;
		changeLog.show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String page = page(dialog);
		assertTrue(page, page.contains("<h1>Release: 1.0</h1><span class='date'>8/1/26</span>"
				+ "<span class='summary'>First release</span><ul><li>Live spectrum"));
		assertTrue(page.contains("<li>Save or share a screenshot of the graph</li></ul><h1>Release: 1.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// await idles the main looper until the dismiss listener has run after the click.
		await(() -> dismissed[0] != null);
		assertSame(dialog, dismissed[0]);
	}

	private static SharedPreferences rater() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	/** Launches BryceFFT after the given launches, the first that many days ago; returns the rate prompt. */
	private Dialog launchAfter(long launches, double days) {
		// days are turned into milliseconds at 86400000 per day; 0.9 days puts the first launch
		// 77760000 ms in the past.
		rater().edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - (long) (days * 86400000)).commit();
		// With the recorded dialogs cleared, getLatestDialog gives null when this launch shows
		// none.
		ShadowDialog.reset();
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Any other latest dialog, such as the what's-new one, also counts as no prompt.
		return dialog != null && "Rate Spectrum Analyzer".equals(shadowOf(dialog).getTitle()) ? dialog : null;
	}

	private static void click(Dialog dialog, String button) {
		// Buttons are looked for among the children of the first view in the content frame; every
		// button whose text matches is clicked, and the dialog must then be closed.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (buttons.getChildAt(i) instanceof android.widget.Button
					&& button.equals(((android.widget.Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ratePromptFromTheThirdLaunchADayAfterTheFirst() {
		// Two earlier launches under a day ago give no prompt, nor does one earlier launch two
		// days ago; two earlier launches two days ago do, and the stored count then reads 3.
		assertNull(launchAfter(2, 0.9));
		assertNull(launchAfter(1, 2));
		Dialog prompt = launchAfter(2, 2);
		assertEquals(3, rater().getLong("launch_count", 0));
		click(prompt, "Rate Spectrum Analyzer");
		// The rate button starts an activity whose data is the market URI for the app's package.
		assertEquals("market://details?id=com.drararix.SpectrumAnalyze",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void remindLaterClosesAndNoThanksEndsThePrompt() {
		// Remind me later closes without storing anything, so the next launch prompts again; No,
		// thanks stores dontshowagain, after which even six launches over two days show no prompt.
		click(launchAfter(4, 2), "Remind me later");
		click(launchAfter(5, 2), "No, thanks");
		assertTrue(rater().getBoolean("dontshowagain", false));
		assertNull(launchAfter(6, 2));
	}
}
