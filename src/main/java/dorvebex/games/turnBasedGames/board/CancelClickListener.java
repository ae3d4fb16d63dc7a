/*
 * Closes the end-of-game dialog it was built with; the game itself stays as it is.
 */
package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.view.View;

/**
 * Listener del bottone Cancel
 */
final class CancelClickListener implements View.OnClickListener {
	final BaseGameView owner;
	private final Dialog dialog;
	CancelClickListener(BaseGameView owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		// Exceptions thrown by cancel are caught and dropped silently.
		try {
			dialog.cancel();
		} catch (Exception e) {
		}
	}
}
