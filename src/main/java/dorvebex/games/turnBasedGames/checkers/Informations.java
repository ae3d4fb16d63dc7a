/*
 * Builds one HTML text with a heading per variant, named by ordinal from rules_array, followed by
 * the rule text its RuleSet composes, and shows it in one TextView.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The rules of every variant, as their RuleSet composes them.
 */
public class Informations extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, R.layout.informations);
		String[] names = getResources().getStringArray(R.array.rules_array);
		String sText = "";
		// rules_array needs an entry for every CheckersRules value, or the lookup throws.
		for (CheckersRules r : CheckersRules.values())
			sText += "<h2>" + names[r.ordinal()] + "</h2>\n" + CheckersVariant.Instance(r).GetRuleDescription().ComponeRuleText(this);
		((TextView) findViewById(R.id.tvInformations)).setText(Html.fromHtml(sText));
	}
}
