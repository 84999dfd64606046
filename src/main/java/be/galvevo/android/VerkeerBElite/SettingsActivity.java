/*
 * Shows the settings screen from an XML preference resource and closes it as soon as the
 * default-vehicle choice changes.
 */
package be.galvevo.android.VerkeerBElite;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	public static final String Preference_DefaultVehicle = "preferences_defaultvehicle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingpreferences);

		ListPreference pref = (ListPreference) findPreference(Preference_DefaultVehicle);
		// The summary and listener are set only when the preference exists and already has a
		// selected entry; otherwise a change does not close the screen.
		if (pref != null && pref.getEntry() != null) {
			pref.setSummary("Huidig voertuig: " + pref.getEntry() + "\n\nKlik hier om uw standaard voertuig te wijzigen");
			pref.setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		goBack();
		return true;
	}

	private void goBack() {
		finish();
	}

}
