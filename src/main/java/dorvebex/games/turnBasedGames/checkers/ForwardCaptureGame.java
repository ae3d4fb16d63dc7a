package dorvebex.games.turnBasedGames.checkers;

public final class ForwardCaptureGame extends CheckersVariant
{
	static ForwardCaptureGame s_oInstance = null;
	
	protected ForwardCaptureGame()
	{
		m_oRules = new ForwardCaptureRules();
	}
	
	/**
	 * Lazy singleton with an unsynchronized null check, so concurrent first calls could build two
	 * instances.
	 */
	public static ForwardCaptureGame Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new ForwardCaptureGame();
		}
		return s_oInstance;
	}
}
