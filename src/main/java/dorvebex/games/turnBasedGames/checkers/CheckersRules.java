package dorvebex.games.turnBasedGames.checkers;

/**
 * The variants, in the order of rules_array. The ordinal is the saved "ruleType" and the variant
 * number the native engine gets.
 */
public enum CheckersRules {english, italian, international, brazilian, pool, spanish, portuguese, russian, custom}
