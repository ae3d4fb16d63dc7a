/*
 * Single variant instance using FullCaptureRules, created on the first Instance call and reused
 * afterwards.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class RussianVariant extends CheckersVariant
{
	static RussianVariant s_oInstance = null;
	
	protected RussianVariant()
	{
		m_oRules = new FullCaptureRules();
	}
	
	public static RussianVariant Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new RussianVariant();
		}
		return s_oInstance;
	}
}
