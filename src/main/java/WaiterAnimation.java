/*
 * Tracks which of four lanes the waiter stands in and draws the current frame at a fixed x, 35
 * pixels lower per lane.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WaiterAnimation {

  public static final byte LANE_3 = 3;
  public static final byte LANE_0 = 0;
  public static final byte LANE_1 = 1;
  public static final byte LANE_2 = 2;

  private static Image[] frames = new Image[4];
  private static final int ROW_HEIGHT = 35;
  private static final int X_POSITION = 123;
  private static final int Y_OFFSET = 40;

  private byte lane;
  private byte frame = 0;

  static {
    try {
      frames[0] = Image.createImage("/res/p1.png");
      frames[1] = Image.createImage("/res/p2.png");
      frames[2] = Image.createImage("/res/p3.png");
      frames[3] = Image.createImage("/res/p4.png");
    } catch (IOException ex) {
      System.out.println("Can't create waitor images!");
    }
  }

  WaiterAnimation() {
    lane = LANE_0;
  }

  public void draw(Graphics g) {
    g.drawImage(frames[frame], X_POSITION, Y_OFFSET + lane * ROW_HEIGHT,
        Graphics.TOP | Graphics.LEFT);
  }

  public byte getLane() {
    return lane;
  }

  public void moveDown() {
    // Moving past either end wraps around: down from lane 3 gives lane 0, and up from lane 0 gives
    // lane 3, drawn at y 40 + 3 * 35 = 145.
    lane++;
    if (lane > LANE_3) {
      lane = LANE_0;
    }
  }

  public void moveUp() {
    lane--;
    if (lane < LANE_0) {
      lane = LANE_3;
    }
  }

  /**
   * The value indexes frames, so only 0 to 3 can be drawn.
   */
  public void setFrame(byte frame) {
    this.frame = frame;
  }

}
