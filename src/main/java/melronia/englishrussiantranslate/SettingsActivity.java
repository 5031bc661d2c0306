package melronia.englishrussiantranslate;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The font size setting, which MainActivity reads at its next start.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The chosen value takes effect only when MainActivity is next created.
		addPreferencesFromResource(R.xml.preferences);
	}
}
