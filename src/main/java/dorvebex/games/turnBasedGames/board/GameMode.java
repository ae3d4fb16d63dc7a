package dorvebex.games.turnBasedGames.board;

/**
 * A list of possible games modes.
 * <ul>
 * <li><code>singlePlayer</code></li> // single player human vs computer
 * <li><code>twoPlayers</code></li> // two players with same device
 * <li><code>online</code></li> // two players human over internet 
 * </ul>
 */
public enum GameMode { 
	/**
	 * single player (human vs machine)
	 */
	singlePlayer, 
	/**
	 * two players (human vs human) in the same device
	 */
	twoPlayers, 
	/**
	 * two players over internet connection
	 */
	online 
}
