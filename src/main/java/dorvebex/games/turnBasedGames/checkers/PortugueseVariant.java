/*
 * Lazily created singleton whose rules are a SpanishRules object, so its flags and rule text come
 * from that class.
 */
package dorvebex.games.turnBasedGames.checkers;

public final class PortugueseVariant extends CheckersVariant {

    static PortugueseVariant s_oInstance = null;

    protected PortugueseVariant() {
        this.m_oRules = new SpanishRules();
    }

    public static PortugueseVariant Instance() {
        if (s_oInstance == null) {
            s_oInstance = new PortugueseVariant();
        }
        return s_oInstance;
    }
}
