/*
 * Fixed 8-square rule set that extends the base mandatory-capture part with a free-selection line
 * and fills the man and king capture parts, which RuleSet leaves empty.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public final class PoolRules extends RuleSet {

    public PoolRules() {
        // Same flags as BrazilianRules except WhiteBegin is false, so the board text states that
        // black begins.
        super(true, true, true, false, true, false, true, (byte)8);
    }

    @Override
    protected final String ComponeRuleTextCaptures(final Context context) {
    	String sCaptureRule = super.ComponeRuleTextCaptures(context);
    	// Free selection here, where BrazilianRules and InternationalRules add the
    	// quantity-selection line.
    	sCaptureRule += context.getString(R.string.rule_text_mandatoryCaptureFreeSelection) + "<br>\n";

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
