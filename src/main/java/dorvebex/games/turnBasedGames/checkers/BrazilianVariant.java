/*
 * Creates one shared BrazilianVariant holding a BrazilianRules set on the first call, and every
 * later Instance call returns that same object.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class BrazilianVariant extends CheckersVariant {

    static BrazilianVariant s_oInstance = null;

    protected BrazilianVariant() {
        this.m_oRules = new BrazilianRules();
    }

    public static BrazilianVariant Instance() {
        if (s_oInstance == null) {
            s_oInstance = new BrazilianVariant();
        }
        return s_oInstance;
    }
}
