/*
 * Runnable computer opponent that is given the initial board and each board after a move is done
 * or undone. It computes move lists and moves, checks for win, draw or loss, pauses, and exits.
 */
package dorvebex.games.turnBasedGames;

import java.util.ArrayList;

public interface SearchEngine extends Runnable
{
	public void ChangePlayerToMove();
	public int ComputeMoveList(ArrayList moveList); //Compute move list
	public Move GetMove();	//Get the computer move
	public Move GetBestMoveIfPresent();
	public int CheckWinDrawLose(boolean changePlayerToMove);
	public void SetPause(boolean pause, boolean immediately);
	// true: pause, false: continue
	public int GetLevel();
	public void SetComputing(boolean computing, boolean thinkingIdea);
	public void Exits();
	public void SetInitialBoard(GameState board);
	public void SetBoardAfterMoveDone(GameState board);
	public void SetBoardAfterMoveUndone(GameState board);
}
