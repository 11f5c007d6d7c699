/*
 * Models one cup sliding along a lane. update moves it left by 3 pixels, or by 2 while active,
 * until it reaches the lane's left end, or moves it right once leftward is false. At the lane's
 * right end the cup is caught if the waiter stands in that lane; otherwise it is missed and slides
 * down until done. The state selects the image drawn, and draw marks a done cup finished, after
 * which update does nothing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BeerCup {

  /**
   * Indexed by state: idle, returning, done.
   */
  private static Image[] images = new Image[3];
  public static final byte STATE_RETURNING = 1;
  public static final byte STATE_IDLE = 0;
  public static final byte STATE_DONE = 2;

  public int lastCustomer;
  public int counter;
  public boolean leftward;

  private static final int ROW_HEIGHT = 35;
  private static final int Y_BASE = 50;

  public boolean caught;

  private byte lane;
  private boolean active;

  private boolean finished = false;
  public int xPos;
  public int yPos;

  private static byte step = 3;
  private byte state;

  static {
    try {
      images[0] = Image.createImage("/res/cup1.png");
      images[1] = Image.createImage("/res/cup2.png");
      images[2] = Image.createImage("/res/cup3.png");
    } catch (IOException e) {
      System.out.println("Can't create Beer images!");
    }
  }

  BeerCup(byte lane) {
    active = false;
    leftward = true;
    caught = false;
    this.lane = lane;
    // A cup starts 14 pixels left of LANE_RIGHT_X for its lane, just short of the point where
    // isMissed reacts.
    xPos = BeerCanvas.LANE_RIGHT_X[this.lane] - 14;
    yPos = Y_BASE + this.lane * ROW_HEIGHT;
    state = STATE_IDLE;
    counter = 0;
    lastCustomer = -1;
  }

  public void draw(Graphics g) {
    g.drawImage(images[state], xPos, yPos, Graphics.TOP | Graphics.LEFT);
    if (state == STATE_DONE) {
      finished = true;
    }
  }

  public byte getLane() {
    return lane;
  }

  public byte getState() {
    return state;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean atLeftEdge() {
    // The check has a side effect: reaching LANE_LEFT_X marks the cup done.
    if (xPos <= BeerCanvas.LANE_LEFT_X[lane]) {
      state = STATE_DONE;
      return true;
    } else
      return false;
  }

  public boolean isMissed(byte waiterLane) {
    if (xPos >= BeerCanvas.LANE_RIGHT_X[lane]) {
      if (lane == waiterLane) {
        caught = true;
        finished = true;
        return false;
      } else {
        return true;
      }
    } else
      return false;
  }

  public void update(byte waiterLane) {
    if (finished)
      return;

    if (active) {
      // Active cups move slower and count their updates for isCycleDone.
      step = 2;
      counter = counter + 1;
    } else {
      step = 3;
    }
    // On a catch, isMissed marks the cup finished but returns false, so the cup takes one last
    // step before update stops.
    if (!atLeftEdge() && !isMissed(waiterLane)) {
      if (leftward) {
        xPos -= step;
      } else {
        xPos += step;
        state = STATE_RETURNING;
      }
    } else if (!atLeftEdge() && isMissed(waiterLane)) {
      // A missed cup drops by the step; in lane 1 it drops from yPos 85 to 88, then to 91, which
      // passes the limit of 90 and marks it done.
      yPos += step;
      if (yPos >= Y_BASE + 5 + lane * ROW_HEIGHT)
        state = STATE_DONE;
    }

  }

  public boolean isCycleDone() {
    // True once per 25 active updates, and resets the count.
    if (counter == 25) {
      counter = 0;
      return true;
    }
    return false;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public void setState(byte state) {
    this.state = state;
  }

}
