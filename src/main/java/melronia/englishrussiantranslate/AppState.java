package melronia.englishrussiantranslate;

/**
 * The state that MainActivity shares between its screens and request threads.
 */
public class AppState
{
	// Text size of the input and output in sp, from the font size setting.
	public static int textSize = 20;

	// The current translation direction, and the default one that a swap returns to.
	public static String sourceLangCode = "en";
	public static String targetLangCode = "ru";
	public static String sourceLangDefault = "en";
	public static String targetLangDefault = "ru";

	// Speech recognition and input speech use speechLocaleTag, output speech speechLangCode.
	public static String speechLocaleTag = "en-US";
	/**
	 * A swap exchanges this with speechLocaleTag, so it can also hold a tag such as en-US.
	 */
	public static String speechLangCode = "ru";

	// The last translation received, shown by the handlers.
	public static String lastTranslation = "";

	// Counts the user's actions for the interstitial ad.
	public static int openCount = 0;

	// Placeholder: the package of the offline translator that the exit dialog offers.
	public static String offlineAppPackage = "melronia.englishrussiantranslate.offline";

	// The base addresses of the two translation services.
	public static String googleTranslateUrl = "https://translate.google.com/";
	/**
	 * Tests replace both with a local server's address, which also ends in a slash.
	 */
	public static String myMemoryUrl = "http://mymemory.translated.net/";
}
