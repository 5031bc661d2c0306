/*
 * Shows the privacy policy string as plain text in a scroll view, built in code without a layout
 * file.
 */
package melronia.englishrussiantranslate;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView policy = new TextView(this);
		// Padding is in pixels, not dp.
		policy.setPadding(32, 32, 32, 32);
		policy.setText(R.string.privacy_policy);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(policy);
		setContentView(scroll);
	}
}
