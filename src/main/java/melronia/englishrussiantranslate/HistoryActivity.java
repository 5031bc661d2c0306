package melronia.englishrussiantranslate;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the saved translations, newest first, each row the input over its translation.
 */
public class HistoryActivity extends AppCompatActivity
{
	private FavoritesHelper favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		favorites = new FavoritesHelper(this);
		ListView list = findViewById(R.id.list);
		// Null columns select all of them, including the _id column that SimpleCursorAdapter
		// requires. Flags 0 means the list does not requery by itself.
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
				favorites.getTranslations(favoriteFlag()), new String[]{"input", "output"},
				new int[]{android.R.id.text1, android.R.id.text2}, 0));
	}

	/** History lists the rows flagged "0"; Favoritectivity lists those flagged "1". */
	protected String favoriteFlag() {
		return "0";
	}

	@Override
	protected void onDestroy() {
		// Closes the helper's database together with the screen.
		favorites.close();
		super.onDestroy();
	}
}
