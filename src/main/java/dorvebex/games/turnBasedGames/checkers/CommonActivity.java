/*
 * Holds what every checkers screen shares: onCreate sets the layout and reads the rules the
 * previous screen passed, AddToIntentBundle writes them for the next screen, and two dialogs edit
 * shared settings. The display settings are statics, so every screen in the process sees the same
 * values; SettingsDialog writes them and pushes them to the running game view when there is one.
 * CustomRulesDialog writes into the RuleSet returned by the CustomVariant singleton. Tracing goes
 * through the GoogleAnalyticsTracker singleton and is skipped while s_bUserTracker is false.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import dorvebex.games.turnBasedGames.board.BaseGameView;

/**
 * Base of the menu and the game screens: the chosen rules, the settings shared by every screen,
 * the settings and custom-rules dialogs, and the usage tracing.
 */
public class CommonActivity extends Activity {

	/**
	 * Defaults until the settings dialog changes them; being static, they are shared by all
	 * activities of the process.
	 */
	static boolean s_bShowLastMove = true;
	static boolean s_bShowAvailableMoves = true;
	static boolean s_bUseVibration = true;
	static boolean s_bShowTouched = true;
	static boolean s_bUserTracker = true;
	/**
	 * Spinner positions of the board and pieces styles, stored as bytes and passed on as draw
	 * types.
	 */
	static byte s_nBoardType = 0;
	static byte s_nPiecesType = 0;
	/**
	 * The version code of this build, and the one read from the saved preferences.
	 */
	static int s_nVersion = 1;
	static int s_nReadedVersion = -1;

	/**
	 * English unless the starting intent carries checkersRules.
	 */
	CheckersRules m_eCheckersRules = CheckersRules.english;

	/**
	 * The running game view, null outside a game.
	 */
	BaseGameView m_oGameGUI = null;

	boolean m_bEnableAds = false;

	/**
	 * Sets the layout and takes the rules passed with AddToIntentBundle; with bStartTracker the
	 * usage tracer starts its session.
	 */
	protected void onCreate(Bundle savedInstanceState, boolean bStartTracker, int nLayoutId) {
		super.onCreate(savedInstanceState);
		setContentView(nLayoutId);

		Bundle extras = getIntent().getExtras();
		// The int is a CheckersRules ordinal; a value outside the enum throws
		// ArrayIndexOutOfBoundsException here.
		if (extras != null && extras.containsKey("checkersRules"))
			m_eCheckersRules = CheckersRules.values()[extras.getInt("checkersRules")];

		if (bStartTracker)
			GoogleAnalyticsTracker.getInstance().start("UA-checkers", this);
	}

	void AddToIntentBundle(Bundle data) {
		// Passed as the ordinal and read back with values()[ordinal], so reordering the enum
		// changes what a passed value means.
		data.putInt("checkersRules", m_eCheckersRules.ordinal());
	}

	void TraceEvent(String sAction, String sLabel) {
		// The category is the runtime class name, so each screen's events are grouped apart; the
		// event value is always 0.
		if (s_bUserTracker)
			GoogleAnalyticsTracker.getInstance().trackEvent(getClass().getSimpleName(), sAction, sLabel, 0);
	}

	void TraceDispatch() {
		if (s_bUserTracker)
			GoogleAnalyticsTracker.getInstance().dispatch();
	}

	/**
	 * The settings of every screen; OK stores them in the statics and applies them to the
	 * running game.
	 */
	void SettingsDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle(R.string.settings);
		final CheckBox lastMove = (CheckBox) dialog.findViewById(R.id.cbShowLastMove);
		final CheckBox availableMoves = (CheckBox) dialog.findViewById(R.id.cbShowAvailableMoves);
		final CheckBox vibration = (CheckBox) dialog.findViewById(R.id.cbUseVibration);
		final CheckBox touched = (CheckBox) dialog.findViewById(R.id.cbShowTouched);
		final CheckBox tracker = (CheckBox) dialog.findViewById(R.id.cbUserTracker);
		final Spinner boardType = (Spinner) dialog.findViewById(R.id.spBoardType);
		final Spinner piecesType = (Spinner) dialog.findViewById(R.id.spPiecesType);
		lastMove.setChecked(s_bShowLastMove);
		availableMoves.setChecked(s_bShowAvailableMoves);
		vibration.setChecked(s_bUseVibration);
		touched.setChecked(s_bShowTouched);
		tracker.setChecked(s_bUserTracker);
		boardType.setSelection(s_nBoardType);
		piecesType.setSelection(s_nPiecesType);

		dialog.findViewById(R.id.btnSettingsOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read only on OK; closing the dialog any other way leaves the statics
				// unchanged.
				s_bShowLastMove = lastMove.isChecked();
				s_bShowAvailableMoves = availableMoves.isChecked();
				s_bUseVibration = vibration.isChecked();
				s_bShowTouched = touched.isChecked();
				s_bUserTracker = tracker.isChecked();
				s_nBoardType = (byte) boardType.getSelectedItemPosition();
				s_nPiecesType = (byte) piecesType.getSelectedItemPosition();
				// Outside a game only the statics change; a running view gets every new value at
				// once.
				if (m_oGameGUI != null) {
					m_oGameGUI.SetDrawType(s_nBoardType, s_nPiecesType);
					m_oGameGUI.ShowLastMove(s_bShowLastMove);
					m_oGameGUI.ShowAvailableMoves(s_bShowAvailableMoves);
					m_oGameGUI.SetVibration(s_bUseVibration);
					m_oGameGUI.SetShowTouched(s_bShowTouched);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The six flags of the custom rules; OK sets them on the custom RuleSet.
	 */
	void CustomRulesDialog() {
		// OK writes straight into the RuleSet returned here, and nothing is written when the
		// dialog is closed otherwise.
		final RuleSet rules = CustomVariant.Instance().GetRuleDescription();
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.customrules_dialog);
		dialog.setTitle(R.string.showRulesCustom);
		final CheckBox manEatBackwards = (CheckBox) dialog.findViewById(R.id.cbManEatBackwards);
		final CheckBox flyingKings = (CheckBox) dialog.findViewById(R.id.cbFlyingKings);
		final CheckBox manEatKing = (CheckBox) dialog.findViewById(R.id.cbManEatKing);
		final CheckBox promoteOnPass = (CheckBox) dialog.findViewById(R.id.cbPromoteOnPass);
		final CheckBox mandatoryTake = (CheckBox) dialog.findViewById(R.id.cbMandatoryTake);
		final CheckBox whiteBegin = (CheckBox) dialog.findViewById(R.id.cbWhiteBegin);
		manEatBackwards.setChecked(rules.ManEatBackwards());
		flyingKings.setChecked(rules.FlyingKings());
		manEatKing.setChecked(rules.ManEatKing());
		promoteOnPass.setChecked(rules.PromoteOnPass());
		mandatoryTake.setChecked(rules.MandatoryTake());
		whiteBegin.setChecked(rules.WhiteBegin());

		dialog.findViewById(R.id.btnCustomRulesOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One setter per flag; the board size and light corner of the rule set are left as
				// they are.
				rules.SetManEatBackwards(manEatBackwards.isChecked());
				rules.SetFlyingKings(flyingKings.isChecked());
				rules.SetManEatKing(manEatKing.isChecked());
				rules.SetPromoteOnPass(promoteOnPass.isChecked());
				rules.SetMandatoryTake(mandatoryTake.isChecked());
				rules.SetWhiteBegin(whiteBegin.isChecked());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
