/*
 * Rule set whose capture text extends the base text with mandatory capture and free choice of
 * capture. The king section starts with a subtitle and states flying-king forced takes. The man
 * section says men capture forward and backward, may take kings, and must keep capturing.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class FullCaptureRules extends RuleSet
{
	public FullCaptureRules()
	{
		// All seven flags are true. Every other rule set here has at least one false flag. The
		// last argument is 8.
		super(true, true, true, true, true, true, true, (byte)8 );
	}

	@Override
	protected final String ComponeRuleTextCaptures(Context context) 
	{
		String ruletxt = super.ComponeRuleTextCaptures(context);
		ruletxt += context.getString(R.string.rule_text_mandatoryCaptureFreeSelection) + "<br>\n";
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
		// Men here capture in both directions, whereas the other rule sets here use the
		// forward-only text.
		ruletxt += context.getString(R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings) + "<br>\n";
		ruletxt += context.getString(R.string.rule_text_manForcedToContinueCaptures) + "<br>\n";
		return ruletxt;
	}	
}
