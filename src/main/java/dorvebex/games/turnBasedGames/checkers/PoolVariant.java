/*
 * Lazily created singleton holding PoolRules; calls after the first return that same instance.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class PoolVariant extends CheckersVariant {

    static PoolVariant s_oInstance = null;

    protected PoolVariant() {
        this.m_oRules = new PoolRules();
    }

    public static PoolVariant Instance() {
        if (s_oInstance == null) {
        	s_oInstance = new PoolVariant();
        }
        return s_oInstance;
    }
}
