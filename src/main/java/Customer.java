/*
 * Models a customer in one of four lanes who walks 2 pixels per move until passing either end of
 * the lane, which marks it gone. isCaughtBy tests whether an unfinished cup in the same lane has
 * reached a waiting customer. The image drawn combines the customer's type with whether it has
 * been served.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Customer {

  public static final byte STATE_SERVED = 1;
  public static Image images[] = new Image[6];
  public static final byte STATE_WAITING = 0;
  private static final int SLOT_WIDTH = 15;
  public boolean movingRight;
  private static final int[] LANE_Y_OFFSETS = { 0, 32, 68, 109 };

  private int type;

  private static final int Y_BASE = 28;
  private int lane;

  private boolean gone;
  public int xPos;
  public int yPos;
  public static Random random;

  private static int SPEED = 2;

  private byte state;

  static {
    try {
      images[0] = Image.createImage("/res/c11.png");
      images[1] = Image.createImage("/res/c12.png");
      images[2] = Image.createImage("/res/c21.png");
      images[3] = Image.createImage("/res/c22.png");
      images[4] = Image.createImage("/res/c31.png");
      images[5] = Image.createImage("/res/c32.png");
    } catch (IOException e) {
      System.out.println("Can't create customer images!");
    }
    random = new Random();
  }

  Customer(int slot, int lane) {
    // Lanes 0 and 3 get a random type; lane 1 uses type 1 and lane 2 uses type 2.
    if (lane % 3 == 0)
      type = Math.abs(random.nextInt()) % 3;
    else
      type = lane % 3;
    this.lane = lane;
    // Customers queue SLOT_WIDTH apart from LANE_LEFT_X, so slot 2 starts 30 pixels right of it.
    xPos = BeerCanvas.LANE_LEFT_X[this.lane] + slot * SLOT_WIDTH;
    yPos = Y_BASE + LANE_Y_OFFSETS[this.lane];
    state = STATE_WAITING;
    movingRight = true;
    gone = false;
  }

  public void draw(Graphics g) {
    // Images come in pairs per type, waiting then served; a served type-1 customer uses index 3.
    g.drawImage(images[2 * type + state], xPos, yPos, Graphics.TOP
        | Graphics.LEFT);
  }

  public int getLane() {
 
    return lane;
  }

  public byte getState() {
    return state;
  }

  public boolean reachedLeftEnd() {
    if (xPos + 3 < BeerCanvas.LANE_LEFT_X[lane]) {
      gone = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean isCaughtBy(BeerCup cup) {
    if (state == STATE_SERVED)
      return false;
    // The cup counts as reached when it lies within 2 pixels of xPos + 11; a customer at 40
    // catches a cup at 50, since 51 - 50 = 1.
    if ((Math.abs(xPos + 11 - cup.xPos) < 3) && (lane == cup.getLane())
        && !cup.isFinished()) {
      return true;
    }
    return false;
  }

  public boolean reachedRightEnd() {
    if (xPos + 22 > BeerCanvas.LANE_RIGHT_X[lane]) {
      gone = true;
      return true;
    } else
      return false;
  }

  public boolean isGone() {
    return gone;
  }

  public void move() {
    // Either end check also sets gone, so a customer past an end stops moving.
    if (!reachedLeftEnd()) {
      if (!reachedRightEnd()) {
        if (movingRight) {
          xPos += SPEED;
        } else {
          xPos -= SPEED;
        }
      }
    }
  }

  public void setState(byte state) {
    this.state = state;
  }

}
