/*
 * Board view that answers BoardView's resource lookups with this package's drawable and string ids
 * for the background and for the draw, settings and undo controls. All construction arguments pass
 * straight to BoardView.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;
import android.os.Parcelable;
import dorvebex.games.turnBasedGames.board.BoardView;

public final class CheckersResourceProvider extends BoardView {
	public CheckersResourceProvider(Context oContext,
			                        String [] vstrNames,
			                        int [] vnColors,
			                        Parcelable oSavedState)
	{
		// Names, colours and saved state are handed on unchanged, and this class keeps no state of
		// its own.
		super(oContext, vstrNames, vnColors, oSavedState);
	}

	@Override
	protected final int GetRDrawableBackground() {
		return dorvebex.games.turnBasedGames.checkers.R.drawable.wood2;
	}

	@Override
	protected final int GetRDrawableDraw() {
		// The draw control uses the handshake image, which goes with the offer-draw label below.
		return dorvebex.games.turnBasedGames.checkers.R.drawable.handshake_col;
	}

	@Override
	protected final int GetRDrawableSettings() {
		return dorvebex.games.turnBasedGames.checkers.R.drawable.ic_menu_preferences;
	}

	@Override
	protected final int GetRDrawableUndo() {
		return dorvebex.games.turnBasedGames.checkers.R.drawable.undo;
	}

	@Override
	protected final int GetRStringDraw() {
		return dorvebex.games.turnBasedGames.checkers.R.string.sOfferDraw;
	}

	@Override
	protected final int GetRStringSettings() {
		return dorvebex.games.turnBasedGames.checkers.R.string.settings;
	}

	@Override
	protected final int GetRStringUndo() {
		return dorvebex.games.turnBasedGames.checkers.R.string.undo;
	}
}
