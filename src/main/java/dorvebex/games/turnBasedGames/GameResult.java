/*
 * Outcomes of a turn-based game: none, final results, or foreseen results.
 */
package dorvebex.games.turnBasedGames;

public enum GameResult {None, Win, Draw, Lose, ForeseeWin, ForeseeDraw, ForeseeLose}
