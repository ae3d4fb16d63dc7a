/*
 * Lazily created singleton holding InternationalRules. Every call after the first returns the same
 * instance and so the same rule object.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class InternationalVariant extends CheckersVariant {

    static InternationalVariant s_oInstance = null;

    protected InternationalVariant() {
        this.m_oRules = new InternationalRules();
    }

    public static InternationalVariant Instance() {
        if (s_oInstance == null) {
        	s_oInstance = new InternationalVariant();
        }
        return s_oInstance;
    }
}
