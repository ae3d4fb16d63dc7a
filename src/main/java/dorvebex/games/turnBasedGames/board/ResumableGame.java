package dorvebex.games.turnBasedGames.board;

import android.content.Context;
import android.os.Parcelable;

import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class performs the necessary steps to resume a game if the view is interrupted
 * It is extended by TwoPlayerGame and ComputerOpponentGame
 */
public abstract class ResumableGame extends BaseGameView
{
	public ResumableGame(Context owner, GameMode gamemode, SearchEngine theEngine, BaseBoardView oGUI, GameState oBoard) 
	{
		super(owner, gamemode,theEngine, oGUI, oBoard);
	}
	@Override
	protected abstract void PassMove();
	/**
	 * Replays the moves recovered from oSavedState on the board description and on the move history
	 * @param oSavedState saved state holding the moves, or null
	 */
	@Override
	protected boolean CallMeAtEndOfConstructor(Parcelable oSavedState)
	{
		// A null saved state means a new game, so nothing is replayed.
		if(oSavedState != null)
		{
			ArrayList oMoveList= RecoverMoves(oSavedState);
			// Plies are counted from zero, one per recovered move, even when cloning that move
			// fails.
			m_nPlies = 0;
			if(oMoveList != null)
				for(Iterator i = oMoveList.iterator(); i.hasNext(); )
				{
					m_nPlies++;
					Move aMove = (Move) i.next();
					try 
					{
						// Each move becomes the current move before it is applied. A copy goes to
						// the history, and the current move is cleared before the next one.
						m_oCurrentMove = (Move) aMove.clone();
						m_oGUICommon.ApplyMoveToBoardDescription(GetBoardDesc());
						SetFirstHumanTurn(!IsFirstHumanTurn());
						// After the turn flips, the player-to-move byte is 1 when the first human
						// moves and 0 otherwise.
						GetBoardDesc().SetPlayerToMove((byte) (IsFirstHumanTurn() ? 1 : 0)); 	// Coherence implied by the player to move bit
						m_oGUICommon.MoveHistory().add( (Move) m_oCurrentMove.clone());
					} catch (CloneNotSupportedException e) {}
					m_oCurrentMove.Clear();
				}
		}
		return super.CallMeAtEndOfConstructor(oSavedState);
	}
}
