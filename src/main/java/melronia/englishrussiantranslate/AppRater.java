package melronia.englishrussiantranslate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.Toast;

/**
 * Asks the user to rate the app once it has been used for a number of days since its first
 * start, or started a number of times, whichever comes first.
 */
public class AppRater
{
	private static final String FIRST_START = "first_start";
	private static final String STARTS = "starts";
	private static final String NEVER = "never";

	// Set by init, which MainActivity calls before the first start.
	private static Config config;

	public static class Config
	{
		final int days;
		final int starts;

		public Config(int days, int starts) {
			this.days = days;
			this.starts = starts;
		}
	}

	public static void init(Config c) {
		config = c;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
	}

	/** Records the first start's date and counts the starts. */
	public static void onStart(Context context) {
		SharedPreferences prefs = preferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Only a start with no recorded date sets it; Later removes the date, so the next start
		// sets it anew.
		if (!prefs.contains(FIRST_START))
			editor.putLong(FIRST_START, System.currentTimeMillis());
		// Reading 0 when the count is absent makes the first start count as 1.
		editor.putInt(STARTS, prefs.getInt(STARTS, 0) + 1).apply();
	}

	public static boolean showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = preferences(context);
		// With no date recorded, the default of now gives 0 days. Integer division drops the rest,
		// so 2.9 days count as 2.
		long days = (System.currentTimeMillis() - prefs.getLong(FIRST_START, System.currentTimeMillis()))
				/ DateUtils.DAY_IN_MILLIS;
		// Shows when either limit is reached, and never once NEVER is set; with starts 5, the
		// fifth start on day 0 shows it.
		if (prefs.getBoolean(NEVER, false) || (days < config.days && prefs.getInt(STARTS, 0) < config.starts))
			return false;

		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, (dialog, which) -> {
					// Set before the store is opened, so the dialog stays away even when no store
					// app answers.
					prefs.edit().putBoolean(NEVER, true).apply();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
					}
				})
				// Later starts the count again, so the dialog returns when the criteria are met anew.
				.setNeutralButton(R.string.later, (dialog, which) -> prefs.edit().remove(FIRST_START).remove(STARTS).apply())
				.setNegativeButton(R.string.no_thanks, (dialog, which) -> prefs.edit().putBoolean(NEVER, true).apply())
				.show();
		// True whenever the dialog is shown, whichever button is pressed later.
		return true;
	}
}
