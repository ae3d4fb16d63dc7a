package dorvebex.games.turnBasedGames.board;

import android.os.SystemClock;

/**
 * Timer class called each second to update the time of the player in turn,
 * scheduled when the view is resumed.
 */
final class ResumeClockTask extends java.util.TimerTask {
	
    final BoardView board;

    ResumeClockTask (BoardView board) {
        this.board = board;
    }

    @Override
    public final void run ( ) {

        // Adds the real gap since the last update. Resume reset m_nLastTime, so the paused time is
        // not counted.
        long nTmp = SystemClock.elapsedRealtime ();
        board.m_vnTimes[board.m_bLeftTurn ? 0:1] += (nTmp - board.m_nLastTime);
        board.m_nLastTime = nTmp;
        board.DrawPosition ( );
 }
    
}
