/*
 * Fixed 8-square rule set. Its text keeps the base capture part plus the
 * rule_text_italianCaptureRule line, and fills the man and king capture parts, which RuleSet
 * leaves empty, with two lines each.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class ItalianRules extends RuleSet {

    public ItalianRules() {
        // In Set order: no backward man captures, no flying kings, men cannot take kings, no
        // promotion on passing, mandatory take, white begins, and LightOnRight false so the
        // left-corner text is chosen, on 8 squares.
        super(false, false, false, false, true, true, false, (byte)8);
    }

    @Override
    protected final String ComponeRuleTextCaptures(final Context context) {
    	String sCaptureRule = super.ComponeRuleTextCaptures(context);
    	sCaptureRule += context.getString(R.string.rule_text_italianCaptureRule) + "<br>\n";
        return sCaptureRule;
    }

    @Override
    protected final String ComponeRuleTextKingCaptures(final Context context) {
    	String sKingCaptureRule = SubTitleFormat(context.getString(R.string.rule_title_KingCaptures));
    	sKingCaptureRule += context.getString(R.string.rule_text_KingCapturesLikeManPlusBackward) + "<br>\n";
    	sKingCaptureRule += context.getString(R.string.rule_text_KingCanTakeManAndKing) + "<br>\n";
        return sKingCaptureRule;
    }

    @Override
    protected final String ComponeRuleTextManCaptures(final Context context) {
    	String sManCaptureRule = SubTitleFormat(context.getString(R.string.rule_title_ManCaptures));
    	sManCaptureRule += context.getString(R.string.rule_text_manCaptureForwardOnlyTakeNoKings) + "<br>\n";
    	sManCaptureRule += context.getString(R.string.rule_text_manForcedToContinueCaptures) + "<br>\n";
        return sManCaptureRule;
    }
}
