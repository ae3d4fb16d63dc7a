/*
 * Click handler for a dialog button that only cancels the dialog it was given, ignoring any
 * exception the cancel throws.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.view.View;

final class CancelListener implements View.OnClickListener
{
	final CheckersBoardView owner;
	private final Dialog dialog;
	CancelListener(CheckersBoardView owner, Dialog dialog)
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
		}
		catch (Exception e) {}
	}	
}
