package dorvebex.games.turnBasedGames.board;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.Log;

import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;

import java.util.Arrays;

/**
 * Game against the computer: the engine computes its moves in background, within a time limit
 */
public abstract class ComputerOpponentGame extends ResumableGame
{
	CountDownTimer m_oTimerForAndroidThink = null;
	/**
	 * true at the highest level of the engine (100)
	 */
	protected boolean m_bDeepThinking = false;
	/**
	 * Maximum time in milliseconds the engine may think about a move
	 */
	protected int m_nMaxTimePerMove = 5000;

	/**
	 * Constructor of the ComputerOpponentGame class methods
	 * @param owner the context
	 * @param theEngine the SearchEngine oject which implements the algorithm to search the game tree
	 * @param nPersonTimeBudget time budget from which the maximum time per move is computed
	 * @param oGUI the object that manages the board imaging and the user gesture captation 
	 * @param oBoard description of the board at the starting position
	 */
	public ComputerOpponentGame(Context owner, SearchEngine theEngine, int nPersonTimeBudget, BaseBoardView oGUI, GameState oBoard)
	{
		super(owner, GameMode.singlePlayer,theEngine, oGUI, oBoard);
		m_bDeepThinking = false;
		if(theEngine.GetLevel() == 100)
			m_bDeepThinking = true;
		// The budget is floored at 400. With a budget of 5000, T = 4900: level 50 gives
		// 0.2*4900+100 = 1080, and level 100 gives 7840+1960-4900+100 = 5000. Both formulas give
		// 1080 at level 50.
		float TimeinMillisecondsToThink = Math.max(nPersonTimeBudget-100 , 400);
		if(theEngine.GetLevel() <= 50)					
			m_nMaxTimePerMove = (int) ((theEngine.GetLevel()/100.) * .4 * TimeinMillisecondsToThink + 100);
		else  m_nMaxTimePerMove = (int) ((theEngine.GetLevel()/100.)*.8*TimeinMillisecondsToThink*2 + .2*TimeinMillisecondsToThink*2 - TimeinMillisecondsToThink + 100);
	}
	@Override
	protected void ApplyInfoAfterMove(int nInfo)
	{
	}

	@Override
	public int ApplyMove()
	{
		int nState = super.ApplyMove();
		// Only a nonzero state passes the turn on. The computer's search starts when it is the
		// computer's turn.
		if(nState != 0)
		{
			if( !IsFirstHumanTurn() )
				MakeComputerMove(-1);
			else  m_oEngine.SetComputing(m_bDeepThinking,true);
		}
		return nState;
	}
	@Override
	protected boolean CallMeAtEndOfConstructor(Parcelable oSavedState)
	{
		boolean bStarted = true;
		// The opening computer move is made only when the base class returns false. It gets three
		// quarters of the usual time, for example 3750 out of 5000.
		if(super.CallMeAtEndOfConstructor(oSavedState))
		{
			;
		}else
		{  // !bStarted
			if( !IsFirstHumanTurn() )
				MakeComputerMove(m_nMaxTimePerMove * 3/4);
			bStarted = false;
		}
		return bStarted;
	}

