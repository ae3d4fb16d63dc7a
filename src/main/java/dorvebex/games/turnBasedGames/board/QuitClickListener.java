/*
 * Quit button handler for the end-of-game dialog, always shown by WinnerDialogGeneral, which hands
 * in the GameUi that performs the quit.
 */
package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.view.View;

import dorvebex.games.turnBasedGames.GameUi;

/**
 * Listener del bottone Quit
 */
final class QuitClickListener implements View.OnClickListener {
	final BaseGameView owner;
	private final Dialog dialog;
	private final GameUi game;
	QuitClickListener(BaseGameView owner, Dialog dialog, GameUi game) {
		this.owner = owner;
		this.dialog = dialog;
		this.game = game;
	}
	@Override
	public final void onClick(View v) {
		try {
			dialog.cancel();
			// Runs only after the dialog has been cancelled.
			game.QuitGame(null);
		} catch (Exception e) {
		}
	}
}
