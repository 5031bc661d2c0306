package melronia.englishrussiantranslate;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.TranslateServer;

/**
 * Starts the app as its host would, with the stand-in translation services from stubs/:
 * mvn -q test -Dtest=StartApp -Dtext="good morning"
 * It types the text, taps the search button, prints what the screen shows and saves a
 * screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception {
		TranslateServer server = new TranslateServer();
		AppState.googleTranslateUrl = server.url();
		AppState.myMemoryUrl = server.url();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Defaults to "good morning" when -Dtext is not given.
		activity.inputText.setText(System.getProperty("text", "good morning"));
		activity.searchButton.performClick();
		waitForAnswer(activity);

		System.out.println(activity.languageLabel1.getText() + " -> " + activity.languageLabel2.getText());
		System.out.println("Input:  " + activity.inputText.getText());
		System.out.println("Output: " + activity.outputText.getText());

		View screen = activity.getWindow().getDecorView();
		// The class's NATIVE graphics mode is what makes draw put real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}

	/** Lets the request threads and the main looper run until the spinner is gone. */
	static void waitForAnswer(MainActivity activity) throws InterruptedException {
		// 200 rounds of 50 ms, about ten seconds. On timeout it returns quietly, and the caller's
		// assertion reports the failure.
		for (int i = 0; i < 200; i++) {
			// The sleep gives the request thread time to finish; idle then runs the screen update
			// it posted.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// The spinner is also hidden before a request starts, so an empty output still means
			// waiting.
			if (activity.progressBar.getVisibility() != View.VISIBLE && activity.outputText.length() > 0)
				return;
		}
	}
}
