/*
 * Checkers game against a computer opponent. The constructor passes the search engine,
 * thinking-time limit, view and start board to the base game, then restores any saved state. The
 * base class calls back here for checkers-specific details: turning a move string into a
 * CheckersMove, the layout and button ids of the draw-proposal dialog, and the end-of-game dialog.
 * The end dialog adds a repetition-draw note when the result flags call for it.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;
import android.os.Parcelable;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;
import dorvebex.games.turnBasedGames.board.BaseBoardView;
import dorvebex.games.turnBasedGames.board.ComputerOpponentGame;

@SuppressWarnings("serial")
public final class CheckersComputerGame extends ComputerOpponentGame
{
	public CheckersComputerGame(Context context, SearchEngine oSearchEngine, int maxThinkingTime, BaseBoardView oGUI, Board boardAtStart, Parcelable savedInstance)
	{
		super(context, oSearchEngine, maxThinkingTime, oGUI, boardAtStart );
        // This runs after the base constructor has finished, so saved state is applied to a fully
        // built game.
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
    	CheckersMove move = new CheckersMove();
    	move.SetFromString(strMove);
    	return move;
    }    

	@Override
	public final void WinnerDialog(int exitResultWinnerMarker, int exitResultInfos)
	{
		// The note stays empty unless the flag is set or if the lookup fails. For example, 0x0200
		// shifts to 2 and 2 & 2 is nonzero, so the text is fetched; 0x0100 shifts to 1, and the
		// note stays empty.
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
