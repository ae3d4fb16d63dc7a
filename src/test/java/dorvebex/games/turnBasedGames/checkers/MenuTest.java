/*
 * Runs the menu activities under Robolectric and checks what a user sees and what is stored. It
 * covers the rules spinner and its saved choice, the custom-rules dialog and its persistence, and
 * the settings dialog feeding CommonActivity's statics and surviving a restart. It also covers the
 * rules text in Informations, the Korean splash timing, and the intent the one-player menu builds
 * for the game. Buttons are found by their visible text, and each spinner change is followed by
 * idling the main looper. After each test the custom-rules singleton is cleared so that
 * CustomVariant.Instance builds it again.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dorvebex.games.turnBasedGames.board.GameMode;

/** The menu screens: Checkers, its dialogs, CheckersMenu1P and Informations. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void resetCustomRules() {
		// The next CustomVariant.Instance() call builds a new object, so custom settings from one
		// test do not carry into another.
		CustomVariant.s_oInstance = null;
	}

	static void click(Activity activity, int textId) {
		// Finds the button by its label in the current language. performClick returns true only
		// when a click listener ran, and the assertion requires that.
		assertTrue(findButton(activity.getWindow().getDecorView(), activity.getString(textId)).performClick());
	}

	/**
	 * Searches the view tree depth first and returns the first Button whose text equals the label
	 * exactly, or null when none does.
	 */
	static Button findButton(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = findButton(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	static void select(Activity activity, int position) {
		((Spinner) activity.findViewById(R.id.listRules)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rulesLabel(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tvRules)).getText().toString();
	}

	@Test
	public void startsWithTheNineVariantsAndTheSavedOneSelected() {
		// On a first start the spinner has one entry per CheckersRules value in enum order,
		// English is selected, and the label shows the plain rules text.
		Checkers menu = Robolectric.buildActivity(Checkers.class).setup().get();
		Spinner spinner = (Spinner) menu.findViewById(R.id.listRules);
		String[] names = menu.getResources().getStringArray(R.array.rules_array);
		assertEquals(CheckersRules.values().length, spinner.getAdapter().getCount());
		assertEquals("English", spinner.getAdapter().getItem(CheckersRules.english.ordinal()));
		assertEquals("Custom", spinner.getAdapter().getItem(CheckersRules.custom.ordinal()));
		assertEquals(names[7], spinner.getAdapter().getItem(CheckersRules.russian.ordinal()));
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(menu.getString(R.string.showRules), rulesLabel(menu));

		// Storing custom under ruleType in the activity's preferences makes the next menu start
		// with it selected, show the custom label, and open no custom-rules dialog.
		menu.getPreferences(0).edit().putInt("ruleType", CheckersRules.custom.ordinal()).commit();
		Checkers again = Robolectric.buildActivity(Checkers.class).setup().get();
		assertEquals(CheckersRules.custom.ordinal(), ((Spinner) again.findViewById(R.id.listRules)).getSelectedItemPosition());
		assertEquals(menu.getString(R.string.showRulesCustom), rulesLabel(again));
		assertNull("restoring custom opens no dialog", ShadowDialog.getLatestDialog());
	}

	@Test
	public void choosingAVariantAndTheCustomRulesIsSavedAndRestored() {
		ActivityController<Checkers> controller = Robolectric.buildActivity(Checkers.class).setup();
		Checkers menu = controller.get();
		select(menu, CheckersRules.italian.ordinal());
		assertSame(CheckersRules.italian, menu.GetCheckersRule());
		assertEquals(menu.getString(R.string.showRules), rulesLabel(menu));

		// Choosing custom opens the custom-rules dialog at once.
		select(menu, CheckersRules.custom.ordinal());
		assertEquals(menu.getString(R.string.showRulesCustom), rulesLabel(menu));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(R.id.cbFlyingKings)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.cbMandatoryTake)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbWhiteBegin)).setChecked(true);
		// OK closes the dialog, and the choices are expected to be stored by the time the activity
		// is destroyed.
		dialog.findViewById(R.id.btnCustomRulesOk).performClick();
		assertFalse(dialog.isShowing());
		controller.pause().stop().destroy();

		// Dropping the singleton makes the restarted menu load the rules from storage. The boxes
		// left untouched keep the values asserted last: man eats king on, promote on pass off.
		CustomVariant.s_oInstance = null;
		Checkers again = Robolectric.buildActivity(Checkers.class).setup().get();
		RuleSet rules = CustomVariant.Instance().GetRuleDescription();
		assertSame(CheckersRules.custom, again.GetCheckersRule());
		assertTrue(rules.FlyingKings());
		assertFalse(rules.MandatoryTake());
		assertTrue(rules.WhiteBegin());
		assertTrue(rules.ManEatKing());
		assertFalse(rules.PromoteOnPass());
	}

	@Test
	public void settingsLandInTheStaticsAndAreSavedAndRestored() {
		ActivityController<Checkers> controller = Robolectric.buildActivity(Checkers.class).setup();
		click(controller.get(), R.string.settings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cbShowLastMove)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbUserTracker)).setChecked(false);
		((Spinner) dialog.findViewById(R.id.spBoardType)).setSelection(2);
		((Spinner) dialog.findViewById(R.id.spPiecesType)).setSelection(3);
		// OK writes the choices straight into CommonActivity's statics.
		dialog.findViewById(R.id.btnSettingsOk).performClick();
		assertFalse(CommonActivity.s_bShowLastMove);
		assertEquals(2, CommonActivity.s_nBoardType);
		controller.pause().stop().destroy();

		// The statics are reset by hand, so the values read after the restart can only come from
		// what was saved.
		CommonActivity.s_bShowLastMove = true;
		CommonActivity.s_nBoardType = 0;
		Robolectric.buildActivity(Checkers.class).setup();
		assertFalse(CommonActivity.s_bShowLastMove);
		assertFalse(CommonActivity.s_bUserTracker);
		assertTrue(CommonActivity.s_bShowAvailableMoves);
		assertEquals(2, CommonActivity.s_nBoardType);
		assertEquals(3, CommonActivity.s_nPiecesType);
	}

	@Test
	public void informationsShowEachVariantsRules() {
		Checkers menu = Robolectric.buildActivity(Checkers.class).setup().get();
		click(menu, R.string.info);
		// Robolectric records the started intent instead of launching it, and the test builds
		// Informations from that intent.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Informations.class.getName(), intent.getComponent().getClassName());
		Informations info = Robolectric.buildActivity(Informations.class, intent).setup().get();
		String text = ((TextView) info.findViewById(R.id.tvInformations)).getText().toString();
		// Variants appear in enum order. The international section runs up to the Brazilian
		// heading and must hold the 10x10 board and flying-king texts, and the Italian capture
		// rule must come before it.
		int international = text.indexOf("International");
		assertTrue(text.indexOf("English") < text.indexOf("Italian") && text.indexOf("Italian") < international);
		String internationalText = text.substring(international, text.indexOf("Brazilian"));
		assertTrue(internationalText.contains(info.getString(R.string.rule_text_boardSize10)));
		assertTrue(internationalText.contains(info.getString(R.string.rule_text_FlyingKingMoveDiagonal)));
		assertTrue(text.substring(0, international).contains(info.getString(R.string.rule_text_italianCaptureRule)));
		assertTrue(text.contains("Custom"));
	}

	@Test
	public void koreanSplashShowsOnceAndClosesAfterThreeSeconds() {
		Locale locale = Locale.getDefault();
		try {
			// Under a Korean default locale the menu opens a splash dialog on start.
			Locale.setDefault(Locale.KOREA);
			ActivityController<Checkers> controller = Robolectric.buildActivity(Checkers.class).setup();
			Dialog splash = ShadowDialog.getLatestDialog();
			assertTrue(splash.isShowing());
			// The splash still shows at 2.9 s and is gone by 3.1 s, so it closes after three
			// seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
			assertTrue(splash.isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertFalse(splash.isShowing());
			// Pausing and resuming brings no second splash, because the latest dialog is still the
			// first one.
			controller.pause().resume();
			assertSame(splash, ShadowDialog.getLatestDialog());
			controller.pause().stop().destroy();

			// reset clears the latest-dialog record, so the Italian start can be checked for no
			// dialog at all.
			ShadowDialog.reset();
			Locale.setDefault(Locale.ITALY);
			Robolectric.buildActivity(Checkers.class).setup();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void onePlayerMenuStartsTheGameWithItsChoices() {
		Checkers menu = Robolectric.buildActivity(Checkers.class).setup().get();
		// Pool is chosen in the main menu and is carried to the one-player menu inside the intent.
		select(menu, CheckersRules.pool.ordinal());
		click(menu, R.string.onePlayer);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(CheckersMenu1P.class.getName(), intent.getComponent().getClassName());

		CheckersMenu1P menu1p = Robolectric.buildActivity(CheckersMenu1P.class, intent).setup().get();
		((SeekBar) menu1p.findViewById(R.id.sbLevel)).setProgress(30);
		assertTrue(((TextView) menu1p.findViewById(R.id.tvLevel)).getText().toString().contains("30"));
		((CheckBox) menu1p.findViewById(R.id.cbHumanBegin)).setChecked(false);
		click(menu1p, R.string.start);
		// Start builds the game intent from the menu's choices, with the level as a short extra,
		// as GameTest's start does.
		Intent game = shadowOf(menu1p).getNextStartedActivity();
		assertEquals(CheckersGame.class.getName(), game.getComponent().getClassName());
		assertEquals(GameMode.singlePlayer.ordinal(), game.getIntExtra("gameMode", -1));
		assertFalse(game.getBooleanExtra("humanBegin", true));
		assertEquals(30, game.getShortExtra("nLevel", (short) 0));
		assertEquals(CheckersRules.pool.ordinal(), game.getIntExtra("checkersRules", -1));
		assertNotNull(game.getExtras());
	}
}
