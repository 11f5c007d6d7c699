/*
 * Plays the game through its jobs on the one MIDlet that Phone starts. Each test begins at the
 * menu, sends key codes, reads or sets the canvas's private fields by reflection, and polls for
 * results because the loop runs on its own thread. Name order matters because job12 exits the
 * MIDlet the others share.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One test for each job of the game, run in order on one MIDlet; job 12 ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest extends Phone {

	/** Ends any game loop, waiting out a round's pause, and puts the menu back as a quit does. */
	@After
	public void backToTheMenu() throws Exception {
		// Read first, because resetGame() leaves gameThread null, as job10 shows.
		Thread loop = (Thread) get(game, "gameThread");
		game.resetGame();
		if (loop != null)
			loop.join(5000);
		// Reset again after the loop stops, undoing whatever it did while finishing; the join
		// gives up after five seconds.
		game.resetGame();
		set(game, "screenState", MENU);
		set(game, "menuCursor", 0);
	}

	/** Start on the menu, then the key that begins play on the level panel: SELECT also throws a cup. */
	void play(int key) throws Exception {
		press(SELECT);
		waitForState(LEVEL_INTRO);
		// Only job05 passes SELECT; the others start play without a cup.
		press(key);
		waitForState(PLAYING);
	}

	WaiterAnimation waiter() throws Exception {
		// waiter is a static field, so the class is passed and get reads it with a null receiver.
		return (WaiterAnimation) get(BeerCanvas.class, "waiter");
	}

	@Test
	public void job01_splashFadesToTheMenuAndStartsTheGameLoop() throws Exception {
		assertTrue(number(midlet.splash, "offset") >= 200);
		assertTrue(number(midlet.splash, "delta") > 0);
		assertNotNull(get(game, "titleImage"));
		assertEquals(0, number("menuCursor"));
		assertTrue(((Thread) get(game, "gameThread")).isAlive());
	}

	@Test
	public void job02_menuCursorWrapsAndIgnoresOtherKeys() throws Exception {
		// The menu has four entries: UP from 0 wraps to 3, and DOWN from 3 wraps to 0.
		press(UP);
		waitFor(() -> number("menuCursor") == 3);
		press(DOWN);
		waitFor(() -> number("menuCursor") == 0);
		// LEFT and RIGHT_SOFT must do nothing, so the next DOWN lands on 1.
		press(LEFT);
		press(RIGHT_SOFT);
		press(DOWN);
		waitFor(() -> number("menuCursor") == 1);
		assertEquals(MENU, state());
	}

	@Test
	public void job03_startShowsTheLevelPanelThenPlay() throws Exception {
		play(LEFT_SOFT);
		assertEquals(1, number("level"));
		assertNotNull(waiter());
		assertNotNull(BeerCanvas.customers[0]);
		assertEquals(3, number("lives"));
	}

	@Test
	public void job04_waiterServesACustomerForPointsAndABonusLife() throws Exception {
		set(game, "score", 9900L);
		// From 9900, one served customer worth 100 reaches 10000, which adds a fourth life.
		play(LEFT_SOFT);
		// Lanes run 0 to 3 and wrap like the menu.
		press(UP);
		waitFor(() -> waiter().getLane() == 3);
		press(DOWN);
		waitFor(() -> waiter().getLane() == 0);
		// a round's 200 slots all hold finished cups: the throw takes the first one's slot
		for (int i = 0; i < BeerCanvas.MAX_BOTTLES; i++) {
			BeerCanvas.bottles[i] = new BeerCup((byte) 1);
			BeerCanvas.bottles[i].setFinished(true);
		}
		set(game, "bottleCount", BeerCanvas.MAX_BOTTLES);
		press(SELECT);
		waitFor(() -> !BeerCanvas.bottles[0].isFinished());
		// The count is still 200, so the throw reused slot 0 instead of adding a cup.
		assertEquals(BeerCanvas.MAX_BOTTLES, number("bottleCount"));
		assertEquals(0, BeerCanvas.bottles[0].getLane());
		waitFor(() -> BeerCanvas.customers[0].getState() == Customer.STATE_SERVED);
		waitFor(() -> number("score") == 10000);
		waitFor(() -> number("lives") == 4);
	}

	@Test
	public void job05_winningARoundPausesThenAddsACustomer() throws Exception {
		play(SELECT);
		waitFor(() -> Boolean.TRUE.equals(get(game, "busy")));
		assertEquals(Boolean.TRUE, get(game, "roundWon"));
		WaiterAnimation waiter = waiter();
		// keys during the pause are ignored: no move, no cup
		press(DOWN);
		press(SELECT);
		waitForState(LEVEL_INTRO);
		// DOWN would have put the waiter in lane 1, and SELECT would have made a second,
		// unfinished cup.
		assertEquals(0, waiter.getLane());
		assertEquals(1, number("bottleCount"));
		assertTrue(BeerCanvas.bottles[0].isFinished());
		// 4 is the priority that playRoundEnd(true) leaves in RulesTest.
		assertEquals(4, number(get(game, "sounds"), "currentPriority"));
		assertEquals(2, number("level"));
		assertEquals(2, number("customerCount"));
	}

	@Test
	public void job06_aCustomerAtTheRightEndLosesALife() throws Exception {
		// No cup is thrown, so the customer reaches the right end: 3 lives become 2 and level 1
		// repeats.
		play(LEFT_SOFT);
		waitForState(LEVEL_INTRO);
		assertEquals(2, number("lives"));
		assertEquals(1, number("level"));
		assertEquals(Boolean.FALSE, get(game, "roundWon"));
	}

	@Test
	public void job07_gameOverSavesARankingScore() throws Exception {
		// An empty store gives the defaults 10000, 7000, 5000, 3000, 2000, so 2500 beats only the
		// last and takes index 4; with one life, the lost round ends the game.
		deleteTop5();
		set(game, "lives", 1);
		set(game, "score", 2500L);
		play(LEFT_SOFT);
		// paint() sets the Top5 state before resetGame() zeroes the score
		waitFor(() -> state() == HIGH_SCORES && Boolean.FALSE.equals(get(game, "busy")) && number("score") == 0);
		assertEquals(4, number("highlightRank"));
		assertEquals(2500, BeerCanvas.topScores[4]);
		// false opens the store without creating it, so this throws unless the score was written.
		RecordStore store = RecordStore.openRecordStore("BeerTop5", false);
		assertEquals(5, store.getNumRecords());
		// Record IDs start at 1, so record 5 holds index 4.
		byte[] fifth = store.getRecord(5);
		store.closeRecordStore();
		assertEquals(4, fifth[0]); // 2500 = 0x9C4, lowest nibble first
		assertEquals(9, fifth[2]);
		press(SELECT);
		waitForState(MENU);
		assertEquals(3, number("lives"));
	}

	@Test
	public void job08_topScoresShowsTheDefaultsOfAnEmptyStore() throws Exception {
		deleteTop5();
		// Entry 1 is the top scores.
		press(DOWN);
		press(SELECT);
		waitForState(HIGH_SCORES);
		assertArrayEquals(new long[] { 10000, 7000, 5000, 3000, 2000 }, BeerCanvas.topScores);
		press(SELECT);
		waitForState(MENU);
	}

	@Test
	public void job09_leftSoftKeyPausesAndResumes() throws Exception {
		play(LEFT_SOFT);
		press(LEFT_SOFT);
		waitForState(PAUSED);
		int x = BeerCanvas.customers[0].xPos;
		// Neither key may act while paused; 100 ms gives the loop time to act, and the unmoved
		// customer shows that nothing moves.
		press(DOWN);
		press(RIGHT_SOFT);
		Thread.sleep(100);
		assertEquals(PAUSED, state());
		assertEquals(x, BeerCanvas.customers[0].xPos);
		assertEquals(0, waiter().getLane());
		press(LEFT_SOFT);
		waitForState(PLAYING);
	}

	@Test
	public void job10_quitAsksThenReturnsToTheMenu() throws Exception {
		play(LEFT_SOFT);
		press(RIGHT_SOFT);
		waitForState(CONFIRM_QUIT);
		// The question opens on yes; LEFT picks no, and SELECT on no resumes play.
		assertEquals(Boolean.TRUE, get(game, "confirmSelected"));
		press(LEFT);
		waitFor(() -> Boolean.FALSE.equals(get(game, "confirmSelected")));
		press(SELECT);
		waitForState(PLAYING);
		// The question is on yes again by default, so this SELECT quits.
		press(RIGHT_SOFT);
		press(SELECT);
		// the menu is set before resetGame() ends the loop
		waitFor(() -> state() == MENU && get(game, "gameThread") == null);
		assertEquals(1, number("level"));
	}

	@Test
	public void job11_helpFormGoesBackToTheGame() throws Exception {
		// Entry 2 opens the help form.
		press(DOWN);
		press(DOWN);
		press(SELECT);
		waitFor(() -> current() == midlet.helpForm);
		assertEquals("\u5E6B\u52A9", midlet.helpForm.getTitle());
		assertEquals(1, midlet.helpForm.size());
		display().commandAction(midlet.helpForm.backCommand, midlet.helpForm);
		waitFor(() -> current() == game);
	}

	@Test
	public void job12_exitEndsTheMidlet() throws Exception {
		// Entry 3 exits.
		press(UP);
		press(SELECT);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNull(get(game, "gameThread"));
	}

	void deleteTop5() {
		// Any exception, such as the one for a store that does not exist, is ignored.
		try {
			RecordStore.deleteRecordStore("BeerTop5");
		} catch (Exception none) {
		}
	}
}
