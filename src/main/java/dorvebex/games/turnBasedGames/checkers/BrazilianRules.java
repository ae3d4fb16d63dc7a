/*
 * Describes one fixed rule set: the constructor hands every flag to RuleSet, and three overrides
 * change the capture parts of the text that RuleSet.ComponeRuleText puts together in order.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class BrazilianRules extends RuleSet {

    public BrazilianRules() {
        // The arguments follow Set's order: men capture backward, kings fly, men capture kings, no
        // promotion on passing, mandatory take, white begins, light corner on the right, 8 squares
        // per edge.
        super(true, true, true, false, true, true, true, (byte)8);
    }

    @Override
    protected final String ComponeRuleTextCaptures(final Context context) {
    	// Keeps the base heading and mandatory-capture line, then appends the quantity-selection
    	// line.
    	String sCaptureRule = super.ComponeRuleTextCaptures(context);
    	sCaptureRule += context.getString(R.string.rule_text_mandatoryCaptureQuantitySelection) + "<br>\n";
        return sCaptureRule;
    }

    @Override
    protected final String ComponeRuleTextKingCaptures(final Context context) {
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
