/*
 * Fixed rule set on a 10-square edge. Its text adds a quantity-selection line to the base
 * mandatory-capture part and fills the man and king capture parts, which RuleSet leaves empty.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class InternationalRules extends RuleSet {

    public InternationalRules() {
        // Same flags as BrazilianRules, in Set order, except the edge of 10, which makes the board
        // text choose its 10-square line.
        super(true, true, true, false, true, true, true, (byte)10);
    }

    @Override
    protected final String ComponeRuleTextCaptures(final Context context) {
    	String sCaptureRule = super.ComponeRuleTextCaptures(context);
    	sCaptureRule += context.getString(R.string.rule_text_mandatoryCaptureQuantitySelection) + "<br>\n";
        return sCaptureRule;
    }

    @Override
    protected final String ComponeRuleTextKingCaptures(final Context context) {
    	// Replaces the base part rather than extending it, since the base method returns an empty
    	// string.
    	String sKingCaptureRule = SubTitleFormat(context.getString(R.string.rule_title_KingCaptures));
    	sKingCaptureRule += context.getString(R.string.rule_text_FlyingKingCapturesForcedTake) + "<br>\n";

        return sKingCaptureRule;
    }

    @Override
    protected final String ComponeRuleTextManCaptures(final Context context) {
    	String sManCaptureRule = SubTitleFormat(context.getString(R.string.rule_title_ManCaptures));
    	sManCaptureRule += context.getString(R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings) + "<br>\n";
    	sManCaptureRule += context.getString(R.string.rule_text_manForcedToContinueCaptures) + "<br>\n";
        return sManCaptureRule;
    }

}
