/*
 * Checks single rules by calling canvas methods directly from the test thread while the game sits
 * at the menu. Each test starts with one new customer and no cups, and cupGone then removes that
 * customer so that only the cup decides the round.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, on the game canvas while it stands at the menu. */
public class RulesTest extends Phone {

	@Before
	public void oneCustomerAndNoCup() throws Exception {
		set(game, "customerCount", 1);
		set(game, "bottleCount", 0);
		BeerCanvas.customers[0] = new Customer(0, 0);
	}

	@Test
	public void top5KeepsNibbleRecordsAndInsertsAtTheFirstRankBeaten() throws Exception {
		set(game, "score", 7000L);
		// Starting from the defaults, 7000 ties index 1 and is placed after it, at index 2.
		game.saveScore();
		// 7000 equals rank 2 and does not displace it
		assertEquals(2, number("highlightRank"));
		BeerCanvas.topScores = new long[5];
		// The array is cleared and reloaded, so the values checked come from the store.
		game.loadScores();
		assertArrayEquals(new long[] { 10000, 7000, 7000, 5000, 3000 }, BeerCanvas.topScores);
		RecordStore store = RecordStore.openRecordStore("BeerTop5", false);
		byte[] third = store.getRecord(3);
		store.closeRecordStore();
		// 7000 = 0x1B58, stored as 16 nibbles, lowest first: 8, 5, 11, 1, then zeros.
		assertArrayEquals(new byte[] { 8, 5, 11, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, third);

		set(game, "score", 3000L);
		// 3000 only ties the last entry, so nothing changes and no rank is highlighted.
		game.saveScore();
		assertEquals(-1, number("highlightRank"));
		assertEquals(3000, BeerCanvas.topScores[4]);
	}

	@Test
	public void aCustomerAtTheRightEndLosesTheRound() throws Exception {
		// Still 21 short of lane 0's right end, the customer already counts as arrived.
		BeerCanvas.customers[0].xPos = BeerCanvas.LANE_RIGHT_X[0] - 21;
		assertTrue(game.checkRoundEnd());
		assertEquals(Boolean.FALSE, get(game, "roundWon"));
	}

	@Test
	public void aCupOffTheLeftEndLosesTheRound() throws Exception {
		BeerCup cup = cupGone(1);
		cup.xPos = BeerCanvas.LANE_LEFT_X[1] + 1;
		// Two updates carry the cup from one pixel inside the left end off the lane.
		cup.update((byte) 0);
		cup.update((byte) 0);
		assertTrue(game.checkRoundEnd());
		assertEquals(Boolean.FALSE, get(game, "roundWon"));
		assertEquals(3, number(get(game, "sounds"), "currentPriority"));
	}

	@Test
	public void aReturnedCupIsCaughtInTheWaitersLaneOnly() throws Exception {
		BeerCup cup = cupGone(1);
		cup.leftward = false;
		cup.xPos = BeerCanvas.LANE_RIGHT_X[1] - 1;
		// With 0 passed instead of the cup's lane 1, three updates take the cup past the right end
		// uncaught.
		cup.update((byte) 0);
		cup.update((byte) 0);
		cup.update((byte) 0);
		assertEquals(BeerCup.STATE_DONE, cup.getState());
		assertTrue(game.checkRoundEnd());
		assertEquals(Boolean.FALSE, get(game, "roundWon"));

		cup = cupGone(1);
		cup.leftward = false;
		cup.xPos = BeerCanvas.LANE_RIGHT_X[1] - 1;
		// Passing its own lane 1 instead, two updates finish the cup; it is caught, and with no
		// customer left the round is won.
		cup.update((byte) 1);
		cup.update((byte) 1);
		assertTrue(cup.isFinished());
		assertTrue(game.checkRoundEnd());
		assertEquals(Boolean.TRUE, get(game, "roundWon"));
	}

	@Test
	public void aServedCustomerSendsTheCupBackAfter25Updates() throws Exception {
		Customer customer = BeerCanvas.customers[0];
		customer.xPos = 80;
		BeerCup cup = new BeerCup((byte) 0);
		cup.xPos = 91;
		BeerCanvas.bottles[0] = cup;
		set(game, "bottleCount", 1);
		for (int i = 0; i < 25; i++) {
			// Each turn updates the customer first, then the cups. After 25 turns the customer is
			// served and the cup is idle left of 80; the 26th turn sends the cup back at customer
			// x + 13.
			game.updateCustomers();
			game.moveBottles();
		}
		assertEquals(Customer.STATE_SERVED, customer.getState());
		assertEquals(BeerCup.STATE_IDLE, cup.getState());
		assertTrue(cup.xPos < 80);
		game.updateCustomers();
		game.moveBottles();
		assertEquals(BeerCup.STATE_RETURNING, cup.getState());
		assertEquals(Customer.STATE_WAITING, customer.getState());
		assertTrue(customer.movingRight);
		assertEquals(customer.xPos + 10 + 3, cup.xPos);
	}

	@Test
	public void aPlayingSoundIsReplacedOnlyByAHigherPriority() throws Exception {
		SoundPlayer sounds = new SoundPlayer();
		sounds.playTrack3();
		sounds.playTrack1();
		// After both tracks the priority is 3, and the round-end sound raises it to 4.
		assertEquals(3, number(sounds, "currentPriority"));
		sounds.playRoundEnd(true);
		assertEquals(4, number(sounds, "currentPriority"));

		SoundPlayer disabled = new SoundPlayer();
		disabled.disable();
		disabled.playTrack3();
		// A disabled player creates no Sound at all.
		assertNull(get(disabled, "sound"));
	}

	/** A cup in the lane, with the only customer gone. */
	BeerCup cupGone(int lane) throws Exception {
		BeerCanvas.customers[0].xPos = 0;
		BeerCanvas.customers[0].reachedLeftEnd();
		BeerCup cup = new BeerCup((byte) lane);
		BeerCanvas.bottles[0] = cup;
		set(game, "bottleCount", 1);
		return cup;
	}
}
