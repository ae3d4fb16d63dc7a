package dorvebex.games.turnBasedGames.checkers;

public final class KingBackwardGame extends CheckersVariant
{
	static KingBackwardGame s_oInstance = null;

	protected KingBackwardGame()
	{
		m_oRules = new KingBackwardRules();
	}

	/**
	 * Lazy singleton with an unsynchronized null check, so concurrent first calls could build two
	 * instances.
	 */
	public static KingBackwardGame Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new KingBackwardGame();
		}
		return s_oInstance;
	}
}
