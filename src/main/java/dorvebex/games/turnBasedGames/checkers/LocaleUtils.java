/*
 * Tells whether the default locale's language is Korean.
 */
package dorvebex.games.turnBasedGames.checkers;

import java.util.Locale;

final class LocaleUtils {
	static boolean IsKorean() {
		return Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());
	}
}
