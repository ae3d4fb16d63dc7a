/*
 * Checkers game built on the two-player base class, with the same hooks as the computer game. The
 * base class calls back here to turn move strings into CheckersMove objects, to get the layout and
 * button ids of the draw-proposal dialog, and to show the end dialog. PassMove does nothing, so
 * passing adds no checkers-specific step.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;
import android.os.Parcelable;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;
import dorvebex.games.turnBasedGames.board.BaseBoardView;
import dorvebex.games.turnBasedGames.board.TwoPlayerGame;

@SuppressWarnings("serial")
public final class CheckersLocalGame extends TwoPlayerGame
{
	public CheckersLocalGame(Context context, SearchEngine oSearchEngine, BaseBoardView oGUI, Board boardAtStart, Parcelable savedInstance)
	{
		// Unlike the game against the computer, no thinking-time limit is passed; savedInstance is restored only
		// after the base constructor.
		super(context, oSearchEngine, oGUI, boardAtStart );
        CallMeAtEndOfConstructor(savedInstance);
	}

	final CheckersBoardView Common()
	{
		return (CheckersBoardView)m_oGUICommon;
	}
	
	@Override
	protected final void PassMove() 
	{
    	//nothing to do here
    }

	@Override
    protected final Move GetViewMove(String strMove)
    {
    	// A new move is built on each call and filled from the string. What happens with a
    	// malformed string depends on SetFromString.
    	CheckersMove move = new CheckersMove();
    	move.SetFromString(strMove);
    	return move;
    }    

	@Override
	public final void WinnerDialog(int exitResultWinnerMarker, int exitResultInfos)
	{
		// With exitResultInfos 0x0300 the shift gives 3, and 3 & 2 is 2, so the localized
		// repetition text is used. Otherwise the note stays empty.
		String repetitionDrawReason = "";
		// bit 2 of the second byte marks a draw by repetition
		if ((( exitResultInfos >> 8 ) & 2) != 0) 
		{
			try 
			{
				repetitionDrawReason = getContext().getString(R.string.repetitionDraw);
			}
			catch (Exception e){}
		}
			
		// The ids for the result text, info text and three buttons match those in the computer
		// game, so one end-dialog layout serves both.
		super.WinnerDialogGeneral(exitResultWinnerMarker, R.layout.enddialog, R.id.btnRetry, R.id.btnBackToGame, R.id.btnExit, R.id.tvGameResult, R.id.tvInfo, repetitionDrawReason );
	}

	@Override
	protected final int GetProposeDrawDialogResId()
	{
		return R.layout.drawproposed_dialog;
	}

	@Override
	protected final int GetProposeDrawDialogAcceptBtnResId()
	{
		return R.id.btnAcceptDraw;
	}

	@Override
	protected final int GetProposeDrawDialogRefuteBtnResId()
	{
		return R.id.btnRefuteDraw;
	}
}
