package melronia.englishrussiantranslate;

/**
 * Lists the pairs saved with the star button, newest first.
 */
public class Favoritectivity extends HistoryActivity
{
	/**
	 * Rows saved with the star button carry "1" in the favorite column.
	 */
	@Override
	protected String favoriteFlag() {
		return "1";
	}
}
