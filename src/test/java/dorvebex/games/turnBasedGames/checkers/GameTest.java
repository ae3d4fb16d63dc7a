/*
 * Drives the checkers game activity under Robolectric the way a player would, then checks the
 * board, dialogs, bar and clocks that result. start builds a fresh activity from the same intent
 * extras the menu sends, and the helpers reach the board view and its position through reflection
 * on private fields. touch turns a board square into screen coordinates and sends a down and an up
 * event, and touchBar hits one of the bar's buttons. The board's move animation waits on
 * Robolectric's clock, so tests that move pieces call pushClock first. tearDown stops that thread
 * before it destroys the activity and clears the custom-rules singleton.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import dorvebex.Point2;
import dorvebex.games.turnBasedGames.board.BoardView;
import dorvebex.games.turnBasedGames.board.GameMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The game screens, played as a user would: touches on the board and the bar, dialog buttons, keys. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Controller of the activity under test. start replaces it, and tearDown destroys whatever it
	 * holds last.
	 */
	ActivityController<CheckersGame> controller;
	CheckersGame game;
	/**
	 * The pusher thread reads this on each loop and the test thread clears it, so it is volatile
	 * and the thread sees the stop.
	 */
	volatile boolean pushing;
	Thread pusher;

	@After
	public void tearDown() throws Exception {
		// The pusher is stopped and joined first, so it no longer advances the shared clock once
		// the test is over.
		pushing = false;
		if (pusher != null)
			pusher.join();
		// A test may already have ended the game (the back-key test finishes it), so a second
		// destroy is skipped.
		if (controller != null && !game.isDestroyed())
			controller.pause().stop().destroy();
		// Clears the custom-rules singleton so that a rule change made by one test, such as
		// turning off mandatory take, does not reach the next.
		CustomVariant.s_oInstance = null;
	}

	CheckersGame start(GameMode mode, CheckersRules rules, boolean humanBegin, int level) {
		// Tests call start more than once, so the previous activity is torn down before the next
		// one is built.
		if (controller != null && !game.isDestroyed())
			controller.pause().stop().destroy();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckersGame.class);
		// Enums go in as ordinals and the level as a short, the same extra types that MenuTest
		// reads back from the one-player menu's intent.
		intent.putExtra("gameMode", mode.ordinal());
		intent.putExtra("humanBegin", humanBegin);
		intent.putExtra("nLevel", (short) level);
		intent.putExtra("checkersRules", rules.ordinal());
		// setup runs create, start and resume and makes the activity visible, so the board is laid
		// out and can be touched on return.
		controller = Robolectric.buildActivity(CheckersGame.class, intent).setup();
		return game = controller.get();
	}

	/** Moves Robolectric's clock on from another thread, so that the board's move animation ends. */
	void pushClock() {
		pushing = true;
		pusher = new Thread(() -> {
			while (pushing) {
				// Keeps the shadow clock moving ahead in 20 ms steps, much faster than real time,
				// until pushing is cleared.
				ShadowSystemClock.advanceBy(Duration.ofMillis(20));
				// An interrupt ends the thread quietly.
				try { Thread.sleep(1); } catch (InterruptedException e) { return; }
			}
		});
		pusher.start();
	}

	static Object field(Object o, String name) throws Exception {
		// Walks from the object's own class up through its superclasses, because a field may be
		// declared on a parent. The loop has no condition and ends only by returning or throwing.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// Once the class with no superclass has been searched, the lookup has failed at
				// every level and the exception goes to the caller.
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	CheckersBoardView board() throws Exception {
		// The GUI keeps its board view in a private field, which is read here by reflection.
		return (CheckersBoardView) field(game.m_oGameGUI, "m_oGUICommon");
	}

	Board position() throws Exception {
		return (Board) board().GetBoardDesc();
	}

	/** Rows from row 0 (the upper side's): '.' empty, m/k upper man/king, M/K lower man/king. */
	void setPosition(String... rows) throws Exception {
		// Overwrites the live board in place. Each character's index in ".mkMK" minus one gives
		// the piece code, so '.' is -1, m is 0, k is 1, M is 2 and K is 3. These are the codes the
		// tests compare GetPiece against.
		Board b = position();
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows.length; c++)
				b.SetPiece(r, c, (byte) (".mkMK".indexOf(rows[r].charAt(c)) - 1));
		// The engine takes the edited board and the GUI's move list is recomputed, so the moves
		// the GUI accepts come from the new position.
		game.m_oCheckersEngine.SetInitialBoard(b);
		game.m_oCheckersEngine.ComputeMoveList(game.m_oGameGUI.GetMoveList());
	}

	void touch(int col, int row) throws Exception {
		// Arguments are column then row, while Board.GetPiece takes row then column: touch(1, 4)
		// selects the square that GetPiece(4, 1) reads.
		Point2 p = board().GetScreenCoordsBoardCase(new Point2(col, row));
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			game.m_oGameGUI.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
	}

	/** Touches the bar's button in column 1 (settings), 2 (offer draw) or 4 (undo). */
	void touchBar(int column) {
		BoardView bar = game.m_BarView;
		// x is the centre of slice number column when the bar's width is cut into six equal slices
		// counted from 0. For example, column 4 gives 9/12 of the width. y is three quarters of
		// the way down the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				bar.getWidth() * (column * 2 + 1) / 12f, bar.getHeight() * 3 / 4f, 0));
	}

	void waitForHumanTurn() throws Exception {
		// Runs up to 60 rounds of idling the main looper by one shadow second, with a short real
		// sleep so that work on other threads can progress. It gives up silently and leaves the
		// assertion below to report.
		for (int i = 0; i < 60 && !game.m_oGameGUI.IsFirstHumanTurn(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		assertTrue("the computer has moved", game.m_oGameGUI.IsFirstHumanTurn());
	}

	int count(int piece) throws Exception {
		int n = 0;
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				n += position().GetPiece(r, c) == piece ? 1 : 0;
		return n;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void humanMovesAndTheComputerAnswers() throws Exception {
		// Level 0 with the human first. The lower man at column 0, row 5 steps to row 4, column 1.
		start(GameMode.singlePlayer, CheckersRules.english, true, 0);
		pushClock();
		touch(0, 5);
		touch(1, 4);
		// Code 2 is a lower man, now read at GetPiece(4, 1).
		assertEquals(2, position().GetPiece(4, 1));
		waitForHumanTurn();
		// Two plies are recorded: the human's move and the computer's answer.
		assertEquals(2, board().MoveHistory().size());
		// Code 0 is an upper man. Exactly one stands on row 3, which is where a computer man lands
		// after one forward step from row 2.
		assertEquals("a man of the computer came forward", 1, countRow(3, 0));

		// With the computer beginning, it moves once and the human's turn arrives with a single
		// ply in history.
		start(GameMode.singlePlayer, CheckersRules.english, false, 0);
		pushClock();
		waitForHumanTurn();
		assertEquals(1, board().MoveHistory().size());
		assertEquals(1, countRow(3, 0));
	}

	int countRow(int row, int piece) throws Exception {
		int n = 0;
		for (int c = 0; c < 8; c++)
			n += position().GetPiece(row, c) == piece ? 1 : 0;
		return n;
	}

	@Test
	public void twoPlayersAlternateWithTheirOwnMen() throws Exception {
		// The bar's m_bLeftTurn starts true and flips with each completed move.
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		pushClock();
		assertTrue((Boolean) field(game.m_BarView, "m_bLeftTurn"));
		touch(0, 5);
		touch(1, 4);
		assertEquals(2, position().GetPiece(4, 1));
		// After one ply the upper side is to move, so IsFirstHumanTurn is false.
		assertFalse(game.m_oGameGUI.IsFirstHumanTurn());
		assertFalse((Boolean) field(game.m_BarView, "m_bLeftTurn"));

		// A second move by the same lower man is refused and the piece stays where it is.
		touch(1, 4);
		touch(0, 3);
		assertEquals("the lower side can't move twice", 2, position().GetPiece(4, 1));
		// The upper man at column 1, row 2 steps to row 3, column 0, which hands the turn back.
		touch(1, 2);
		touch(0, 3);
		assertEquals(0, position().GetPiece(3, 0));
		assertTrue(game.m_oGameGUI.IsFirstHumanTurn());
		assertTrue((Boolean) field(game.m_BarView, "m_bLeftTurn"));
	}

	@Test
	public void capturesMultiJumpsAndPromotion() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		pushClock();
		// The lower man at (6, 1) has upper men at (5, 2), (3, 4) and (1, 6) on one diagonal, each
		// with an empty square behind it, which allows a triple jump. The upper man on row 0 keeps
		// the upper side in the game after the captures.
		setPosition(".m......", "......m.", "........", "....m...", "........", "..m.....", ".M......", "........");
		touch(1, 6);
		touch(3, 4);
		// During a multi-jump the piece stays on its start square until the whole move is
		// complete.
		assertEquals("the move waits for its next jump", 2, position().GetPiece(6, 1));
		touch(5, 2);
		touch(7, 0);
		assertEquals(-1, position().GetPiece(5, 2));
		assertEquals(-1, position().GetPiece(3, 4));
		assertEquals(-1, position().GetPiece(1, 6));
		// The move ends on row 0, the upper side's home row, which turns the man into a king (code
		// 3).
		assertEquals("promoted on the last row", 3, position().GetPiece(0, 7));
	}

	@Test
	public void optionalJumpDialogLetsTheMoveEndOrGoOn() throws Exception {
		// Set before start so that the custom game is built with taking optional.
		CustomVariant.Instance().GetRuleDescription().SetMandatoryTake(false);
		start(GameMode.twoPlayers, CheckersRules.custom, true, 100);
		pushClock();
		setPosition(".m......", "........", "........", "....m...", "........", "..m.....", ".M......", "........");
		touch(1, 6);
		touch(3, 4);
		// With taking optional, the game asks after the first jump whether to keep jumping.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.continuejumps).performClick();
		assertFalse(dialog.isShowing());
		// After continuing, the second jump lands at GetPiece(2, 5) and removes the man at (3, 4).
		touch(5, 2);
		assertEquals(-1, position().GetPiece(3, 4));
		assertEquals(2, position().GetPiece(2, 5));

		// Undo in two-player mode takes back the whole two-jump move and puts the man back at (6,
		// 1).
		touchBar(4);
		assertEquals(2, position().GetPiece(6, 1));
		touch(1, 6);
		touch(3, 4);
		// Ending after the first jump leaves the man at (4, 3), with only the first captured man
		// gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.endjumps).performClick();
		assertEquals(2, position().GetPiece(4, 3));
		assertEquals(-1, position().GetPiece(5, 2));
		assertEquals("the second man stays", 0, position().GetPiece(3, 4));
	}

	@Test
	public void undoTakesBackOnePlyOrBackToTheHumansTurn() throws Exception {
		// In two-player mode, undo takes back exactly the last ply and returns the turn to the
		// lower side.
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		pushClock();
		touch(0, 5);
		touch(1, 4);
		touchBar(4);
		assertEquals(2, position().GetPiece(5, 0));
		assertEquals(-1, position().GetPiece(4, 1));
		assertTrue(game.m_oGameGUI.IsFirstHumanTurn());

		// Against the computer, undo takes back both the computer's reply and the human's move.
		// The history is empty, and row 2's four upper men and the man at (5, 0) are back.
		start(GameMode.singlePlayer, CheckersRules.english, true, 0);
		pushClock();
		touch(0, 5);
		touch(1, 4);
		waitForHumanTurn();
		touchBar(4);
		assertEquals(0, board().MoveHistory().size());
		assertEquals(4, countRow(2, 0));
		assertEquals(2, position().GetPiece(5, 0));
		assertTrue(game.m_oGameGUI.IsFirstHumanTurn());
	}

	@Test
	public void threefoldRepetitionEndsInADraw() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		pushClock();
		// Each side has one king and one man, and the kings shuttle so that the same position
		// comes back.
		setPosition(".......k", "........", "...m....", "........", "........", "....M...", "........", "K.......");
		// In each round both kings step out and return, which restores the starting position. Two
		// rounds bring it up for the third time.
		for (int i = 0; i < 2; i++) {
			touch(0, 7);
			touch(1, 6);
			touch(7, 0);
			touch(6, 1);
			touch(1, 6);
			touch(0, 7);
			touch(6, 1);
			touch(7, 0);
		}
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		// The end dialog shows the draw result, with the repetition reason in its info line.
		assertEquals(game.getString(R.string.draw), text(end, R.id.tvGameResult));
		assertEquals(game.getString(R.string.repetitionDraw), text(end, R.id.tvInfo));
	}

	@Test
	public void foreseenDrawIsProposedAndTheBarOffersItAgain() throws Exception {
		start(GameMode.singlePlayer, CheckersRules.english, true, 0);
		pushClock();
		// With only one king per side, the test expects the computer to propose a draw once it has
		// replied.
		setPosition(".......k", "........", "........", "........", "........", "........", "........", "K.......");
		touch(0, 7);
		touch(1, 6);
		waitForHumanTurn();
		Dialog proposal = ShadowDialog.getLatestDialog();
		assertTrue(proposal.isShowing());
		// Refusing closes the proposal and play goes on, shown by a non-empty list of legal moves.
		proposal.findViewById(R.id.btnRefuteDraw).performClick();
		assertFalse(proposal.isShowing());
		assertTrue("the game goes on", game.m_oGameGUI.GetMoveList().size() > 0);

		Method prepare = BoardView.class.getDeclaredMethod("PrepareOffLineDraws");
		prepare.setAccessible(true);
		prepare.invoke(game.m_BarView); // what the bar's first draw on a real surface does
		// The draw button in column 2 of the bar opens a new dialog, not the refused one.
		touchBar(2);
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(proposal, again);
		again.findViewById(R.id.btnAcceptDraw).performClick();
		assertEquals(game.getString(R.string.draw), text(ShadowDialog.getLatestDialog(), R.id.tvGameResult));
	}

	@Test
	public void endDialogNamesTheWinnerAndItsButtonsWork() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		pushClock();
		// There is a single upper man, and the lower man's jump takes it, ending the game with
		// player one winning.
		setPosition("........", "........", "........", "........", "........", "..m.....", ".M......", "........");
		touch(1, 6);
		touch(3, 4);
		Dialog end = ShadowDialog.getLatestDialog();
		// The two-player result is the win text followed by the first human player's name.
		assertEquals(game.getString(R.string.playerWinIn2PlayerMode) + " " + game.getString(R.string.PlayerHuman1),
				text(end, R.id.tvGameResult));
		end.findViewById(R.id.btnBackToGame).performClick();
		assertFalse(end.isShowing());

		start(GameMode.singlePlayer, CheckersRules.english, true, 0);
		pushClock();
		// The lower man at (5, 0) steps to (4, 1), next to the upper man at (3, 2). The test
		// expects the computer to jump it, which leaves the human with no men.
		setPosition("........", "........", "........", "..m.....", "........", "M.......", "........", "........");
		touch(0, 5);
		touch(1, 4);
		end = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.playerLoseWithComputer), text(end, R.id.tvGameResult));
		// Exit on the end dialog asks to confirm quitting instead of closing at once.
		end.findViewById(R.id.btnExit).performClick();
		assertEquals(game.getString(R.string.confirm_quit), text(ShadowDialog.getLatestDialog(), R.id.tvTitle));

		start(GameMode.singlePlayer, CheckersRules.english, true, 0);
		pushClock();
		setPosition("........", "........", "........", "........", "........", "..m.....", ".M......", "........");
		touch(1, 6);
		touch(3, 4);
		end = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.playerWinWithComputer), text(end, R.id.tvGameResult));
		// Retry restarts the game, with twelve men per side and an empty history.
		end.findViewById(R.id.btnRetry).performClick();
		assertEquals(12, count(2));
		assertEquals(12, count(0));
		assertEquals(0, board().MoveHistory().size());
	}

	@Test
	public void backKeyAsksAndYesEndsTheGame() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		// A back press is a down event followed by an up event, and the pair opens the quit
		// confirmation.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.confirm_quit), text(quit, R.id.tvTitle));
		// No dismisses the dialog and leaves the activity running.
		quit.findViewById(R.id.btnNo).performClick();
		assertFalse(quit.isShowing());
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Yes finishes with RESULT_OK and releases the engine and the GUI, which are null
		// afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertNull(game.m_oCheckersEngine);
		assertNull(game.m_oGameGUI);
	}

	@Test
	public void barSettingsReachTheBoardView() throws Exception {
		// The static holds the saved setting, and a new game copies it into the board view.
		CommonActivity.s_bShowTouched = false;
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		assertFalse("a new game takes the saved setting", (Boolean) field(board(), "m_bShowTouched"));
		// Column 1 of the bar opens the settings dialog.
		touchBar(1);
		Dialog settings = ShadowDialog.getLatestDialog();
		((Spinner) settings.findViewById(R.id.spBoardType)).setSelection(1);
		((Spinner) settings.findViewById(R.id.spPiecesType)).setSelection(2);
		for (int id : new int[] {R.id.cbShowLastMove, R.id.cbShowAvailableMoves, R.id.cbUseVibration})
			((CheckBox) settings.findViewById(id)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.cbShowTouched)).setChecked(true);
		// OK pushes every value from the dialog into the board view's fields.
		settings.findViewById(R.id.btnSettingsOk).performClick();
		assertEquals(1, field(board(), "m_nDrawBoardType"));
		assertEquals(2, field(board(), "m_nDrawPiecesType"));
		assertTrue((Boolean) field(board(), "m_bShowTouched"));
		for (String flag : new String[] {"m_bShowLastMove", "m_bShowAvailableMoves", "m_bVibration"})
			assertFalse(flag, (Boolean) field(board(), flag));
		// The statics are shared by every test in the run, so they are put back to true and 0 for
		// the tests that follow.
		CommonActivity.s_bShowLastMove = CommonActivity.s_bShowAvailableMoves = CommonActivity.s_bShowTouched = CommonActivity.s_bUseVibration = true;
		CommonActivity.s_nBoardType = CommonActivity.s_nPiecesType = 0;
	}

	/** Moves the clock on, then lets the bar's one-second timer tick in real time. */
	static void advanceAndTick(int seconds) throws InterruptedException {
		// The 1.8 s real sleep spans at least one tick of a one-second timer, so the whole jump is
		// counted before the caller reads the times.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		Thread.sleep(1800);
	}

	@Test
	public void clocksCountForThePlayerInTurnAndStopOnPause() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.english, true, 100);
		// This is the bar's own live array, so later reads see its updates, in milliseconds,
		// without reading the field again.
		int[] times = (int[]) field(game.m_BarView, "m_vnTimes");
		advanceAndTick(5);
		// Five shadow seconds go to the side in turn (index 0), and the other side's clock stays
		// at zero.
		assertTrue(times[0] >= 5000);
		assertEquals(0, times[1]);

		controller.pause();
		// While the game is paused, the five advanced seconds must not be added.
		int paused = times[0];
		advanceAndTick(5);
		assertEquals(paused, times[0]);
		controller.resume();
		// After resume only the two new seconds count, so the total stays below paused + 5000.
		advanceAndTick(2);
		assertTrue(times[0] >= paused + 2000 && times[0] < paused + 5000);

		start(GameMode.singlePlayer, CheckersRules.english, false, 100);
		// The game is paused right after creation with the computer to move. Ten idle seconds
		// bring no move, and after resume the computer plays and the human's turn comes.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("the paused computer does not move", 0, board().MoveHistory().size());
		controller.resume();
		pushClock();
		waitForHumanTurn();
	}

	@Test
	public void recreatingTheGameRestoresMovesTurnAndClocks() throws Exception {
		start(GameMode.twoPlayers, CheckersRules.italian, true, 100);
		pushClock();
		// Three plies under Italian rules: lower (5,1) to (4,0), upper (2,0) to (3,1), then lower
		// (5,3) to (4,2).
		touch(1, 5);
		touch(0, 4);
		touch(0, 2);
		touch(1, 3);
		touch(3, 5);
		touch(2, 4);
		// The pusher is stopped first so that the shadow clock stays still while the times are
		// copied.
		pushing = false;
		pusher.join();
		int[] times = ((int[]) field(game.m_BarView, "m_vnTimes")).clone();
		controller.recreate();
		CheckersGame old = game;
		game = controller.get();
		assertNotSame(old, game);
		assertSame(CheckersRules.italian, game.m_eCheckersRules);
		assertEquals(3, board().MoveHistory().size());
		// After three plies the upper side is to move, so IsFirstHumanTurn is false.
		assertFalse(game.m_oGameGUI.IsFirstHumanTurn());
		assertEquals(2, position().GetPiece(4, 0));
		assertEquals(0, position().GetPiece(3, 1));
		assertEquals(2, position().GetPiece(4, 2));
		int[] restored = (int[]) field(game.m_BarView, "m_vnTimes");
		// The clocks come back at least as high as before, and some time had been counted.
		assertTrue(restored[0] >= times[0] && restored[1] >= times[1] && restored[0] + restored[1] > 0);
		// The restored move list in the GUI holds as many moves as the engine computes afresh for
		// the restored position.
		assertEquals(game.m_oGameGUI.GetMoveList().size(), game.m_oCheckersEngine.ComputeMoveList(new ArrayList<Object>()));
	}

	@Test
	public void newGameIsTracedAndSentWhenTheMenuIsLeft() throws Exception {
		// The server thread writes this list and both threads read it, so it uses a thread-safe
		// list.
		List<String> hits = new CopyOnWriteArrayList<String>();
		// Port 0 takes any free port on the loopback address. The 10 s timeout makes a waiting
		// accept fail, which ends the server thread.
		try (ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			// Serves one connection at a time. It records each decoded GET request line and
			// answers 200 with an empty body after each header block, until a request mentioning
			// Lev:37 has arrived.
			Thread serving = new Thread(() -> {
				while (!hits.stream().anyMatch(h -> h.contains("Lev:37")))
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						OutputStream out = s.getOutputStream();
						for (String line; (line = in.readLine()) != null; ) {
							if (line.startsWith("GET ")) {
								hits.add(URLDecoder.decode(line, "UTF-8"));
							} else if (line.isEmpty()) {
								out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
								out.flush();
							}
						}
					} catch (Exception e) {
						// A timeout or an error on accept or read ends the server thread.
						return;
					}
			});
			serving.start();
			// Points tracker requests at the local server through this property, which is cleared
			// again in finally.
			System.setProperty("tracker.host", "127.0.0.1:" + server.getLocalPort());
			try {
				// With tracking off, the level-11 game must leave no request behind.
				CommonActivity.s_bUserTracker = false;
				start(GameMode.singlePlayer, CheckersRules.english, true, 11);
				CommonActivity.s_bUserTracker = true;
				start(GameMode.singlePlayer, CheckersRules.italian, true, 37);
				// The test expects building and then tearing down the menu activity to send the
				// recorded trace.
				Robolectric.buildActivity(Checkers.class).setup().pause().stop().destroy();
				serving.join(10000);
			} finally {
				System.clearProperty("tracker.host");
			}
		}
		// The NewGame event of the level-37 Italian game arrives, and nothing from the untracked
		// level-11 game does.
		assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.contains("a=NewGame") && h.contains("Mode:singlePlayer Lev:37Rule:italian")));
		assertFalse(hits.toString(), hits.stream().anyMatch(h -> h.contains("Lev:11")));
	}
}
