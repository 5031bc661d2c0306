package melronia.englishrussiantranslate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the translations shown (history) and the pairs the user saved (favorites) in one table.
 * A favorite row carries "1" in its favorite column, a history row "0".
 */
public class FavoritesHelper extends SQLiteOpenHelper
{
	/**
	 * Set only by open; addHistory and addFavorite throw NullPointerException until open has been
	 * called.
	 */
	private SQLiteDatabase db;

	public FavoritesHelper(Context context) {
		super(context, "translations.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// favorite is TEXT, so rows are matched against the strings "0" and "1".
		db.execSQL("CREATE TABLE translations (_id INTEGER PRIMARY KEY AUTOINCREMENT, input TEXT, output TEXT,"
				+ " source_lang TEXT, target_lang TEXT, favorite TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void addHistory(String input, String output, String sourceLang, String targetLang) {
		addFavorite(input, output, sourceLang, targetLang, "0");
	}

	public void addFavorite(String input, String output, String sourceLang, String targetLang, String favorite) {
		ContentValues values = new ContentValues();
		values.put("input", input);
		values.put("output", output);
		values.put("source_lang", sourceLang);
		values.put("target_lang", targetLang);
		values.put("favorite", favorite);
		db.insert("translations", null, values);
	}

	/** The rows with the given favorite flag, newest first. */
	public Cursor getTranslations(String favorite) {
		// Reads through getReadableDatabase, so listing works without open. AUTOINCREMENT ids only
		// grow, so _id DESC puts the newest row first.
		return getReadableDatabase().query("translations", null, "favorite = ?", new String[]{favorite},
				null, null, "_id DESC");
	}
}
