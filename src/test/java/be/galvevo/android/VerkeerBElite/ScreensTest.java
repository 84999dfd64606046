/*
 * Robolectric tests for the home header and menu, the default vehicle setting, the about screen
 * and the debug log screen. started and mail read the next intent a screen started; mail also
 * checks that it is a chooser and unwraps the e-mail intent held inside it. Tests that switch on
 * SettingsHelper.DebugMode or fill the StaticData log undo this in finally, because both are
 * static and would carry over into other tests.
 */
package be.galvevo.android.VerkeerBElite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started, so a test can assert that a tap opened nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The intent inside the e-mail chooser that the screen opened. */
	private static Intent mail(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static ListPreference defaultVehicle(SettingsActivity s) {
		return (ListPreference) s.findPreference(SettingsActivity.Preference_DefaultVehicle);
	}

	@Test
	public void homeHeaderAndMenuOpenAboutAndSettings() throws Exception {
		TestApp.copyDatabase();
		ListActivity home = Robolectric.setupActivity(ListActivity.class);
		View header = home.findViewById(R.id.listHeader);
		assertEquals("Verkeer BE", ((TextView) header.findViewById(R.id.headerTitle)).getText().toString());
		// The header background is a gradient whose two colours are the navigation tint top and
		// bottom colours, in that order.
		int[] colors = ((GradientDrawable) header.getBackground()).getColors();
		assertEquals(SettingsHelper.GetNavigationTintTopColor(), colors[0]);
		assertEquals(SettingsHelper.GetNavigationTintBottomColor(), colors[1]);

		// Header buttons and menu items lead to the same two screens; started takes each intent
		// off the queue, so each check sees only the intent its own click started.
		header.findViewById(R.id.headerInfoButton).performClick();
		assertEquals(AboutActivity.class.getName(), started(home));
		header.findViewById(R.id.headerSettingsButton).performClick();
		assertEquals(SettingsActivity.class.getName(), started(home));
		shadowOf(home).clickMenuItem(R.id.menuItemSettings);
		assertEquals(SettingsActivity.class.getName(), started(home));
		shadowOf(home).clickMenuItem(R.id.menuItemAbout);
		assertEquals(AboutActivity.class.getName(), started(home));
	}

	@Test
	public void settingsNameTheChosenVehicleAndAChangeIsSavedAndCloses() throws Exception {
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		// With no vehicle stored the summary is the plain resource text; once 1 is stored, a new
		// screen names that vehicle at the start of the summary.
		assertEquals(s.getString(R.string.settings_defaultvehicle_summary), defaultVehicle(s).getSummary().toString());
		assertEquals(3, defaultVehicle(s).getEntries().length);

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString(SettingsActivity.Preference_DefaultVehicle, "1").commit();
		s = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(defaultVehicle(s).getSummary().toString().startsWith("Huidig voertuig: Auto\n\n"));

		// The looper is idled so the preference list has its rows before row 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		s.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking entry 2 of the three stores the value 2, and the screen finishes after the
		// change.
		dialog.getListView().performItemClick(null, 2, 2);
		// ListPreference posts its dismiss on the dialog's view, which Robolectric never lays out
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(s).getString(SettingsActivity.Preference_DefaultVehicle, null));
		assertTrue(s.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndContactMailsAndCloses() throws Exception {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// Version name and build number as shown on screen, on a light grey background of 240 in
		// each channel.
		assertEquals("1.0 (build 1)", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
		assertEquals(Color.rgb(240, 240, 240), ((ColorDrawable) about.findViewById(R.id.about).getBackground()).getColor());

		// Contact opens an e-mail chooser addressed to the contact resource with its subject, and
		// the about screen closes.
		about.findViewById(R.id.aboutButtonContact).performClick();
		Intent mail = mail(about);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { about.getString(R.string.contact_email) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(about.isFinishing());
	}

	@Test
	public void longPressOnTheVersionOpensTheLogOnlyInDebugMode() throws Exception {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// Outside debug mode a long press opens nothing; a new screen is set up after the flag is
		// turned on, and then the long press opens the log.
		about.findViewById(R.id.aboutVersion).performLongClick();
		assertNull(started(about));

		SettingsHelper.DebugMode = true;
		try {
			about = Robolectric.setupActivity(AboutActivity.class);
			about.findViewById(R.id.aboutVersion).performLongClick();
			assertEquals(LogActivity.class.getName(), started(about));
		}
		finally {
			SettingsHelper.DebugMode = false;
		}
	}

	@Test
	public void logShowsEachEntryAndSendsItByMail() throws Exception {
		SettingsHelper.DebugMode = true;
		try {
			// The log is cleared first, so the text starts with the two entries added here.
			StaticData.ClearLog();
			StaticData.AddLog("een");
			StaticData.AddLog("twee");
			LogActivity log = Robolectric.setupActivity(LogActivity.class);
			String text = ((TextView) log.findViewById(R.id.logText)).getText().toString();
			// Each entry reads as a dash, a prefix up to a colon and space, the text and CRLF;
			// (?s) lets the trailing .* match whatever follows across lines.
			assertTrue(text, text.matches("(?s)-[^\\n]*: een\r\n-[^\\n]*: twee\r\n.*"));

			log.findViewById(R.id.logButtonSend).performClick();
			Intent mail = mail(log);
			assertEquals("Verkeer BE lite - Log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			// The mail body must begin with the first ten characters the screen shows, and the log
			// screen closes after sending.
			assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(text.substring(0, 10)));
			assertTrue(log.isFinishing());
		}
		finally {
			SettingsHelper.DebugMode = false;
			StaticData.ClearLog();
		}
	}
}
