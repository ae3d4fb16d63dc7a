/*
 * Shows the one-player menu, keeps the level label in step with the seek bar, and on StartGame
 * opens CheckersGame with the rules, the single-player mode, who begins and the level in the
 * intent extras.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import dorvebex.games.turnBasedGames.board.GameMode;

/**
 * The game against the computer: the engine level and who begins.
 */
public class CheckersMenu1P extends CommonActivity implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.menu1p);
		SeekBar level = (SeekBar) findViewById(R.id.sbLevel);
		level.setOnSeekBarChangeListener(this);
		// Called once by hand so the label shows the starting progress before the user drags the
		// bar.
		onProgressChanged(level, level.getProgress(), false);
	}

	public void StartGame(View v) {
		Bundle data = new Bundle();
		// The rules go in under checkersRules, where CommonActivity.onCreate of the game screen
		// reads them back.
		AddToIntentBundle(data);
		data.putInt("gameMode", GameMode.singlePlayer.ordinal());
		data.putBoolean("humanBegin", ((CheckBox) findViewById(R.id.cbHumanBegin)).isChecked());
		data.putShort("nLevel", (short) ((SeekBar) findViewById(R.id.sbLevel)).getProgress());
		Intent intent = new Intent(this, CheckersGame.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		((TextView) findViewById(R.id.tvLevel)).setText(getString(R.string.level) + " " + progress + "%");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
