/*
 * Lazily created singleton whose rules start as the RuleSet defaults. Since that one RuleSet is
 * shared, any change made through its setters stays for every later user.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class CustomVariant extends CheckersVariant {

    static CustomVariant s_oInstance = null;

    protected CustomVariant() {
        this.m_oRules = new RuleSet();
    }

	public static CustomVariant Instance() {
        if (CustomVariant.s_oInstance == null) {
            CustomVariant.s_oInstance = new CustomVariant();
        }
        return CustomVariant.s_oInstance;
    }
}
