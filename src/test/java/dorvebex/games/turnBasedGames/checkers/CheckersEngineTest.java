/*
 * Drives the native CheckersEngine through small hand-built positions and compares move lists as
 * sets of "x,y-x,y" strings, so list order does not matter. Helpers build engines in a shared
 * temporary folder, fill an empty board from (column, row, piece) triples and collect moves; every
 * engine and thread is recorded so tearDown can stop it. Tests cover move generation per variant,
 * results with and without the endgame table, and the search thread's start, polling, stale
 * results and exit.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native engine: rules of each variant, results, and the search thread. */
@RunWith(RobolectricTestRunner.class)
public class CheckersEngineTest {
	final List<CheckersEngine> engines = new ArrayList<>();
	final List<Thread> threads = new ArrayList<>();
	String dir;

	@After
	public void tearDown() throws Exception {
		// Exits goes to every engine, started or not, and each thread must end within 5 s, so a
		// search that ignores Exits fails the test.
		for (CheckersEngine e : engines)
			e.Exits();
		for (Thread t : threads) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	CheckersEngine engine(CheckersRules rules, int level) throws Exception {
		// One temporary folder per test, shared by its engines; it holds no endgame table, which
		// results relies on for the plain engine.
		if (dir == null)
			dir = Files.createTempDirectory("engine").toString();
		CheckersEngine e = new CheckersEngine(rules, (short) level, dir);
		engines.add(e);
		return e;
	}

	Thread start(CheckersEngine e) {
		Thread t = new Thread(e);
		threads.add(t);
		t.start();
		return t;
	}

	/** An empty board with the side to move and (x = column, y = row, piece) triples. */
	static Board board(int n, int side, int... xyp) {
		Board b = new Board(n, true);
		for (int y = 0; y < n; y++)
			for (int x = 0; x < n; x++)
				b.SetPiece(y, x, (byte) -1);
		// Triples give column then row while SetPiece takes row first: board(8, 1, 0, 7, 2) puts a
		// 2 man at row 7, column 0.
		for (int i = 0; i < xyp.length; i += 3)
			b.SetPiece(xyp[i + 1], xyp[i], (byte) xyp[i + 2]);
		b.SetPlayerToMove((byte) side);
		return b;
	}

	static Set<String> moves(CheckersEngine e, Board b) {
		e.SetInitialBoard(b);
		ArrayList<CheckersMove> list = new ArrayList<>();
		int n = e.ComputeMoveList(list);
		// The returned count must match the list and the string set must keep every move, so a
		// duplicated path fails.
		assertEquals(n, list.size());
		Set<String> s = new HashSet<>();
		for (CheckersMove m : list)
			s.add(m.toString());
		assertEquals("no duplicates", n, s.size());
		return s;
	}

	static Set<String> set(String... s) {
		return new HashSet<>(Arrays.asList(s));
	}

	@Test
	public void openingMoveCounts() throws Exception {
		Board b = new Board(8, true);
		b.SetPlayerToMove((byte) 1);
		assertEquals(7, moves(engine(CheckersRules.english, 0), b).size());
		b.SetPlayerToMove((byte) 0);
		assertEquals(7, moves(engine(CheckersRules.english, 0), b).size());
		Board i = new Board(10, true);
		i.SetPlayerToMove((byte) 1);
		assertEquals(9, moves(engine(CheckersRules.international, 0), i).size());
	}

	@Test
	public void forcedAndOptionalCapture() throws Exception {
		// A 2 man at 0,7 faces 0 men at 1,6 and 3,4, with another 2 man at 6,7; english forces the
		// full double jump.
		Board b = board(8, 1, 0, 7, 2, 1, 6, 0, 3, 4, 0, 6, 7, 2);
		assertEquals(set("0,7-2,5-4,3"), moves(engine(CheckersRules.english, 0), b));
		// custom: the engine reads the RuleSet the menu edits (restored afterwards)
		RuleSet rs = CustomVariant.Instance().GetRuleDescription();
		boolean[] old = { rs.ManEatBackwards(), rs.FlyingKings(), rs.ManEatKing(), rs.PromoteOnPass(), rs.MandatoryTake(),
				rs.WhiteBegin(), rs.LightOnRight() };
		byte oldN = rs.NCasesForEdge();
		try {
			rs.Set(false, false, true, false, false, false, true, (byte) 8);
			// With mandatory take off, the single jump and the other man's two plain steps join
			// the list.
			assertEquals(set("0,7-2,5", "0,7-2,5-4,3", "6,7-5,6", "6,7-7,6"), moves(engine(CheckersRules.custom, 0), b));
			rs.SetMandatoryTake(true);
			assertEquals(set("0,7-2,5-4,3"), moves(engine(CheckersRules.custom, 0), b));
		} finally {
			rs.Set(old[0], old[1], old[2], old[3], old[4], old[5], old[6], oldN);
		}
	}

	@Test
	public void manCapturesBackwardOnlyWhereAllowed() throws Exception {
		// The 2 men advance toward lower rows, so 4,5 over 5,6 to 6,7 is a backward capture;
		// english refuses it and leaves the two forward steps.
		assertEquals(set("4,5-6,7"), moves(engine(CheckersRules.international, 0), board(10, 1, 4, 5, 2, 5, 6, 0)));
		assertEquals(set("4,5-3,4", "4,5-5,4"), moves(engine(CheckersRules.english, 0), board(8, 1, 4, 5, 2, 5, 6, 0)));
	}

	@Test
	public void flyingKingLongCapture() throws Exception {
		CheckersEngine e = engine(CheckersRules.international, 0);
		// The flying king may stop on any of the six free squares past the man at 3,6.
		assertEquals(set("0,9-4,5", "0,9-5,4", "0,9-6,3", "0,9-7,2", "0,9-8,1", "0,9-9,0"),
				moves(e, board(10, 1, 0, 9, 3, 3, 6, 0)));
		// a second piece in reach from one landing only: the capture must go on from there
		assertEquals(set("0,9-7,2-5,0"), moves(e, board(10, 1, 0, 9, 3, 3, 6, 0, 6, 1, 0)));
	}

	@Test
	public void captureChoiceRules() throws Exception {
		// most pieces (international) against free choice (english)
		assertEquals(set("4,5-6,3-4,1"), moves(engine(CheckersRules.international, 0), board(10, 1, 4, 5, 2, 3, 4, 0, 5, 4, 0, 5, 2, 0)));
		// International keeps only the double jump over 5,4 and 5,2, the one taking more; english
		// also allows the single jump over 3,4 to 2,3.
		assertEquals(set("4,5-2,3", "4,5-6,3-4,1"), moves(engine(CheckersRules.english, 0), board(8, 1, 4, 5, 2, 3, 4, 0, 5, 4, 0, 5, 2, 0)));
		CheckersEngine it = engine(CheckersRules.italian, 0);
		// a man does not take a king
		assertEquals(set("3,5-2,4"), moves(it, board(8, 1, 3, 5, 2, 4, 4, 1)));
		// capture with the king rather than with the man
		assertEquals(set("7,5-5,3"), moves(it, board(8, 1, 3, 5, 2, 2, 4, 0, 7, 5, 3, 6, 4, 0)));
		// take the king rather than the man
		assertEquals(set("3,5-5,3"), moves(it, board(8, 1, 3, 5, 3, 2, 4, 0, 4, 4, 1)));
		// same count, same kings: the sequence meeting a king first
		assertEquals(set("3,5-5,3-3,1-1,3-3,5"), moves(it, board(8, 1, 3, 5, 3, 2, 4, 0, 2, 2, 1, 4, 4, 1, 4, 2, 0)));
	}

	@Test
	public void multiJumpPathFormat() throws Exception {
		CheckersEngine e = engine(CheckersRules.english, 0);
		e.SetInitialBoard(board(8, 1, 0, 7, 2, 1, 6, 0, 3, 4, 0, 5, 2, 0));
		// The move appears as 9 followed by its eight coordinates, 9 counting itself as
		// CheckersMove(byte[]) reads it, and GetMove gives that path.
		assertTrue(Arrays.equals(new byte[] { 11, 0, 9, 0, 7, 2, 5, 4, 3, 6, 1 }, e.InternalComputeMoveList()));
		assertEquals("0,7-2,5-4,3-6,1", e.GetMove().toString());
	}

	@Test
	public void promotion() throws Exception {
		// A 2 man at 1,2 jumps the man at 2,1 onto row 0 at 3,0; only russian goes on over the man
		// at 4,1.
		Board b = board(8, 1, 1, 2, 2, 2, 1, 0, 4, 1, 0);
		// russian: crowned in passing, the new king goes on capturing (flying)
		assertEquals(set("1,2-3,0-5,2", "1,2-3,0-6,3", "1,2-3,0-7,4"), moves(engine(CheckersRules.russian, 0), b));
		// english: crowned at the end, the move stops on the last row
		assertEquals(set("1,2-3,0"), moves(engine(CheckersRules.english, 0), b));
	}

	@Test
	public void results() throws Exception {
		// blocked man: no moves, lost
		CheckersEngine e = engine(CheckersRules.english, 0);
		// The man at 1,2 has both forward squares taken and its one jump lands on the occupied
		// 3,0; with no moves the result is 3.
		assertEquals(0, moves(e, board(8, 1, 1, 2, 2, 0, 1, 0, 2, 1, 0, 3, 0, 0)).size());
		assertEquals(3, e.CheckWinDrawLose(false));

		// the endgame table, copied as the app does
		Path files = Files.createTempDirectory("egdb");
		// Copied under the file name EgdbSaveTask uses, into this engine's own folder.
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.egdb)) {
			Files.copy(in, files.resolve("egdb.txt"));
		}
		CheckersEngine t = new CheckersEngine(CheckersRules.english, (short) 0, files.toString());
		engines.add(t);
		t.SetInitialBoard(board(8, 1, 0, 7, 3, 7, 0, 1, 1, 0, 1));
		assertEquals(6, t.CheckWinDrawLose(true));      // one king against two: ForeseeLose
		t.SetInitialBoard(board(8, 0, 0, 7, 3, 7, 0, 1, 1, 0, 1));
		assertEquals(4, t.CheckWinDrawLose(true));      // ForeseeWin

