package dorvebex.games.turnBasedGames.checkers;

public final class FullCaptureGame extends CheckersVariant
{
	static FullCaptureGame s_oInstance = null;
	
	protected FullCaptureGame()
	{
		m_oRules = new FullCaptureRules();
	}
	
	/**
	 * Lazy singleton with an unsynchronized null check, so concurrent first calls could build two
	 * instances.
	 */
	public static FullCaptureGame Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new FullCaptureGame();
		}
		return s_oInstance;
	}
}
