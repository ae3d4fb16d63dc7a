/*
 * Single variant instance using ForwardCaptureRules rather than SpanishRules, created on the first
 * Instance call and reused afterwards.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class SpanishVariant extends CheckersVariant
{
	static SpanishVariant s_oInstance = null;
	
	protected SpanishVariant()
	{
		m_oRules = new ForwardCaptureRules();
	}
	
	public static SpanishVariant Instance()
	{
		if (s_oInstance==null)
		{
			s_oInstance = new SpanishVariant();
		}
		return s_oInstance;
	}
}
