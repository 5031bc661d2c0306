/*
 * Checks the rate prompt across repeated starts of MainActivity: no dialog through the fourth
 * start, a showing dialog at the fifth, none after No thanks, and the store page after Rate.
 */
package melronia.englishrussiantranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest
{
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	/** Starts MainActivity the given number of times, the first time anew. */
	private AlertDialog start(int times) {
		for (int i = 0; i < times; i++) {
			// An attached decor view means the activity is already on screen, so it is cycled
			// through stop and restart, which runs onStart again; otherwise setup creates and
			// shows it.
			if (controller.get().getWindow().getDecorView().isAttachedToWindow())
				controller.pause().stop().restart().resume();
			else
				controller.setup();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void asksAtTheFifthStartUntilNoThanks() {
		assertNull(start(4));
		AlertDialog dialog = start(1);
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the click's posted work; reset clears the remembered dialog, so a null below
		// means none was shown.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		assertNull(start(5));
	}

	@Test
	public void rateOpensTheStorePage() {
		start(5).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=melronia.englishrussiantranslate"),
				shadowOf(controller.get()).getNextStartedActivity().getData());
	}
}
