/*
 * Runs a full-screen beer-serving game in which screenState picks what paint draws and how
 * keyPressed reacts, moving between menu, level intro, play, pause, quit confirmation, game over
 * and a top-five table. Confirming the level intro calls startGame, which builds the waiter and
 * customers and starts a thread running run. That loop advances customers and bottles every few
 * passes, asks checkRoundEnd whether the round is over, then sleeps, adjusts level or lives and
 * exits, so the next intro starts a fresh thread. The static bottles and customers arrays, with
 * bottleCount and customerCount, are shared by the game thread and the key and paint callbacks,
 * while busy and started guard the hand-over. The top five scores persist as five 16-byte records
 * in a record store, read by loadScores and saveScore.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*
 * BeerCanvas.java
 *
 * Core game canvas: handles all screens, the game loop and the game logic.
 * Uses the Nokia FullCanvas for full-screen drawing and raw key codes.
 */

public class BeerCanvas extends FullCanvas implements Runnable {
    // ---- Graphics / Sound ----
    private Image backImage;
    /**
     * Drawn on the menu as the cursor beside the selected item.
     */
    private Image cupImage;
    private Image titleImage;
    private Image lifeImage;
    private SoundPlayer sounds;
    private BMIDlet midlet;
    /**
     * Only slots below bottleCount are in use; keyReleased fills them, and clearSprites empties
     * them.
     */
    static BeerCup[] bottles;
    /**
     * Only the first customerCount entries are built, by startGame, for each round.
     */
    static Customer[] customers;
    static WaiterAnimation waiter;

    // ---- State Machine ----
    private static final int STATE_MENU = 0;
    private static final int STATE_LEVEL_INTRO = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_GAME_OVER = 4;
    private static final int STATE_CONFIRM_QUIT = 5;
    private static final int STATE_HIGH_SCORES = 6;
    /**
     * One of the STATE_ constants; paint, keyPressed, keyReleased and run all branch on it.
     */
    private int screenState;

    // ---- Gameplay ----
    private int level;
    /**
     * Customers in the current level, from 1 up to 20; it rises by one per won round and also
     * bounds the loops over customers.
     */
    private int customerCount;
    /**
     * Number of extra loop passes between sprite updates; with 6, run updates on every seventh
     * pass, and each wrap past level 20 adds 2.
     */
    public static int ticksPerUpdate = 6;
    private int bottleCount;
    private long score;
    /**
     * Drops by one per lost round and ends the game at 0; bonus lives raise it with no upper
     * limit.
     */
    private int lives;
    private int menuCursor;
    /**
     * Rank of the newest score in topScores, or -1 when it did not place and -6 when saving
     * failed; paint shows it in red.
     */
    private int highlightRank;
    /**
     * Index 0 holds the highest score; saveScore, loadScores and both score panels share this
     * array.
     */
    public static long[] topScores = {0, 0, 0, 0, 0};

    // ---- Animation ----
    private long lastFpsTime;
    private int fps;
    private int frameCount;
    private int tickCounter;
    /**
     * Number of 10000-point bonuses already granted, so each one is given only once.
     */
    private int bonusCount;
    /**
     * Set by checkRoundEnd; run reads it after the pause to choose between the next level and a
     * lost life.
     */
    private boolean roundWon;
    /**
     * run compares this with its own thread on every pass, so clearing or replacing it stops the
     * older loop.
     */
    private volatile Thread gameThread = null;

    // ---- Status Flags ----
    private boolean busy;
    /**
     * Keeps a second FIRE on the level intro from starting another thread while one round is
     * running.
     */
    private boolean started;
    /**
     * True selects the confirm choice on the quit dialog, which opens with that choice selected.
     */
    private boolean confirmSelected;

    // ---- Constants ----
    public static final int MAX_BOTTLES = 200;

    public static final int MAX_CUSTOMERS = 20;

    public static final int[] LANE_LEFT_X = { 22, 17, 12, 5 };

    public static final int[] LANE_RIGHT_X = { 120, 123, 125, 128 };

