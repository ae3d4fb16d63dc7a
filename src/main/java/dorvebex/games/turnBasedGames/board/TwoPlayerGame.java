/*
 * Game between two humans on one device: every turn counts as a human turn, and the rebuilding of
 * saved games is left to ResumableGame.
 */
package dorvebex.games.turnBasedGames.board;

import android.content.Context;
import android.os.Parcelable;

import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.SearchEngine;

public abstract class TwoPlayerGame extends ResumableGame
{
	public TwoPlayerGame(Context owner, SearchEngine theEngine, BaseBoardView oGUI, GameState oBoard)
	{
		super(owner,GameMode.twoPlayers, theEngine, oGUI, oBoard);
	}
	@Override
	protected boolean CallMeAtEndOfConstructor(Parcelable oSavedState)
	{
		return super.CallMeAtEndOfConstructor(oSavedState);
	}

	@Override
	protected abstract void PassMove();
	/**
	 * Takes back moves until a position with legal moves is reached
	 */
	@Override
	public void UndoMove()
	{
		boolean bAnyIsLegal = false;
		// Undoes at least one ply, then keeps going while the restored position has no legal move,
		// stopping once the history is empty; e.g. if the previous position had no legal move, two
		// plies are removed.
		for(int i = 0; (i < 1 || bAnyIsLegal == false) && m_oGameHistory.size() > 0; i++)
		{
			m_bEndedGame = false;
			GameState oSavedPos = (GameState) m_oGameHistory.removeLast();
			if(oSavedPos != null)
			{
				m_oGUICommon.MoveHistory().removeElementAt(m_oGUICommon.MoveHistory().size()-1);
				m_nPlies--;
				SetBoardDesc(oSavedPos);
				// Each undone ply flips the turn flag back, so it matches the restored position.
				SetFirstHumanTurn(! IsFirstHumanTurn());
				m_oCurrentMove.Clear();
				m_oEngine.SetBoardAfterMoveUndone(GetBoardDesc()); bAnyIsLegal = (m_oEngine.ComputeMoveList(m_lMoveList) != 0);
				DrawPosition();
				try {
					// Keeps each intermediate position on screen for 100 ms during a multi-ply
					// undo.
					Thread.sleep(100);
				} catch (InterruptedException e){}
			}
		}
		DrawPosition();
	}
	@Override
	public void Exits(){}
	@Override
	protected boolean IsHumanTurn(){return true;}
	@Override
	protected void ApplyInfoAfterMove(int nInfo){return;}
}
