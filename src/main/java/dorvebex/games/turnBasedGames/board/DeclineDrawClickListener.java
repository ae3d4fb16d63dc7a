/*
 * Refuse-button handler for the draw-offer dialog built by ProposeDraw; the game simply continues.
 */
package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.view.View;

/**
 * Listener del bottone Decline Draw
 */
final class DeclineDrawClickListener implements View.OnClickListener {
	final BaseGameView owner;
	private final Dialog dialog;
	DeclineDrawClickListener(BaseGameView owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		try {
			// Marks the offer refused before closing, the opposite of what the accept handler
			// sets.
			owner.m_bProposedDrawAccepted = false;
			dialog.cancel();
		} catch (Exception e) {
		}
	}
}
