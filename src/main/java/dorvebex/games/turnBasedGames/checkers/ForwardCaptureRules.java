/*
 * Rule set for a variant. Its capture text extends the base text with the Spanish capture line.
 * The king and man sections each start fresh with a subtitle. They then state flying-king forced
 * takes, and that men capture forward only, may also take kings, and must keep capturing.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class ForwardCaptureRules extends RuleSet
{
	public ForwardCaptureRules()
	{
		// Flags are in RuleSet constructor order. Compared with SpanishRules, only the seventh
		// flag differs, and it is false here. The last argument is 8.
		super(false, true, true, false, true, true, false, (byte)8 );
	}

	@Override
	protected final String ComponeRuleTextCaptures(Context context) 
	{
		// The base text comes first, and the variant line is appended after it.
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
