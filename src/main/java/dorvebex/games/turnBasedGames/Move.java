/*
 * Abstract game move that checks its validity, parses from and prints to a string, rotates against
 * a board, clears and clones.
 */
package dorvebex.games.turnBasedGames;

public abstract class Move 
{
	public abstract boolean IsValid();
	public abstract boolean SetFromString(String s);
	public abstract void Rotate(Object board);	//rotate the move
	public abstract void Clear();
	@Override
	public abstract String toString();
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
