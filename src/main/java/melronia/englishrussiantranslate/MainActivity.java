/*
 * Main translation screen: it takes text typed, pasted or spoken into the input box, sends it to a
 * primary translation endpoint and, when that gives nothing usable, to a fallback endpoint, then
 * shows the result and records it as history. Each network call runs on a new worker thread that
 * writes its result into the shared AppState.lastTranslation and then posts a message code to a
 * Handler, which updates the views on the UI thread. The language pair, the speech locales, the
 * text size and an action counter all live in static AppState fields that several methods read and
 * change. Most button taps also call incrementCount, which loads and shows full-screen ads on a
 * fixed cycle. Two speech engines, one per pane, are rebuilt on each speak tap and shut down again
 * on pause, stop and destroy.
 */
package melronia.englishrussiantranslate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnNavigationItemSelectedListener, OnClickListener, TextWatcher, OnEditorActionListener
{

	/**
	 * Speech engine for the input pane, set to AppState.speechLocaleTag; it is replaced on every
	 * speak-input tap and shut down in onPause, onStop and onDestroy.
	 */
	private TextToSpeech inputTts;

	/**
	 * Speech engine for the output pane, set to AppState.speechLangCode, with the same
	 * replace-on-tap and shutdown rules as inputTts.
	 */
	private TextToSpeech outputTts;

	private AdView bannerAd;

	private AppUpdateManager appUpdateManager;

	/**
	 * Request code handed to the in-app update flow in checkForUpdate.
	 */
	private int updateRequestCode = 1991;


	ImageButton copyButton,shareButton,speakInputButton,speakOutputButton,favoriteButton,
			swapButton,removeButton,pasteButton,voiceInputButton;

	 FloatingActionButton searchButton;

	InterstitialAd interstitialAd;

	EditText inputText;
    TextView outputText,languageLabel1,languageLabel2;
 	ProgressBar progressBar;

 	/**
 	 * Storage for favorites and history; callers open it before adding a record, and the history
 	 * paths close it right after.
 	 */
 	FavoritesHelper favorites;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		favorites=new FavoritesHelper(MainActivity.this);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		FrameLayout adContainerView = findViewById(R.id.adViewLearn);

		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner));
		adContainerView.addView(bannerAd);
		loadBannerAd();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
		// The font size is stored as a string preference, so it is parsed below; when no value is
		// stored the default "20" is used.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AppRater.Config raterConfig=new AppRater.Config(3,5);
		AppRater.init(raterConfig);
		String fontSize = preferences.getString(getString(R.string.sp_key_fontsize),
				"20");

		// If the stored value is not a number, AppState.textSize keeps whatever value it already
		// held and only a message is printed.
		try {
			AppState.textSize = Integer.parseInt(fontSize);
		} catch (NumberFormatException nfe) {
			System.out.println("Could not parse " + nfe);
		}

	 	DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);


		// Counts the screen opening as one action in the ad cycle, and the update check starts as
		// soon as the screen is created.
		incrementCount();
		checkForUpdate();

	 	languageLabel1 = findViewById(R.id.tvlang1);
		languageLabel2 = findViewById(R.id.tvlang2);

		swapButton = findViewById(R.id.btnSwap);
		pasteButton = findViewById(R.id.btnPaste);
		removeButton = findViewById(R.id.btnRemove);
		searchButton = findViewById(R.id.btnSearch);
		voiceInputButton = findViewById(R.id.btnMicrohpone);
		speakInputButton = findViewById(R.id.btnToSpeach1);

		copyButton = findViewById(R.id.btnCopy);
		shareButton = findViewById(R.id.btnShare);
		favoriteButton = findViewById(R.id.btnAddToFavorites);
		speakOutputButton = findViewById(R.id.btnToSpeach2);

		inputText = findViewById(R.id.etInput);
		outputText = findViewById(R.id.tvOutput);

		// Both panes use the same scaled-pixel size, so a change in the settings preference takes
		// effect the next time this screen is created.
		inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);
		outputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);

		progressBar = findViewById(R.id.progressBar1);

		swapButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);


		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 favorites.open();

				// Nothing is saved while the output pane is empty; the pair is stored trimmed,
				// with the current language codes and the fixed flag "1".
				if (outputText.getText().toString().length()>0){

						favorites.addFavorite(inputText.getText().toString().trim(),outputText.getText().toString().trim(),
								AppState.sourceLangCode,AppState.targetLangCode, "1");


					Toast.makeText(MainActivity.this, "Add favorite successfully",
							Toast.LENGTH_SHORT).show();

					incrementCount();

				}
			}
		});



		inputText.addTextChangedListener(this);
		inputText.setOnEditorActionListener(this);

		languageLabel1.setText(R.string.lang2);
		languageLabel2.setText(R.string.lang1);

		copyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clip is only set when the clipboard service is present, but the confirmation
				// toast is shown in either case.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Text Label",
						outputText.getText().toString());
				if (clipboard != null)
					clipboard.setPrimaryClip(clip);
				Toast.makeText(getApplicationContext(), "Copied to Clipboard!",
						Toast.LENGTH_SHORT).show();
				incrementCount();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the output text through a share chooser whose title is the app name.
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "Share translated text");
				i.putExtra(Intent.EXTRA_TEXT,
						outputText.getText().toString());
				startActivity(Intent
						.createChooser(
								i,
								getResources()
										.getString(R.string.app_name)));
				incrementCount();
			}
		});

		speakInputButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh engine; the text is spoken only once that engine's onInit reports
				// success.
				initInputTts();
				incrementCount();
			}
		});
		
		speakOutputButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initOutputTts();
				incrementCount();
			}
		});




		pasteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Log.d("paste","paste");
					// On an empty clipboard getText() returns null, and calling toString on it
					// throws; the outer catch turns that into the "copy text first" toast.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard !=null)
						inputText.setText(clipboard.getText().toString());

					// The same checks as the search button: empty input gives "Enter Text", and no
					// active connection gives a connection toast without any request.
					if (inputText.getText().toString().length() > 0) {
						if (isNetworkAvailable(MainActivity.this)) {


							try {
								fetchGoogleTranslation(inputText.getText().toString().trim());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(getApplicationContext(), "Enter Text",Toast.LENGTH_SHORT).show();;
					}

					incrementCount();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "PLease Copy Text First",Toast.LENGTH_SHORT).show();

				}

			}
		});

		removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both panes does not touch AppState.lastTranslation; the next
				// translation resets it itself.
				inputText.setText("");
				outputText.setText("");
				incrementCount();
			}
		});

		voiceInputButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old input is cleared before recognition starts, and the recognised text
				// arrives later in onActivityResult with request code 100.
				inputText.setText("");
				startVoiceInput();
				incrementCount();
			}
		});

	}


	/**
	 * Receives the outcome of fetchGoogleTranslation. The no-argument Handler is built while the
	 * activity is being constructed on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler translateHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)			{				
			case 0:
					progressBar.setVisibility(View.GONE);
					// An empty result means the primary endpoint answered but no translation was
					// extracted, so the fallback endpoint is tried and the progress bar stays
					// hidden until it answers.
					if (AppState.lastTranslation.length()==0){
						fetchMyMemoryTranslation(inputText.getText().toString().trim());
					}
					else{
						// Only a non-empty result is shown and stored as history, with the input
						// and result trimmed and the current language codes.
						outputText.setText(AppState.lastTranslation);
						favorites.open();
						favorites.addHistory(inputText.getText().toString().trim(),
								AppState.lastTranslation.trim(),
								AppState.sourceLangCode,
								AppState.targetLangCode);
						favorites.close();
					}

				Log.e("Read Schedule List:-","Read Schedule List Succeeed...");
				break;
			// Code 1 means the request or parsing threw; the fallback is tried without hiding the
			// progress bar here, because mymemoryHandler hides it whatever the outcome.
			case 1:
				fetchMyMemoryTranslation(inputText.getText().toString().trim());
				Log.e("Read Schedule List:-","Read Schedule List Failed...");
				break;
			// Code 99 is not sent by the methods in this class; it only shows the connection
			// toast.
			case 99:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	/**
	 * Posts the query to AppState.googleTranslateUrl on a new thread, parses the JSON reply into
	 * AppState.lastTranslation, and always ends by posting 0 (parsed, possibly empty) or 1
	 * (exception) to translateHandler. The progress bar is shown here and hidden by whichever
	 * handler finishes the chain.
	 */
	private void fetchGoogleTranslation(final String query)
	{
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String jsonString = null;
				String dictResult1 ="";

				// Reset before the request so a result left over from an earlier query is never
				// shown for this one; if parsing assigns nothing, the handler sees an empty string
				// and falls back.
				AppState.lastTranslation = "";

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {

					HttpParams httpParams = httpclient.getParams();
					// Both the connect timeout and the read timeout are 10000 ms, so a stalled
					// server ends in the exception path and message 1.
					httpParams.setParameter("http.connection.timeout", 10000);
					httpParams.setParameter("http.socket.timeout", 10000);
					HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
					HttpProtocolParams.setUserAgent(httpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

					// The query travels URL-encoded in the query string even though the method is
					// POST; source and target codes come from AppState, which swapLanguages
					// changes.
					HttpPost httppost = new HttpPost(
							AppState.googleTranslateUrl + "translate_a/t?client=at&sc=1&v=2.0&sl="
									+ AppState.sourceLangCode
									+ "&tl=" + AppState.targetLangCode
									+ "&ie=UTF-8&oe=UTF-8&text="
									+ URLEncoder.encode(query.trim(), "UTF-8"));

					HttpResponse response = httpclient.execute(httppost);
					// Only the first line of the body is read and parsed, so the reply is expected
					// to be JSON on a single line; the second constructor argument is the reader's
					// buffer size.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
							Charset.forName("UTF-8")), 8);
						jsonString = reader.readLine();
						System.out.println(jsonString);

					// A body that is not a JSON object throws here and leads to message 1.
					JSONObject jObj = new JSONObject(jsonString);
					String outputString = "";
					String dictResult = "";
					// The loop bound is the number of keys in the object, but only i == 0 and i ==
					// 1 do any work; with a single key the second dictionary pass never runs.
					for (int i = 0; i < jObj.length(); i++) {


						if (i == 0) {
							try {
                                // The first pass joins the "trans" strings of every sentence entry
                                // in order; for example, entries with "Hello. " and "World." give
                                // "Hello. World.".
                                JSONArray sentences = jObj.getJSONArray("sentences");
                                StringBuilder result = new StringBuilder();
                               Log.d("sentences.length()","......"+sentences.length());
									for (int j = 0; j < sentences.length(); j++) {
										JSONObject sentence = sentences.getJSONObject(j);
										result.append(sentence.getString("trans"));
									}
									outputString = result.toString();

								// When a "dict" array exists, the first term of its first entry is
								// added after a blank line, e.g. "Hello. World.\n\nhello".
								if (jObj.has("dict") ) {
									JSONArray dict = jObj.getJSONArray("dict");
									JSONObject firstEntry = dict.getJSONObject(0);
									JSONArray terms = firstEntry.getJSONArray("terms");
									dictResult = terms.getString(0);
									AppState.lastTranslation = outputString + "\n\n" + dictResult;
								} else {
									AppState.lastTranslation = outputString;
								}
								Log.d("i","....."+i);
								System.out.println(outputString);

							} catch (Exception e) {
                                // retry without the last sentence entry
                                try {
                                    // If any sentence entry lacks a "trans" string, getString
                                    // throws and this second attempt skips the final entry,
                                    // joining only entries 0 to length-2; with three entries only
                                    // the first two are used.
                                    JSONArray sentences = jObj.getJSONArray("sentences");
                                    StringBuilder result = new StringBuilder();
                                    Log.d("sentences.length()", "......" + sentences.length());
                                    for (int j = 0; j < sentences.length() - 1; j++) {
                                        JSONObject sentence = sentences.getJSONObject(j);
                                        result.append(sentence.getString("trans"));
                                    }
                                    outputString = result.toString();

                                    if (jObj.has("dict")) {
                                        JSONArray dict = jObj.getJSONArray("dict");
                                        JSONObject firstEntry = dict.getJSONObject(0);
                                        JSONArray terms = firstEntry.getJSONArray("terms");
                                        dictResult = terms.getString(0);
                                        AppState.lastTranslation = outputString + "\n\n" + dictResult;
                                    } else {
                                        AppState.lastTranslation = outputString;
                                    }
                                    Log.d("i", "....." + i);
                                    System.out.println(outputString);
                                }
								catch (Exception e3){

                                    // If the second attempt also fails, the exception leaves the
                                    // loop, reaches the outer catch, and message 1 is sent, so the
                                    // fallback endpoint is tried.
                                    throw e3;
                                }
                            }

						} else {
              // outputString and dictResult are declared outside the loop so this second pass can
              // rebuild the text from what the first pass found.
              if(i == 1) {
									try {

										// Every term of the second dictionary entry is appended,
										// each followed by a newline, and the whole text is
										// rebuilt as sentences, blank line, first term, newline,
										// then this list.
										JSONArray secondEntryTerms = jObj.getJSONArray("dict").getJSONObject(1).getJSONArray("terms");
										StringBuilder result2 = new StringBuilder();
										for (int j = 0; j < secondEntryTerms.length(); j++) {
											result2.append(secondEntryTerms.getString(j));
											result2.append("\n");
										}
										dictResult1 = result2.toString();
										AppState.lastTranslation = outputString + "\n\n" + dictResult+"\n"+dictResult1;

										Log.d("i","....."+i);

									}
									catch (Exception e1){
										e1.printStackTrace();
									}
									}

						}
					}

					// Message 0 is sent even when nothing was assigned. The handler checks for an
					// empty lastTranslation itself.
					translateHandler.sendMessage(translateHandler
							.obtainMessage(0));
				} catch (Exception e) {
					
					// Any failure in the request, reading or parsing ends here, and the handler
					// turns message 1 into a request to the fallback endpoint.
					translateHandler.sendMessage(translateHandler
							.obtainMessage(1));
					e.printStackTrace();
				} finally {
					// The connection manager is shut down on both the success path and the failure
					// path, since each call builds its own client.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}


	/**
	 * Fallback translation: a GET to AppState.myMemoryUrl on a new thread, with the result handed
	 * to mymemoryHandler through AppState.lastTranslation.
	 */
	private void fetchMyMemoryTranslation(String query){


		new Thread(
				new Runnable(){
					@Override
					public void run() {
						
						HttpClient httpClient = new DefaultHttpClient();
						try {
							
							// The language pair is sent as "source|target" and URL-encoded as one
							// value, so the vertical bar is escaped along with the codes.
							String mymemoryUrl = AppState.myMemoryUrl + "api/get?"
									+ "q="
									+ URLEncoder.encode(query, "UTF-8")
									+ "&langpair="
									+ URLEncoder.encode(
											AppState.sourceLangCode + "|" + AppState.targetLangCode,
											"UTF-8");
							
							HttpGet get = new HttpGet(mymemoryUrl);
							HttpResponse httpResp = httpClient.execute(get);

							String result = null;
							
							// Any status other than 200 leaves result null, and null is stored as
							// the translation; the handler then shows the unsupported-language
							// text instead of failing.
							if (httpResp.getStatusLine().getStatusCode() == 200) {
								String strResult = EntityUtils.toString(httpResp
										.getEntity());
								JSONObject jsonResult = new JSONObject(strResult);
								result = jsonResult.getJSONObject("responseData")
										.getString("translatedText");
							}
							
							AppState.lastTranslation = result;

							// Message 0 is sent whether or not a translation was found; only
							// exceptions, including a missing responseData or translatedText
							// field, lead to message 1.
							mymemoryHandler.sendMessage(mymemoryHandler
									.obtainMessage(0));
							
							System.out.println(result);
						} catch (Exception e) {
							
							mymemoryHandler.sendMessage(mymemoryHandler
									.obtainMessage(1));
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					
					}
				}).start();
	}

	/**
	 * Final stage of the chain: it hides the progress bar in every case and either shows the
	 * fallback result or a message. Like translateHandler, it is bound to the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mymemoryHandler = new Handler()
	{
		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(android.os.Message msg)
		{

			switch (msg.what)			{				
					case 0:
	
						progressBar.setVisibility(View.GONE);
						
						// Both null (non-200 reply) and empty are treated as an unsupported pair.
						if (AppState.lastTranslation == null || AppState.lastTranslation.length()==0){
							outputText.setText("This Language is not supported We will update soon");
						}
						else{
							outputText.setText(AppState.lastTranslation);
							favorites.open();
							favorites.addHistory(inputText.getText().toString().trim(),AppState.lastTranslation.trim(),AppState.sourceLangCode,
									AppState.targetLangCode);
							favorites.close();
						}

						break;
	
					// Codes 1 and 99 share one branch, so a failed fallback request looks like a
					// lost connection to the user.
					case 1:
					case 99:
						progressBar.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_SHORT).show();
						break;
			}
		}
	};


	/**
	 * Counts as connected only when there is an active network and it reports itself connected; a
	 * missing network info object gives false.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() == null
				|| !connectivity.getActiveNetworkInfo().isConnected()) {
			return false;
		} else {

			return true;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false lets the keyboard action fall through to its default handling; no
            // translation starts from the keyboard.
            return false;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the request code used in startVoiceInput; cancelled or failed recognition leaves
		// the input empty, since the voice button cleared it.
		if (requestCode == 100 && resultCode == RESULT_OK && null != data){
			ArrayList<String> result = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// The recogniser returns candidates best first, so only the top one is put into the
			// input.
			if (result != null)
				inputText.setText(result.get(0));
		}
		
	}

	/**
	 * Back closes an open drawer first; with the drawer closed it shows the exit dialog instead of
	 * leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			showExitDialog();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		Intent intent;
		// The first four items open screens with CLEAR_TOP, so an instance of the target already
		// in the back stack is brought forward and the activities above it are closed.
		if (id == R.id.nav_hist) {
			intent = new Intent(MainActivity.this, HistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}  else if (id == R.id.nav_fav) {
			intent = new Intent(MainActivity.this, Favoritectivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.nav_settings) {
			intent = new Intent(MainActivity.this, SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.nav_privacy_policy) {
			intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.nav_share_app) {
			// Shares the app name followed by a store link built from this package name.
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			String shareText = "-"
					+ getApplicationContext().getResources().getString(R.string.app_name)
					+ "\n("
					+ "https://play.google.com/store/apps/details?id="
					+ getPackageName() + "\n)";
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			startActivity(Intent
					.createChooser(
							intent,
							getApplicationContext().getResources().getString(
									R.string.app_name)));

		} else if (id == R.id.nav_rate_app) {
		    // Opens the store listing through the market scheme; with no app to handle it, only a
		    // toast is shown.
		    Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    try {
		    	startActivity(myAppLinkToMarket);
		    } catch (ActivityNotFoundException e) {
		    	Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
		    	.show();
		    }
		}
		// The drawer is closed for every item, and returning true marks the item as handled.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Starts free-form speech recognition in the source-side locale, AppState.speechLocaleTag,
	 * which swapLanguages exchanges with the target-side one.
	 */
	protected void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppState.speechLocaleTag);



		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			// If no app can handle recognition, a toast is shown and nothing else changes.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called only from the init callback after the language is set; QUEUE_FLUSH drops anything the
	 * engine is still saying.
	 */
	protected void speakOutput() {

		outputTts.speak(outputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * A new engine is created on every tap, once the previous one is shut down. Speaking happens
	 * only after onInit succeeds and the language is set, because the engine cannot speak before
	 * initialisation.
	 */
	protected void initOutputTts() {

		if(outputTts != null){
		    outputTts.shutdown();
		}
		outputTts = new TextToSpeech(MainActivity.this,
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							// The output engine uses AppState.speechLangCode, the target-side
							// locale tag.
							int result = outputTts.setLanguage(Locale.forLanguageTag(AppState.speechLangCode));
							
							if (result == TextToSpeech.LANG_MISSING_DATA
									|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Log.e("TTS", "This Language is not supported");
								Toast.makeText(getApplicationContext(),"This Language is not supported" ,
										Toast.LENGTH_SHORT).show();;
							} else {
								speakOutput();
							}
						} else {
							Log.e("TTS", "Initilization Failed!");
						}
					}
				});
	}

	/**
	 * Works like initOutputTts, but for the input pane and with AppState.speechLocaleTag, the
	 * source-side locale tag.
	 */
	protected void initInputTts() {

		if(inputTts != null){
		    inputTts.shutdown();
		}
		inputTts = new TextToSpeech(MainActivity.this,
				new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						int result = inputTts.setLanguage(Locale.forLanguageTag(AppState.speechLocaleTag));
						if (result == TextToSpeech.LANG_MISSING_DATA
								|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
							Log.e("TTS", "This Language is not supported");
							Toast.makeText(getApplicationContext(),"This Language is not supported" ,
									Toast.LENGTH_SHORT).show();


						} else {
							speakInput();
						}

					}
					else
					{
						Log.e("TTS", "Initilization Failed!");
					}
				}
		});
	}

	/**
	 * Called only from initInputTts after a successful init; it speaks the current input text and
	 * flushes any queued speech.
	 */
	protected void speakInput() {

		inputTts.speak(inputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	}

	 

	/**
	 * Handles only the swap and search buttons, the two registered with this activity as their
	 * listener; the other buttons have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSwap:
			animateSwap();
			break;
		// Empty input shows "Enter Text", no connection shows a toast, otherwise the chain starts
		// with the primary endpoint.
		case R.id.btnSearch:
			if (inputText.getText().toString().length() > 0) {
				if (isNetworkAvailable(MainActivity.this)) {

					try {
						fetchGoogleTranslation(inputText.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_SHORT).show();;
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "Enter Text",Toast.LENGTH_SHORT).show();;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The swap button rotates with the rotate animation while the languages are swapped.
	 */
	private void animateSwap(){
		Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);
		swapButton.startAnimation(rotation);
		swapLanguages();
	}

	/**
	 * Swaps the label texts, the speech locales and the translation direction, then translates the
	 * current input again in the new direction.
	 */
	private void swapLanguages(){
		// The slide distance reuses a dimension resource as a pixel offset; the first label moves
		// right and the second moves left.
		int diff_x = getResources().getDimensionPixelSize(
				R.dimen.item_touch_helper_max_drag_scroll_per_frame);
		TranslateAnimation ta = new TranslateAnimation(0, diff_x, 0, 0);
		ta.setDuration(150);
		ta.setFillAfter(true);
		// Each startAnimation on a label replaces the animation started before it on the same
		// view, so the one that runs is the slide from the offset back to place, after the texts
		// have been exchanged.
		languageLabel1.startAnimation(ta);
		ta = new TranslateAnimation(0, -diff_x, 0, 0);
		ta.setDuration(150);
		ta.setFillAfter(true);
		languageLabel2.startAnimation(ta);
		String s = languageLabel1.getText().toString();
		languageLabel1.setText(languageLabel2.getText().toString());
		languageLabel2.setText(s);
		ta = new TranslateAnimation(diff_x, 0, 0, 0);
		ta.setDuration(150);
		ta.setFillAfter(true);
		languageLabel1.startAnimation(ta);
		ta = new TranslateAnimation(-diff_x, 0, 0, 0);
		ta.setDuration(150);
		ta.setFillAfter(true);
		languageLabel2.startAnimation(ta);

		// swap the two speech language codes without a temporary variable
		AppState.speechLocaleTag = AppState.speechLocaleTag + AppState.speechLangCode;
		// Worked example with tags "ab" and "xyz": the joined string is "abxyz", the code takes
		// the first 5-3=2 characters "ab", and the tag keeps the rest "xyz", so the two values are
		// exchanged.
		AppState.speechLangCode = AppState.speechLocaleTag.substring(0,AppState.speechLocaleTag.length() - AppState.speechLangCode.length());
		AppState.speechLocaleTag = AppState.speechLocaleTag.substring(AppState.speechLangCode.length());


		// Only two directions exist: if the pair is the reverse of the defaults it goes back to
		// the defaults, and in any other state it becomes the reverse; repeated swaps alternate
		// between the two.
		if (AppState.sourceLangCode.equalsIgnoreCase(AppState.targetLangDefault) && AppState.targetLangCode.equalsIgnoreCase(AppState.sourceLangDefault)){
			AppState.sourceLangCode = AppState.sourceLangDefault;
			AppState.targetLangCode = AppState.targetLangDefault;
			incrementCount();

			System.out.println(AppState.sourceLangCode+"............."+AppState.targetLangCode);
		}
		else {
			AppState.sourceLangCode = AppState.targetLangDefault;
			AppState.targetLangCode = AppState.sourceLangDefault;
			incrementCount();

			System.out.println(AppState.sourceLangCode+"............."+AppState.targetLangCode);
		}


		Context c = getApplicationContext();
		// Swapping counts as a new query: with text present and a connection, the input is
		// translated again in the new direction.
		if(inputText.getText().toString().length() > 0) {
			if (isNetworkAvailable(MainActivity.this)) {

				try {
					fetchGoogleTranslation(inputText.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
		        }
			}
			else {
				Toast.makeText(c, "Check Internet Connection",Toast.LENGTH_SHORT).show();;
			}
		}
		else {
			Toast.makeText(c, "Enter Text",Toast.LENGTH_SHORT).show();;
		}
	}

	/**
	 * Builds a custom dialog that offers another app from the store, cancel, or leaving the app.
	 */
	private void showExitDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		ImageView image=dialog.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
					// Tries the store app through the market scheme and, if nothing handles it,
					// opens the web listing for the same package.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppState.offlineAppPackage)));
				}
				catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ AppState.offlineAppPackage)));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		Button btnCancel = dialog.findViewById(R.id.cancle);
		Button btnExit = dialog.findViewById(R.id.exit);

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished and then the whole process is ended with
				// System.exit(0).
				MainActivity.this.finish();
				System.exit(0);
			}
		});
	}
	/**
	 * The banner width is the screen width in density-independent units: 1080 pixels at density
	 * 2.75 gives 392.7, truncated to 392.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	/**
	 * The ad view already has its unit id from onCreate; the adaptive size is set before loading
	 * starts.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("08A1BCCDF008D1B62106D3A61170C604")
				.build();
		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		bannerAd.setAdSize(adSize);
		// Start loading the ad in the background.
		bannerAd.loadAd(adRequest);
	}
	/**
	 * The action counter cycles 2, 3, 4, 5, back to 2: at 4 an interstitial load starts and the
	 * count moves to 5; at 5 the count resets to 2 and the ad is shown only if it finished
	 * loading. From 2 onward, every fourth call reaches the show step.
	 */
	private void incrementCount() {
	if (AppState.openCount==5){
	    AppState.openCount=2;
	    if (interstitialAd.isLoaded()) {
	        interstitialAd.show();

	    }
	}
    else if (AppState.openCount==4) {
	    // The load is requested one action before the show step so the ad has time to arrive.
	    loadInterstitialAd();
        AppState.openCount++;
    }
	else{
	    AppState.openCount++;
     	}
		Log.d("Global.count",".....".concat(String.valueOf((AppState.openCount))));
	}

	/**
	 * Each call starts a fresh load on the single interstitial created in onCreate.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("08A1BCCDF008D1B62106D3A61170C604")
				.build();
		interstitialAd.loadAd(adRequest);

	}
	/**
	 * Asks for update information asynchronously; only an available update that permits the
	 * immediate type starts the blocking update flow, which reports back under updateRequestCode.
	 */
	private void checkForUpdate() {
		appUpdateManager = AppUpdateManagerFactory.create(this);

		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
					if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
							&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
						try {
							appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
									this, updateRequestCode);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}
	
	/**
	 * Stops speech and releases both engines; they are not reused, because every speak tap builds
	 * a new one.
	 */
	@Override
	protected void onStop() {
		if(inputTts != null){
		    inputTts.stop();
		    inputTts.shutdown();
		}
		if(outputTts != null){
		    outputTts.stop();
		    outputTts.shutdown();
		}
		super.onStop();
	}
	
	/**
	 * The same release as in onPause and onStop, for the case where the activity is destroyed
	 * directly.
	 */
	@Override
	public void onDestroy() {
		if(inputTts != null){
		    inputTts.stop();
		    inputTts.shutdown();
		}
		if(outputTts != null){
		    outputTts.stop();
		    outputTts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * The rating helper is told about each start and then decides for itself whether to show its
	 * dialog.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppRater.onStart(this);
		AppRater.showRateDialogIfNeeded(this);
	}

	/**
	 * Speech is cut off as soon as the screen loses focus, so it does not keep talking behind
	 * another screen.
	 */
	@Override
	protected void onPause(){
		if(inputTts != null){
		    inputTts.stop();
		    inputTts.shutdown();
		}
		if(outputTts != null){
		    outputTts.stop();
		    outputTts.shutdown();
		}
		super.onPause();
	}
	
}
