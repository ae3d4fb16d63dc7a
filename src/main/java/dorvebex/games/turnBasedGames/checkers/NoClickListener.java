/*
 * Cancels the dialog it was given when clicked; cancel also runs any cancel listener set on that
 * dialog.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the quit dialog; the game goes on.
 */
final class NoClickListener implements View.OnClickListener
{
	final CheckersGame game;
	private final Dialog dialog;
	NoClickListener(CheckersGame game, Dialog dialog)
	{
		this.game = game;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v)
	{
		dialog.cancel();
	}
}
