/*
 * Click handler that resets the game, closes the dialog, and finishes the activity with RESULT_OK
 * and an Intent with no extras.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class ResetAndExitListener implements View.OnClickListener
{
	final CheckersGame game;
    private final Dialog dialog;
    ResetAndExitListener(CheckersGame game, Dialog dialog)
    {
    	this.game = game;
    	this.dialog = dialog;
    }
	@Override
	public final void onClick(View v) 
	{
		// No exception is caught here, so if Reset throws, the dialog stays open and the activity
		// does not finish.
		game.Reset();
		dialog.cancel();
		Intent data = new Intent();
		game.setResult(Activity.RESULT_OK, data);
		game.finish();
	}	
}
