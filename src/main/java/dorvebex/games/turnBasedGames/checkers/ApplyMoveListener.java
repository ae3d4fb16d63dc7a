/*
 * Click handler for a dialog button: it closes the dialog, then asks the owning board view's GUI
 * to apply the move, and ignores any exception thrown along the way.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.view.View;

final class ApplyMoveListener implements View.OnClickListener
{
    final CheckersBoardView owner;
    private final Dialog dialog;
    ApplyMoveListener(CheckersBoardView owner, Dialog dialog)
    {
    	this.owner = owner;
    	this.dialog = dialog;
    }
	@Override
	public final void onClick(View v) 
	{
		try
		{
			dialog.cancel();
			owner.m_oGUI.ApplyMove();
		}
		catch (Exception e) {}
	}	
}