	@Override
	protected abstract void PassMove();
	@Override
	public void Exits()
	{
		try
		{
			if(m_oTimerForAndroidThink != null)
			{
				m_oTimerForAndroidThink.cancel();
				m_oTimerForAndroidThink = null;
			}
		} catch (Exception e){Log.e(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));}
	}
	
	@Override
	protected boolean IsHumanTurn()
	{
		return m_oGUICommon.IsFirstHumanTurn();
	}
	/**
	 * Lets the engine compute the computer's move; the search lasts at most a_nMaxTimePerMove milliseconds
	 * (m_nMaxTimePerMove when a_nMaxTimePerMove is not positive)
	 */
	protected void MakeComputerMove(int a_nMaxTimePerMove)
	{
		int NMoves = m_oEngine.ComputeMoveList(m_lMoveList);
		// A non-positive argument selects the default time limit.
		long nTimeToWait = m_nMaxTimePerMove;
		if(a_nMaxTimePerMove > 0)
			nTimeToWait = a_nMaxTimePerMove;

		// A search runs only when there is a choice. A previous timer is cancelled so that one
		// timer at most can apply a move.
		if(NMoves > 1)  
		{
			m_oEngine.SetComputing(true,false); 
			if(m_oTimerForAndroidThink != null)
				m_oTimerForAndroidThink.cancel();
			m_oTimerForAndroidThink = new MoveTimer(this,nTimeToWait);
			((MoveTimer) m_oTimerForAndroidThink).SetNMoves(NMoves);
			m_oTimerForAndroidThink.start();			
		}
		else
		{  // at most one legal move: no search is needed
			try 
			{
				if(NMoves == 1)
				{
					// A forced move is applied after an 800 ms pause on the calling thread. With
					// no legal move, the cleared move is applied as a pass.
					try {  Thread.sleep(800); } catch (InterruptedException e)
						{Log.w(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));}
					m_oCurrentMove = (Move) m_oEngine.GetMove().clone();
				}
				else
				{
					m_oCurrentMove.Clear();
					
				}
				ApplyMove();
			}  catch (CloneNotSupportedException e) 
				{Log.e(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));}
		}
	}
	/**
	 * Pauses the computer's thinking, or resumes it when it's the computer's turn
	 * @param bPause
	 */
	@Override
	public void SetPause(boolean bPause)
	{
		// Pausing drops the timer and the search result. Resuming restarts the search with the
		// full time, only in single player and on the computer's turn.
		if(bPause == true)
		{
			if(m_oTimerForAndroidThink != null)
				m_oTimerForAndroidThink.cancel();
			m_oTimerForAndroidThink = null;
		} else
			if(m_eGameMode == GameMode.singlePlayer && IsFirstHumanTurn() == false)
				MakeComputerMove(-1);
	}
	/**
	 * Takes back the last moves until it's the human's turn again in a position with legal moves
	 */
	@Override
	public void UndoMove()
	{	
		if(m_oTimerForAndroidThink != null)
		{
			m_oTimerForAndroidThink.cancel();
			m_oTimerForAndroidThink = null;
		}
		m_oEngine.SetComputing(false, false);
		// When the human is to move, two plies are taken back: the computer's reply and the
		// human's move. The loop goes on past that while the reached position has no legal moves,
		// and stops when the history is empty.
		byte nRepeatN = 1;
		if(IsFirstHumanTurn())
			nRepeatN++;  // Human player has to move: last move to undo is the computer's one
		boolean bAnyIsLegal = false;
		for(byte i = 0; (i < nRepeatN || bAnyIsLegal == false) && m_oGameHistory.size() > 0; i++)
		{
			m_bEndedGame = false;
			GameState oSavedPos = (GameState) m_oGameHistory.removeLast();
			if(oSavedPos != null)
			{
				// One entry is removed from each history, keeping them the same length.
				m_oGUICommon.MoveHistory().removeElementAt(m_oGUICommon.MoveHistory().size()-1);
				m_nPlies--;
				SetBoardDesc(oSavedPos);
				SetFirstHumanTurn(! IsFirstHumanTurn());
				m_oCurrentMove.Clear();
				m_oEngine.SetBoardAfterMoveUndone(GetBoardDesc()); bAnyIsLegal = (m_oEngine.ComputeMoveList(m_lMoveList) != 0);
				DrawPosition();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e)
					{
						Log.w(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));
					}
			}
		}
		DrawPosition();
		// If undoing leaves the computer to move, its search restarts.
		if( IsFirstHumanTurn() )
			m_oEngine.SetComputing(m_bDeepThinking,true);
		else  MakeComputerMove(-1);
	}
}
