/*
 * Rule set whose capture text extends the base text with the Spanish capture line. The king
 * section states flying-king forced takes. The man section says men capture forward only, may take
 * kings, and must keep capturing. Its rule text is the same as ForwardCaptureRules.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class SpanishRules extends RuleSet
{
	public SpanishRules()
	{
		// Only the seventh flag separates this from ForwardCaptureRules, and it is true here. The
		// last argument is 8.
		super( false, true, true, false, true, true, true, (byte)8 );
	}

	
	@Override
	protected final String ComponeRuleTextCaptures(Context context) 
	{
		String ruletxt = super.ComponeRuleTextCaptures(context);
		ruletxt += context.getString(R.string.rule_text_spanishCaptureRule) + "<br>\n";
		return ruletxt;
	}
	
	@Override
	protected final String ComponeRuleTextKingCaptures(Context context) 
	{
		String ruletxt = SubTitleFormat(context.getString(R.string.rule_title_KingCaptures));
		ruletxt += context.getString(R.string.rule_text_FlyingKingCapturesForcedTake) + "<br>\n";
		return ruletxt;
	}
	
	@Override
	protected final String ComponeRuleTextManCaptures(Context context)
	{
		String ruletxt = SubTitleFormat(context.getString(R.string.rule_title_ManCaptures));
		ruletxt += context.getString(R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings) + "<br>\n";
		ruletxt += context.getString(R.string.rule_text_manForcedToContinueCaptures) + "<br>\n";
		return ruletxt;
	}	
}
