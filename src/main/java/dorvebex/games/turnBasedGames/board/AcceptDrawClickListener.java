package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.view.View;

/**
 * Listener del bottone Accept Draw
 */
final class AcceptDrawClickListener implements View.OnClickListener {
	final BaseGameView owner;
	private final Dialog dialog;
	AcceptDrawClickListener(BaseGameView owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		try {
			// Marking the game as ended makes ApplyMove a no-op. A winner of -1 makes the end
			// dialog show the draw text.
			owner.m_bProposedDrawAccepted = true;
			dialog.cancel();
			owner.m_bEndedGame=true;
			owner.DrawPosition(); // ridisegno perchè ricalcolo le mosse
			owner.WinnerDialog(-1, 0); // disegna il dialog del pareggio
		} catch (Exception e) {
		}
	}
}
