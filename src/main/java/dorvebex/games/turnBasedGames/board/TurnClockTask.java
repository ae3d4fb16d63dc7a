package dorvebex.games.turnBasedGames.board;

import android.os.SystemClock;

/**
 * Timer class called each second to update the time of the player in turn
 */
final class TurnClockTask extends java.util.TimerTask {
	
    final BoardView board;

    TurnClockTask (BoardView board) {
        this.board = board;
    }

    @Override
    public final void run ( ) {

        // Runs on the Timer thread. Adding the measured gap instead of a fixed 1000 ms keeps late
        // ticks from losing time.
        long nTmp = SystemClock.elapsedRealtime ();
        board.m_vnTimes[board.m_bLeftTurn ? 0:1] += (nTmp - board.m_nLastTime);
        board.m_nLastTime = nTmp;
        board.DrawPosition ( );
    }
    
}
