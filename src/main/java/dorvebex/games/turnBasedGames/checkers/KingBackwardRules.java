/*
 * Rule set whose capture text extends the base text with mandatory capture and free choice of
 * capture. The king section says kings capture like men and also backward, rather than flying. The
 * man section says men capture forward only, may take kings, and must keep capturing.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class KingBackwardRules extends RuleSet
{
	public KingBackwardRules()
	{
		// Compared with SpanishRules, the second and sixth flags differ and are false here. The
		// last argument is 8.
		super(false, false, true, false, true, false, true, (byte)8 );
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
		ruletxt += context.getString(R.string.rule_text_KingCapturesLikeManPlusBackward) + "<br>\n";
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