    // ---- Constructor ----
    BeerCanvas(BMIDlet beermidlet) {
        midlet = beermidlet;
        screenState = STATE_MENU;
        frameCount = 0;
        lastFpsTime = 0L;
        fps = 0;
        highlightRank = -1;
        menuCursor = 0;
        customerCount = 1;
        level = 1;
        lives = 3;
        bonusCount = 0;
        // If any image fails to load, the images after it stay null and only a message is printed.
        try {
            bottles = new BeerCup[MAX_BOTTLES];
            customers = new Customer[MAX_CUSTOMERS];
            sounds = new SoundPlayer();
            titleImage = Image.createImage("/res/title.png");
            backImage = Image.createImage("/res/back.png");
            lifeImage = Image.createImage("/res/life.png");
            cupImage = Image.createImage("/res/cup1.png");
        } catch (IOException ex) {
            System.out.println("Can't Create back Image!");
        }
    }

    // ---- Paint / Render ----
    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        // Clears the whole 176x208 screen first, so each state draws onto a blank white surface.
        g.fillRect(0, 0, 176, 208);
        switch (screenState) {
        case STATE_MENU: {
            // Draw title logo on white background
            g.drawImage(titleImage, 0, 0, 20);
            // Draw cup icon as cursor next to selected menu item (18 px per row)
            g.drawImage(cupImage, 17, 131 + menuCursor * 18, 20);
            break;
        }
        case STATE_LEVEL_INTRO: {
            g.drawImage(backImage, 0, 0, 20);
            // Center panel, no shadow: purple fill + white border
            g.setColor(102, 0, 102);
            g.fillRect(60, 63, 66, 35);
            g.setColor(255, 255, 255);
            g.drawRect(62, 65, 61, 30);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(255, 255, 255);
            // Shows the current level number between the two fixed characters.
            g.drawString("\u7B2C " + level + " \u95DC", 75, 75, 20);
            break;
        }
        case STATE_PLAYING: {
            g.drawImage(backImage, 0, 0, 20);
            g.setColor(255, 255, 255);
            g.setFont(Font.getDefaultFont());
            g.drawString("Score:" + score, 15, 188, 20);
            waiter.draw(g);
            g.setColor(255, 255, 255);
            for (int i = 0; i < customerCount; i++)
                if (!customers[i].isGone())
                    customers[i].draw(g);

            for (int j = 0; j < bottleCount; j++)
                if (!bottles[j].isFinished())
                    bottles[j].draw(g);

            // Up to five lives are drawn as stacked icons 15 px apart; above five, one icon is
            // followed by a count.
            if (lives <= 5) {
                for (int k = 0; k < lives; k++)
                    g.drawImage(lifeImage, 5, 10 + k * 15, 20);

            } else {
                g.drawImage(lifeImage, 5, 10, 20);
                g.drawString("X " + lives, 20, 10, 20);
            }
            break;
        }
        case STATE_PAUSED: {
            g.drawImage(backImage, 0, 0, 20);
            // Center panel, no shadow
            g.setColor(102, 0, 102);
            g.fillRect(60, 63, 66, 35);
            g.setColor(255, 255, 255);
            g.drawRect(62, 65, 61, 30);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(255, 255, 255);
            g.drawString(" \u66AB\u505C ", 75, 75, 20);
            break;
        }
        case STATE_GAME_OVER: {
            // Center panel, no shadow
            g.setColor(102, 0, 102);
            g.fillRect(54, 90, 70, 32);
            g.setColor(255, 255, 255);
            g.drawRect(56, 93, 64, 26);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("\u904A\u6232\u7D50\u675F", 65, 99, 20);
            // The score table is read and updated from inside paint, and highlightRank then
            // decides whether the table is shown.
            saveScore();
            // Show inline TopScore panel (no shadow)
            if (highlightRank >= 0 && highlightRank < 5) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(102, 0, 102);
                g.fillRect(30, 25, 116, 137);
                g.setColor(255, 255, 255);
                g.drawRect(33, 28, 110, 132);
                g.setColor(255, 255, 255);
                g.drawString("Top5", 75, 33, 20);
                g.drawString("\u540D\u6B21            \u5206\u6578", 40, 53,
                        20);
                for (int l = 0; l < 5; l++) {
                    if (l == highlightRank)
                        g.setColor(255, 0, 0);
                    else
                        g.setColor(255, 255, 255);
                    g.drawString(String.valueOf(l + 1), 50, 70 + l * 18, 20);
                    // Anchor 24 is top-right, so the scores right-align at x 135.
                    g.drawString(String.valueOf(topScores[l]), 135, 70 + l * 18,
                            24);
                }
                // Leaving game over and resetting here keeps later repaints off this branch. If
                // the score did not place, highlightRank stays -1 and the screen stays on game
                // over until key -5 is pressed.
                screenState = STATE_HIGH_SCORES;
                resetGame();
            }
            break;
        }
        case STATE_CONFIRM_QUIT: {
            g.drawImage(backImage, 0, 0, 20);
            // Center panel, no shadow
            g.setColor(102, 0, 102);
            g.fillRect(34, 84, 116, 59);
            g.setColor(255, 255, 255);
            g.drawRect(36, 86, 111, 54);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("\u9000\u51FA\u904A\u6232\u55CE\uFF1F", 60, 91, 20);
            g.drawString("\u78BA\u5B9A", 41, 126, 20);
            g.drawString("\u53D6\u6D88", 120, 126, 20);
            g.setColor(255, 255, 0);
            // The selected choice is drawn a second time in yellow over its white label.
            if (confirmSelected)
                g.drawString("\u78BA\u5B9A", 41, 126, 20);
            else
                g.drawString("\u53D6\u6D88", 120, 126, 20);
            break;
        }
        case STATE_HIGH_SCORES: {
            // Draw title image with the score panel on top
            g.drawImage(titleImage, 0, 0, 20);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(102, 0, 102);
            g.fillRect(30, 25, 116, 137);
            g.setColor(255, 255, 255);
            g.drawRect(33, 28, 110, 132);
            g.setColor(255, 255, 255);
            g.drawString("Top5", 75, 33, 20);
            g.drawString("\u540D\u6B21            \u5206\u6578", 40, 53, 20);
            // Show scores with highlight
            for (int i = 0; i < 5; i++) {
                if (i == highlightRank)
                    g.setColor(255, 0, 0);
                else
                    g.setColor(255, 255, 255);
                g.drawString(String.valueOf(i + 1), 50, 70 + i * 18, 20);
                g.drawString(String.valueOf(topScores[i]), 135, 70 + i * 18, 24);
            }
            break;
        }}
    }

    // ---- Key Handling ----
    protected void keyPressed(int keycode) {
        // Keys are dropped during the round-end pause, while waiter may be null.
        if (busy)
            return;
        switch (screenState) {
        case STATE_MENU:
            int action = getGameAction(keycode);
            if (action == Canvas.FIRE) {
                switch (menuCursor) {
                case 0: // Start
                    screenState = STATE_LEVEL_INTRO;
                    break;
                case 1: // High Scores
                    screenState = STATE_HIGH_SCORES;
                    loadScores();
                    break;
                case 2:
                    // Shows the MIDlet's help form instead of this canvas; the state stays on the
                    // menu.
                    Display.getDisplay(midlet).setCurrent(midlet.helpForm);
                    break;
                case 3: // Exit
                    // The game is reset before the MIDlet is asked to end.
                    resetGame();
                    midlet.notifyDestroyed();
                    break;
                }
            } else {
                // Move the menu cursor, wrapping around
                if (action == Canvas.UP) {
                    menuCursor--;
                    if (menuCursor < 0)
                        menuCursor = 3;
                } else if (action == Canvas.DOWN) {
                    menuCursor++;
                    if (menuCursor > 3)
                        menuCursor = 0;
                }
            }
            break;
        case STATE_LEVEL_INTRO:
            // Key -6 or FIRE starts the level; started stops a second press from launching another
            // thread.
            if (keycode == -6 || getGameAction(keycode) == Canvas.FIRE) {
                screenState = STATE_PLAYING;
                if (!started)
                    startGame();
            }
            break;
        case STATE_PLAYING:
            switch (keycode) {
            case -7:      // ask whether to quit
                screenState = STATE_CONFIRM_QUIT;
                // The quit dialog always opens with the confirm choice selected.
                confirmSelected = true;
                break;
            case -6:      // pause
                screenState = STATE_PAUSED;
                break;
            case -5:
                // Pressing -5 only changes the waiter's frame; keyReleased throws the bottle.
                waiter.setFrame((byte)1);
                break;
            case -2:
                waiter.moveDown();
                break;
            case -1:
                waiter.moveUp();
                break;
            }
            break;

        case STATE_PAUSED:
            if (keycode == -6) // unpause
                screenState = STATE_PLAYING;
            break;
        case STATE_GAME_OVER:
            if (keycode == -5) {
                screenState = STATE_MENU;
                menuCursor = 0;
                resetGame();
            }
            break;
        case STATE_CONFIRM_QUIT:
            switch (keycode) {
            case -5: // confirm the current choice
                if (confirmSelected) {
                    screenState = STATE_MENU;
                    menuCursor = 0;
                    resetGame();
                } else {
                    screenState = STATE_PLAYING;
                }
                break;
            case -4: // toggle the choice
                confirmSelected = !confirmSelected;
                break;
            case -3: // toggle the choice
                confirmSelected = !confirmSelected;
                break;
            }
            break;
        case STATE_HIGH_SCORES:
            if (keycode == -5) {
                screenState = STATE_MENU;
                repaint();
            }
            // Returns early, so the shared repaint below is skipped unless -5 already asked for
            // one.
            return;
        }
        repaint();
    }

    protected void keyReleased(int keycode) {
        if (busy)
            return;
        // Releasing key -5 throws a new bottle along the current lane
        if (screenState == STATE_PLAYING && keycode == -5) {
            waiter.setFrame((byte)0);
            // The first finished bottle's slot is reused, unless the bottle fell (state 2) and is
            // left for checkRoundEnd(); bottleCount grows only when none is, and returns to 0 in
            // resetRound().
            int slot = 0;
            while (slot < bottleCount && (!bottles[slot].isFinished()
                    || bottles[slot].getState() == BeerCup.STATE_DONE))
                slot++;
            // The new bottle takes the waiter's lane at the moment the key is released.
            bottles[slot] = new BeerCup(waiter.getLane());
            if (slot == bottleCount)
                bottleCount++;
            repaint();
        }
    }

    // ---- Game Logic ----
    public void clearSprites() {
        // Drops references only up to the current counts; the arrays themselves are kept for
        // reuse.
        for (int i = 0; i < bottleCount; i++)
            bottles[i] = null;

        for (int j = 0; j < customerCount; j++)
            customers[j] = null;

        System.gc();
    }

    public void saveScore() {
        RecordStore store = null;
        byte[] buf = new byte[16];
        int numRecords = 0;
        int idx = 0;
        try {
            // Passing true creates the store when it does not exist, so a first run reads zero
            // records.
            store = RecordStore.openRecordStore("BeerTop5", true);
            // Taken as the record count, assuming IDs start at 1 with no gaps, which the
            // delete-and-rewrite below keeps.
            numRecords = store.getNextRecordID() - 1;
            // Initialize and load scores
            for (idx = 0; idx < 5; idx++)
                topScores[idx] = 0L;
            highlightRank = -1;
            // Each score is rebuilt by OR-ing byte k shifted left by 4k bits, the reverse of the
            // nibble split used when saving.
            for (idx = 0; idx < numRecords && idx < 5; idx++) {
                store.getRecord(idx + 1, buf, 0);
                for (int k = 0; k < 16; k++)
                    topScores[idx] |= buf[k] << k * 4;
            }

            // Default scores if none
            if (topScores[0] == 0L) {
                topScores[0] = 10000L;
                topScores[1] = 7000L;
                topScores[2] = 5000L;
                topScores[3] = 3000L;
                topScores[4] = 2000L;
            }

            // Insert score if qualifies
            for (idx = 0; idx < 5; idx++) {
                // The first rank holding a lower score takes the new one; for a table of 10000,
                // 7000, 5000, 3000, 2000 and a score of 6000, rank 2 is chosen and the table
                // becomes 10000, 7000, 6000, 5000, 3000. A score equal to a stored one does not
                // place above it.
                if (topScores[idx] < score) {
                    store.closeRecordStore();
                    // Deleting and reopening the store empties it, so the five records added below
                    // get IDs 1 to 5 in rank order.
                    RecordStore.deleteRecordStore("BeerTop5");
                    store = RecordStore.openRecordStore("BeerTop5", true);
                    // Shift down
                    for (int m = 4; m > idx; m--)
                        topScores[m] = topScores[m - 1];
                    topScores[idx] = score;
                    numRecords++;
                    highlightRank = idx;
                    // Save all scores, one nibble per byte
                    for (int m = 0; m < 5; m++) {
                        for (int n = 0; n < 16; n++)
                            buf[n] = (byte)(topScores[m] >> n * 4 & 0xFL);
                        store.addRecord(buf, 0, 16);
                    }
                    break;
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            // Any store failure leaves highlightRank at -6, outside 0 to 4, so paint does not draw
            // the table.
            highlightRank = -6;
        }
    }

    public void moveBottles() {
        // Only unfinished bottles move. An active bottle is one a customer has caught, tracked
        // through lastCustomer.
        for (int i = 0; i < bottleCount; i++)
            if (!bottles[i].isFinished()) {
                int customerIdx = bottles[i].lastCustomer;
                if (bottles[i].isActive()) {
                    if (customers[customerIdx].isGone()) {
                        bottles[i].setFinished(true);
                    } else if (bottles[i].isCycleDone()) {
                        bottles[i].lastCustomer = -1;
                        bottles[i].setState(BeerCup.STATE_RETURNING);
                        bottles[i].leftward = false;
                        bottles[i].setActive(false);
                        bottles[i].xPos = customers[customerIdx].xPos + 10;
                        customers[customerIdx].movingRight = true;
                        customers[customerIdx].setState(Customer.STATE_WAITING);
                    }
                }
                // Every unfinished bottle is updated with the waiter's current lane, whether or
                // not its state changed above.
                bottles[i].update(waiter.getLane());
            }

    }

    /**
     * Runs the same read and default fill as saveScore but inserts nothing and leaves
     * highlightRank as it is; the high-score screen uses it.
     */
    public void loadScores() {
        RecordStore store = null;
        byte[] buf = new byte[16];
        int numRecords = 0;
        int idx = 0;
        try {
            store = RecordStore.openRecordStore("BeerTop5", true);
            numRecords = store.getNextRecordID() - 1;
            // Init
            for (idx = 0; idx < 5; idx++)
                topScores[idx] = 0L;
            for (idx = 0; idx < numRecords && idx < 5; idx++) {
                store.getRecord(idx + 1, buf, 0);
                for (int k = 0; k < 16; k++)
                    topScores[idx] |= buf[k] << k * 4;
            }
            if (topScores[0] == 0L) {
                topScores[0] = 10000L;
                topScores[1] = 7000L;
                topScores[2] = 5000L;
                topScores[3] = 3000L;
                topScores[4] = 2000L;
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("FT");
        }
    }

    public void updateCustomers() {
        // Only customers still present are checked for bottles and moved.
        for (int i = 0; i < customerCount; i++)
            if (!customers[i].isGone()) {
                // Check if bottle caught this customer
                for (int j = 0; j < bottleCount; j++)
                    if (customers[i].isCaughtBy(bottles[j])
                            && !bottles[j].isActive()
                            && bottles[j].getState() != BeerCup.STATE_RETURNING) {
                        bottles[j].setActive(true);
                        bottles[j].lastCustomer = i;
                        customers[i].setState(Customer.STATE_SERVED);
                        customers[i].movingRight = false;
                    }

                // Each call in which reachedLeftEnd() reports true adds 100 to the score.
                customers[i].move();
                if (customers[i].reachedLeftEnd())
                    score += 100L;
            }

    }

    public void resetRound() {
        // Clears only per-round counters; customers, lives and score are handled by startGame and
        // resetGame.
        tickCounter = 0;
        bottleCount = 0;
        roundWon = false;
        busy = false;
        started = false;
    }

    /**
     * Losses are checked before a win: a customer reaching the right end or any bottle in
     * STATE_DONE ends the round lost. It is won only when every customer is gone and every bottle
     * is finished.
     */
    public boolean checkRoundEnd() {
        int i;
        for (i = 0; i < customerCount; i++) {
            try {
                if (customers[i].reachedRightEnd()) {
                    waiter.setFrame((byte)3);
                    roundWon = false;
                    return true;
                }
            } catch (NullPointerException ex) {
                System.out.println("LDjf");
            }
        }
        for (i = 0; i < bottleCount; i++)
            if (bottles[i].getState() == BeerCup.STATE_DONE) {
                waiter.setFrame((byte)3);
                roundWon = false;
                sounds.playTrack3();
                return true;
            }

        // Any customer still present or bottle still moving keeps the round going, and the method
        // returns false.
        for (i = 0; i < customerCount; i++)
            if (!customers[i].isGone())
                return false;

        for (i = 0; i < bottleCount; i++)
            if (!bottles[i].isFinished())
                return false;

        // Frame 2 marks a won round; both loss paths above use frame 3.
        waiter.setFrame((byte)2);
        roundWon = true;
        return true;
    }

    /**
     * Synchronized with resetGame so a reset cannot interleave with building a round.
     */
    public synchronized void startGame() {
        try {
            resetRound();
            waiter = new WaiterAnimation();
            for (int i = 0; i < customerCount; i++) {
                // Customer i gets i / 4 and i % 4, so customer 5 gets 1 and 1, and the second
                // value cycles through 0 to 3.
                customers[i] = new Customer(i / 4, i % 4);
            }

            gameThread = new Thread(this);
            gameThread.start();
            // Set after the thread starts; if building fails, started stays false and the next
            // FIRE tries again.
            started = true;
        } catch (Exception ex) {
            System.out.println("Initialization Failed!");
        }
    }

    /**
     * Returns level, lives, customers and score to their starting values without touching
     * topScores or ticksPerUpdate.
     */
    public synchronized void resetGame() {
        customerCount = 1;
        level = 1;
        lives = 3;
        bonusCount = 0;
        score = 0L;
        clearSprites();
        // Clearing gameThread makes a running loop return at its next identity check.
        gameThread = null;
        waiter = null;
        started = false;
    }

    // ---- Game Loop ----
    public void run() {
        // One pass of the loop counts a frame; sprite updates and the round-end check run only
        // every ticksPerUpdate + 1 passes while playing.
        long currentTime = 0L;
        long elapsed = 0L;
        while (true) {
            // A reset game or a newer game thread ends this loop
            if (gameThread != Thread.currentThread()) {
                return;
            }
            if (screenState == STATE_PAUSED) {
                continue;
            }
            if (screenState == STATE_PLAYING) {
                currentTime = System.currentTimeMillis();
                frameCount++;
                // Update sprites once the tick counter reaches ticksPerUpdate
                if (tickCounter < ticksPerUpdate) {
                    tickCounter++;
                } else {
                    // Bonus life check
                    long bonusPool = score - 10000 * bonusCount;
                    // For a score of 25000 with no bonuses yet, the pool is 25000, so 2 lives and
                    // 2 bonuses are added; the next pass sees a pool of 5000 and adds none.
                    if (bonusPool >= 10000L) {
                        bonusCount += (int)bonusPool / 10000;
                        lives += (int)bonusPool / 10000;
                    }
                    // Check if round ended
                    if (checkRoundEnd()) {
                        repaint();
                        // busy blocks key handling during the pause and while waiter is null.
                        // Without it a key press would call methods on a null waiter.
                        busy = true;
                        try {
                            // The two-second sleep leaves the round-end frame on screen before the
                            // state changes.
                            Thread.sleep(2000L);
                        } catch (InterruptedException ex) {
                            System.out.println("Be Interrupted!");
                        }
                        waiter = null;
                        if (roundWon) {
                            sounds.playRoundEnd(true);
                            customerCount++;
                            // customers holds MAX_CUSTOMERS (20) entries, so after the 20-customer
                            // level the count wraps to 1. ticksPerUpdate grows by 2, which makes
                            // updates less frequent from then on.
                            if (customerCount == 21) {
                                customerCount = 1;
                                ticksPerUpdate += 2;
                            }
                            level++;
                        } else {
                            // A lost round keeps the same level and customer count, so the level
                            // is replayed.
                            lives--;
                            sounds.playRoundEnd(false);
                        }
                        // Reaching zero lives moves to game over, where paint runs saveScore;
                        // otherwise the next level intro is shown.
                        if (lives == 0)
                            screenState = STATE_GAME_OVER;
                        else
                            screenState = STATE_LEVEL_INTRO;
                        repaint();
                        // Clearing started lets the FIRE key on the level intro call startGame()
                        // again, which creates a fresh thread and waiter.
                        started = false;
                        busy = false;
                        return;
                    }
                    updateCustomers();
                    moveBottles();
                    tickCounter = 0;
                    repaint();
                }
            }
            elapsed = System.currentTimeMillis() - currentTime;
            // Every second, the frames counted so far are stored in fps and the count restarts.
            if (currentTime - lastFpsTime > 1000L) {
                fps = frameCount;
                frameCount = 0;
                lastFpsTime = currentTime;
            }
            // Waits only when a pass took under 1 ms, so the loop sleeps for about a millisecond
            // at most.
            if (elapsed < 1L)
                synchronized (this) {
                    try {
                        wait(1L - elapsed);
                    } catch (InterruptedException ex) {
                    }
                }
        }
    }

}
