/*
 * Single variant instance using KingBackwardRules, created on the first Instance call and reused
 * afterwards.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class EnglishVariant extends CheckersVariant
{
	static EnglishVariant s_oInstance = null;

	protected EnglishVariant()
	{
		m_oRules = new KingBackwardRules();
	}

	public static EnglishVariant Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new EnglishVariant();
		}
		return s_oInstance;
	}
}
