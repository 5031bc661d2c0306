/*
 * Exercises MainActivity under Robolectric against a TranslateServer on a free loopback port,
 * checking the text shown, toasts, clipboard, started intents, speech engine and saved rows.
 * Helpers type and search then wait for the answer, open a drawer item and take the intent it
 * started, and build the history or favorites screen from that intent to read its newest row.
 * Expected Russian text is whatever the server's word list maps each word to.
 */
package melronia.englishrussiantranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import server.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private TranslateServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server binds port 0, so each test gets a new port; both addresses are reassigned
		// here since translateFallsBackToMyMemory points them elsewhere.
		server = new TranslateServer();
		AppState.googleTranslateUrl = server.url();
		AppState.myMemoryUrl = server.url();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * waitForAnswer polls up to 200 times at 50 ms, about 10 seconds, and returns without failing
	 * on timeout, so a slow request shows up as a wrong output below.
	 */
	private void translate(String text) throws InterruptedException {
		activity.inputText.setText(text);
		activity.searchButton.performClick();
		StartApp.waitForAnswer(activity);
	}

	private String output() {
		return activity.outputText.getText().toString();
	}

	/** Opens a drawer item, and the screen it starts when it starts one. */
	private Intent drawerItem(int id) {
		NavigationView navigation = activity.findViewById(R.id.nav_view);
		activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	private String firstRow(Intent intent, Class<? extends HistoryActivity> screen) {
		// Rows are newest first, so row 0 is the latest insert; an empty list gives null,
		// otherwise input and output joined by " = ".
		ListView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.list);
		if (list.getAdapter().getCount() == 0)
			return null;
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " = "
				+ ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	@Test
	public void startShowsTheControls() {
		// The default direction is English to Russian, and no spinner shows before any search.
		assertEquals("English", activity.languageLabel1.getText().toString());
		assertEquals("Russian", activity.languageLabel2.getText().toString());
		for (View control : new View[]{activity.swapButton, activity.pasteButton, activity.removeButton,
				activity.voiceInputButton, activity.speakInputButton, activity.searchButton, activity.inputText,
				activity.outputText, activity.copyButton, activity.shareButton, activity.favoriteButton,
				activity.speakOutputButton})
			assertTrue(control.isShown());
		assertFalse(activity.progressBar.isShown());
	}

	@Test
	public void translateShowsTheTranslationAndTheDictTermsAndWritesHistory() throws Exception {
		// The server uses the first term of each word's first entry, so two words give a bare
		// phrase; a single known word also brings dict entries, listed after a blank line, one
		// term per line.
		translate("good morning");
		assertEquals("хороший утро", output());
		translate("good");
		assertEquals("хороший\n\nхороший\nблаго\nдобро\n", output());

		// Row 0 is the later request, good, and its stored output lacks the final newline the
		// screen shows.
		assertEquals("good = хороший\n\nхороший\nблаго\nдобро", firstRow(drawerItem(R.id.nav_hist), HistoryActivity.class));
	}

	@Test
	public void translateFallsBackToMyMemory() throws Exception {
		// Nothing is expected to listen on loopback port 1, so the answer must come from the
		// MyMemory request.
		AppState.googleTranslateUrl = "http://127.0.0.1:1/";
		translate("hello world");
		assertEquals("привет мир", output());

		// With the missing/ prefix the path matches neither context the server registered, so it
		// answers 404 and the screen shows the unsupported-language message.
		AppState.myMemoryUrl = server.url() + "missing/";
		translate("hello world");
		assertEquals("This Language is not supported We will update soon", output());
	}

	@Test
	public void searchWithoutTextOrNetworkOnlyWarns() {
		activity.searchButton.performClick();
		assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());

		// A null active network reads as offline, so the search stops at a toast and the output
		// stays empty.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.inputText.setText("cat");
		activity.searchButton.performClick();
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals("", output());
	}

	@Test
	public void pasteTranslatesTheClipboard() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard only toasts; once it holds text, paste copies it into the input and
		// runs a translation, hence the wait.
		activity.pasteButton.performClick();
		assertEquals("PLease Copy Text First", ShadowToast.getTextOfLatestToast());

		clipboard.setPrimaryClip(ClipData.newPlainText("", "big dog"));
		activity.pasteButton.performClick();
		StartApp.waitForAnswer(activity);
		assertEquals("big dog", activity.inputText.getText().toString());
		assertEquals("большой собака", output());
	}

	@Test
	public void swapTurnsTheDirectionAndBack() throws Exception {
		// Swap flips the labels and both language codes, the speech settings trade places with
		// them, and the current input is translated in the new direction.
		activity.inputText.setText("кошка");
		activity.swapButton.performClick();
		StartApp.waitForAnswer(activity);
		assertEquals("Russian", activity.languageLabel1.getText().toString());
		assertEquals("English", activity.languageLabel2.getText().toString());
		assertEquals("ru|en|ru|en-US", AppState.sourceLangCode + "|" + AppState.targetLangCode + "|"
				+ AppState.speechLocaleTag + "|" + AppState.speechLangCode);
		assertEquals("cat\n\ncat", output());

		// A second swap returns every value to the English to Russian defaults.
		activity.swapButton.performClick();
		StartApp.waitForAnswer(activity);
		assertEquals("English", activity.languageLabel1.getText().toString());
		assertEquals("en|ru|en-US|ru", AppState.sourceLangCode + "|" + AppState.targetLangCode + "|"
				+ AppState.speechLocaleTag + "|" + AppState.speechLangCode);
		assertEquals("кошка", output());
	}

	@Test
	public void copyShareAndClearTheOutput() {
		activity.inputText.setText("dog");
		activity.outputText.setText("собака");
		activity.copyButton.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("собака", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		activity.shareButton.performClick();
		// Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the output.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("собака", send.getStringExtra(Intent.EXTRA_TEXT));

		activity.removeButton.performClick();
		assertEquals("", activity.inputText.getText().toString());
		assertEquals("", output());
	}

	/** Taps a speak button, and the engine it creates reports that it is ready. */
	private ShadowTextToSpeech speak(View button) {
		// The last instance is the engine this tap created; calling onInit by hand lets the
		// activity's ready handler run and speak within the test.
		button.performClick();
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return engine;
	}

	@Test
	public void speakInputAndOutputInTheirLanguages() {
		activity.inputText.setText("hello");
		activity.outputText.setText("привет");
		// No language is registered yet, so nothing is spoken and the unsupported toast appears.
		assertNull(speak(activity.speakOutputButton).getLastSpokenText());
		assertEquals("This Language is not supported", ShadowToast.getTextOfLatestToast());

		// Input speech follows the tag en-US, output speech the code ru.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("ru"));
		ShadowTextToSpeech input = speak(activity.speakInputButton);
		assertEquals("hello", input.getLastSpokenText());
		assertEquals(Locale.US, input.getCurrentLanguage());

		ShadowTextToSpeech output = speak(activity.speakOutputButton);
		assertEquals("привет", output.getLastSpokenText());
		assertEquals("ru", output.getCurrentLanguage().getLanguage());
	}

	@Test
	public void voiceInputBecomesTheInput() {
		// Of the two results delivered back, only the first becomes the input.
		activity.voiceInputButton.performClick();
		Intent recognize = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
		assertEquals("en-US", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good night", "good knight"))));
		assertEquals("good night", activity.inputText.getText().toString());
	}

	@Test
	public void drawerSharesAndRatesTheApp() {
		Intent share = drawerItem(R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
				"https://play.google.com/store/apps/details?id=melronia.englishrussiantranslate"));
		assertEquals(Uri.parse("market://details?id=melronia.englishrussiantranslate"),
				drawerItem(R.id.nav_rate_app).getData());

		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so rate starts nothing and shows the toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(drawerItem(R.id.nav_rate_app));
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheDrawerThenOffersTheExitDialog() {
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// The first back only closes the open drawer; no exit dialog appears.
		drawer.openDrawer(GravityCompat.START, false);
		activity.onBackPressed();
		// The drawer closes as its animation runs, on the frames that draw it.
		View screen = activity.getWindow().getDecorView();
		// Three rounds of one second each advance the clock and draw the window, giving the close
		// animation time and frames to finish.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertNull(ShadowDialog.getLatestDialog());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
		assertEquals(Uri.parse("market://details?id=" + AppState.offlineAppPackage),
				shadowOf(activity).getNextStartedActivity().getData());

		// When no store app answers, the image opens the store's web page.
		Intent web = new Intent("android.intent.action.VIEW",
				Uri.parse("http://play.google.com/store/apps/details?id=" + AppState.offlineAppPackage));
		// Only this web intent resolves once checkActivities is on; the dialog is expected closed
		// after the fallback start.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.image).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());

		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancle).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void favoritesKeepPairsWithAnOutputNewestFirst() {
		// A tap with both fields empty saves nothing.
		activity.favoriteButton.performClick();
		assertNull(firstRow(drawerItem(R.id.nav_fav), Favoritectivity.class));
		activity.inputText.setText("book");
		activity.outputText.setText("книга");
		// Each tap with an output stores a row flagged 1; house, saved last, comes first.
		activity.favoriteButton.performClick();
		activity.inputText.setText("house");
		activity.outputText.setText("дом");
		activity.favoriteButton.performClick();
		assertEquals("Add favorite successfully", ShadowToast.getTextOfLatestToast());

		assertEquals("house = дом", firstRow(drawerItem(R.id.nav_fav), Favoritectivity.class));
		// History stays empty because favorites carry flag 1 and no translation was requested.
		assertNull(firstRow(drawerItem(R.id.nav_hist), HistoryActivity.class));
	}

	@Test
	public void theInterstitialIsAskedForAtFour() {
		// From 2, the rebuilt activity and one copy tap reach 4 without loading an ad; the next
		// tap reaches 5 and begins loading the interstitial, and the one after brings the count
		// back to 2.
		AppState.openCount = 2;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.copyButton.performClick();
		assertEquals(4, AppState.openCount);
		assertFalse(activity.interstitialAd.isLoading());
		activity.copyButton.performClick();
		assertEquals(5, AppState.openCount);
		assertTrue(activity.interstitialAd.isLoading());
		activity.copyButton.performClick();
		assertEquals(2, AppState.openCount);
	}

	@Test
	public void fontSizeSettingAppliesAtTheNextStart() {
		// setValue writes the default shared preferences, which the newly built MainActivity below
		// reads.
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(SettingsActivity.class,
				drawerItem(R.id.nav_settings)).setup().get();
		((ListPreference) settings.findPreference(activity.getString(R.string.sp_key_fontsize))).setValue("30");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getTextSize returns pixels, so matching 30 relies on a scale of one at the test's screen
		// density.
		assertEquals(30, activity.inputText.getTextSize(), 0);
		assertEquals(30, activity.outputText.getTextSize(), 0);

		// A value that is not a number leaves the size at 30 rather than failing the start.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(activity.getString(R.string.sp_key_fontsize), "large").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(30, activity.inputText.getTextSize(), 0);
	}

	@Test
	public void privacyPolicyShowsItsText() {
		Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
				drawerItem(R.id.nav_privacy_policy)).setup().get();
		// The content view's first child is the ScrollView built in code, and its child holds the
		// policy text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
