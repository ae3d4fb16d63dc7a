package dorvebex.games.turnBasedGames;

//base class, for other game to extends this class
public class GameState implements Cloneable
{
	//Player to move: player to be played this turn
	protected byte m_nPlayerToMove = -1;
	/**
	 * -1 until a player is set.
	 */
	public byte GetPlayerToMove() { return m_nPlayerToMove; }
	public void SetPlayerToMove(byte n) {m_nPlayerToMove = n; }
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields shallowly, so a subclass's arrays and objects stay shared
		// unless its own clone copies them.
		GameState gs = (GameState)super.clone();
		gs.m_nPlayerToMove = m_nPlayerToMove;
		return gs;
	}
}
