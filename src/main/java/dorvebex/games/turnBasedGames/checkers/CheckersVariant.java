/*
 * Base of the checkers variants: each subclass puts its RuleSet in m_oRules, the static Instance
 * maps a CheckersRules value to that variant's singleton, and GetTwoPlayerGUI turns the rules into
 * a board configuration, a Board and a game view for the chosen mode. Because variants are
 * singletons, the RuleSet returned by GetRuleDescription is the same object that every later GUI
 * reads.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Parcelable;
import dorvebex.games.turnBasedGames.SearchEngine;
import dorvebex.games.turnBasedGames.board.BaseGameView;
import dorvebex.games.turnBasedGames.board.GameMode;

public class CheckersVariant {
    /*
     * Rule Definition
     *
     */
    protected RuleSet m_oRules = null;

    protected CheckersVariant() {}

    /**
     * Each case returns a lazily built singleton, so two calls with the same value give the same
     * object. custom and any value not listed fall to CustomVariant, and a null argument throws
     * when the switch reads it.
     */
    static CheckersVariant Instance(final CheckersRules oVariant) {
        CheckersVariant oVariantLayout = null;

        switch(oVariant) {
            case english:
                oVariantLayout = EnglishVariant.Instance();
                break;
            case italian:
                oVariantLayout = ItalianVariant.Instance();
                break;
            case international:
                oVariantLayout = InternationalVariant.Instance();
                break;
            case brazilian:
                oVariantLayout = BrazilianVariant.Instance();
                break;
            case pool:
                oVariantLayout = PoolVariant.Instance();
                break;
            case spanish:
                oVariantLayout = SpanishVariant.Instance();
                break;
            case portuguese:
                oVariantLayout = PortugueseVariant.Instance();
                break;
            case russian:
                oVariantLayout = RussianVariant.Instance();
                break;
            case custom:
            default:
                oVariantLayout = CustomVariant.Instance();
                break;
        }
        return oVariantLayout;
    }

    /*********************************************************************
     * 																     *
     *   RETURN RULES-DESCRIPTOR for RULE-TEXT									 *
     *																     *
     *********************************************************************/
    /**
     * @return The rule description object
     */
    RuleSet GetRuleDescription() {
        return this.m_oRules;
    }

    /*********************************************************************
     * 																     *
     *   RETURN a VIEW for TWO-PLAYER GAME    						     *
     *																     *
     *********************************************************************/
    BaseGameView GetTwoPlayerGUI(final CheckersGame oCheckersGame,
            					      final SearchEngine oEngine,
                                      final boolean bHumanBegin,
                                      final GameMode eGameMode,
                                      final Parcelable gameState,
                                      final String sGameId) {
        BaseGameView oCBV = null;
        // The board view and Board both take the edge size and light corner from the same RuleSet, so
        // the drawn layout and the board model agree.
        final CheckersBoardView oConfig =
                new CheckersBoardView(this.m_oRules.LightOnRight(), this.m_oRules.WhiteBegin(), this.m_oRules.NCasesForEdge(),
                                this.m_oRules.PromoteOnPass(), bHumanBegin);
        final Board oBoard = new Board(this.m_oRules.NCasesForEdge(), this.m_oRules.LightOnRight());

        // Only singlePlayer and twoPlayers produce a view; any other mode returns null, so callers
        // must check the result. Both views get the same configuration and board.
        switch(eGameMode) {
            case singlePlayer:
                // Only the computer game gets the fixed 5000 argument on top of what the local
                // game receives.
                oCBV = new CheckersComputerGame(oCheckersGame, oEngine, 5000, oConfig, oBoard, gameState);
                break;
            case twoPlayers:
                oCBV = new CheckersLocalGame(oCheckersGame, oEngine, oConfig, oBoard, gameState);
                break;
            default:
                oCBV = null;
                break;
        }
        return oCBV;
    }
}
