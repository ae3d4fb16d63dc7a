/*
 * Lazily created singleton holding ItalianRules; calls after the first return that same instance
 * and rule object.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class ItalianVariant extends CheckersVariant {

    static ItalianVariant s_oInstance = null;

    protected ItalianVariant() {
        this.m_oRules = new ItalianRules();
    }

    public static ItalianVariant Instance() {
        if (s_oInstance == null) {
            s_oInstance = new ItalianVariant();
        }
        return s_oInstance;
    }
}
