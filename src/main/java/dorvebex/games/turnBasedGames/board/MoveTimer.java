/*
 * Lets the computer's search run for a limited time and hands its move to the owning game just
 * once. Every second, onTick polls the engine for a best move. When the time budget runs out,
 * onFinish takes whatever move the engine holds. Both go through DoMoveIfFound, which works under
 * a lock guarded by bMoveDone: it stores a clone of the move in the game (or clears the game's
 * move when there is none), stops the engine's search and this timer, then calls ApplyMove.
 */
package dorvebex.games.turnBasedGames.board;

import android.os.CountDownTimer;
import android.util.Log;

import dorvebex.games.turnBasedGames.Move;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

	/**
	 * Timer applying the engine's move as soon as it is found or when the time is over
	 */
	public final class MoveTimer extends CountDownTimer 
	{
		final ReentrantLock m_oLockToMove = new ReentrantLock();
		final ComputerOpponentGame owner;
		int m_nNMoves = 0;

		public MoveTimer(ComputerOpponentGame oGame,long a_nMaxTimePerMove)
		{
			// The 1000 ms tick means a move found early is applied within about a second.
			super(a_nMaxTimePerMove, 1000);
			owner = oGame;
		}
		/**
		 * checks if a move has been discovered or max time has been reached then let screen move
		 */
		private boolean bMoveDone = false;
		private void DoMoveIfFound(Move aBestMove, boolean bCondition) throws CloneNotSupportedException
		{
			m_oLockToMove.lock();
			try
			{
				// bCondition forces the step even with a null move, leaving the game's current
				// move cleared.
				if(bMoveDone == false && (bCondition || aBestMove != null) )
				{
					bMoveDone = true;
					owner.m_oEngine.SetComputing(owner.m_bDeepThinking,true);
					try
					{
						if(aBestMove != null)
							owner.m_oCurrentMove = (Move) aBestMove.clone();
						else  owner.m_oCurrentMove.Clear();
					} catch (CloneNotSupportedException e){Log.e(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));}					
					this.cancel();
					owner.ApplyMove();
				}
				
			} finally {m_oLockToMove.unlock();}
		}
		public final void SetNMoves(int NMoves) {
			m_nNMoves = NMoves;  }
		@Override
		public final void onFinish() 
		{
			try {
				DoMoveIfFound(owner.m_oEngine.GetMove(),true);
			} catch (CloneNotSupportedException e) {Log.e(getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));}
			owner.m_oTimerForAndroidThink = null;	}

		@Override
		public final void onTick(long millisUntilFinished) 
		{
			try {
			DoMoveIfFound(owner.m_oEngine.GetBestMoveIfPresent(),m_nNMoves <= 1); } catch (CloneNotSupportedException e){Log.e(getClass().getSimpleName()+"::onTick",Arrays.toString(e.getStackTrace()));}
		}
		
	}
