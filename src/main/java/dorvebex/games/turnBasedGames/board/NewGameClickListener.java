/*
 * New-game button handler for the end-of-game dialog; it works through the GameUi given by
 * WinnerDialogGeneral, not the owner view.
 */
package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.view.View;

import dorvebex.games.turnBasedGames.GameUi;

/**
 * Listener del bottone New Game
 */
final class NewGameClickListener implements View.OnClickListener {
	final BaseGameView owner;
	private final Dialog dialog;
	private final GameUi game;
	NewGameClickListener(BaseGameView owner, Dialog dialog, GameUi game) {
		this.owner = owner;
		this.dialog = dialog;
		this.game = game;
	}
	@Override
	public final void onClick(View v) {
		// If cancel throws, StartNewGame is skipped and the click is silently ignored.
		try {
			dialog.cancel();
			game.StartNewGame(null);
		} catch (Exception e) {
		}
	}
}