		// threefold repetition, from the history; undo takes it back
		Board b0 = board(8, 1, 0, 7, 3, 7, 0, 1);
		Board b1 = board(8, 0, 1, 6, 3, 7, 0, 1), b2 = board(8, 1, 1, 6, 3, 6, 1, 1), b3 = board(8, 0, 0, 7, 3, 6, 1, 1);
		t.SetInitialBoard(b0);
		assertEquals(5, t.CheckWinDrawLose(true));      // king against king: ForeseeDraw
		// b0 then occurs three times: at the start and after each round.
		for (int round = 0; round < 2; round++)
			for (Board b : new Board[] { b1, b2, b3, b0 })
				t.SetBoardAfterMoveDone(b);
		// The high byte holds 2, the mark WinnerDialog reads as a repetition draw.
		assertEquals(0x0202, t.CheckWinDrawLose(true));
		// Undoing to b3 drops the last b0, leaving two occurrences and the plain draw forecast.
		t.SetBoardAfterMoveUndone(b3);
		assertEquals(5, t.CheckWinDrawLose(true));
		CheckersEngine plain = engine(CheckersRules.english, 0);
		plain.SetInitialBoard(b0);
		assertEquals(0, plain.CheckWinDrawLose(true));  // no table in dir
	}

	@Test
	public void searchThread() throws Exception {
		Board b = new Board(8, true);
		b.SetPlayerToMove((byte) 1);
		CheckersEngine quick = engine(CheckersRules.english, 0);
		Set<String> legal = moves(quick, b);
		start(quick);
		assertNull(quick.GetBestMoveIfPresent());
		quick.SetComputing(true, false);
		long end = System.currentTimeMillis() + 5000;
		CheckersMove m;
		// Polls every 10 ms for up to 5 s instead of sleeping a fixed time.
		while ((m = (CheckersMove) quick.GetBestMoveIfPresent()) == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertNotNull(m);
		assertTrue(legal.contains(m.toString()));
		Board after = board(8, 1, 0, 7, 2, 1, 6, 0, 3, 4, 0);
		quick.SetBoardAfterMoveDone(after);              // a new position: the old move is stale
		assertNull(quick.GetBestMoveIfPresent());
		// The new position has one legal move, the forced double jump, and GetMove returns it.
		assertEquals("0,7-2,5-4,3", quick.GetMove().toString());

		CheckersEngine deep = engine(CheckersRules.international, 100);
		Board i = new Board(10, true);
		i.SetPlayerToMove((byte) 1);
		legal = moves(deep, i);
		start(deep);
		deep.SetComputing(true, false);
		// Level 100 is not done after half a second, yet GetMove already gives a legal move.
		Thread.sleep(500);
		assertNull(deep.GetBestMoveIfPresent());         // still searching
		assertTrue(legal.contains(deep.GetMove().toString()));
		deep.SetComputing(true, true);                   // thinking on the opponent's time
		Thread.sleep(300);
		assertNull(deep.GetBestMoveIfPresent());
		deep.SetPause(true, true);
		assertTrue(legal.contains(deep.GetMove().toString()));
	}

	@Test
	public void exitsEndsRunEngine() throws Exception {
		CheckersEngine e = engine(CheckersRules.brazilian, 100);
		Board b = new Board(8, true);
		b.SetPlayerToMove((byte) 1);
		e.SetInitialBoard(b);
		Thread t = start(e);
		e.SetComputing(true, false);
		Thread.sleep(200);
		// Exits during a level-100 search must end run within 2 s.
		e.Exits();
		t.join(2000);
		assertFalse(t.isAlive());
	}
}
