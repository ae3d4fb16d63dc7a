package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;

/**
 * Closes the splash dialog of the menu, unless the menu is already finishing.
 */
final class DismissSplashRunnable implements Runnable
{
	final Checkers owner;
	private final Dialog dialog;
	DismissSplashRunnable(Checkers owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public final void run()
	{
		if (!owner.isFinishing() && dialog.isShowing())
			dialog.dismiss();
	}
}
