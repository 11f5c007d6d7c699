/*
 * Plays short tone sequences through the Nokia Sound API and can stop sound and vibration. Each
 * public play method passes a fixed byte sequence and a priority to play, which reuses one Sound
 * object while it is playing and otherwise builds a new one. The enabled flag gates play: disable
 * turns it off, and stopAll turns it back on while stopping the current sound and the vibrator.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer {

  private static final int GAIN = 200;

  /**
   * Priority of the sound last started; reset to 0 after a failed play so the next request is not
   * blocked.
   */
  private volatile int currentPriority = 0;
  private volatile boolean enabled = true;

  private static final byte[] sequence3 = new byte[] { 0x02, 0x4A, 0x3A, (byte) 0x80,
    0x40, 0x01, 0x52, 0x48, 0x2D, 0x02, 0x71, 0x49, 0x18, 0x20,
    (byte) 0xd4, 0x12, 0x72, 0x00, 0x00 };

  private static final byte[] sequence2 = new byte[] { 0x02, 0x4A, 0x3A, (byte) 0x80,
    0x40, 0x00, (byte) 0xd2, (byte) 0xc8, 0x31, 0x03, (byte) 0x90, 0x23, 0x12,
    (byte) 0xb0, 0x00 };

  private static final byte[] sequence1 = new byte[] { 0x02, 0x4A, 0x3A, (byte) 0x80,
    0x40, 0x00, (byte) 0xf3, 0x48, 0x22, (byte) 0xc3, 0x4c, 0x35, 2, (byte) 0xac,
    0x22, (byte) 0xc0, 0x00 };

  private static final byte[] sequenceLost = new byte[] { 0x02, 0x4A, 0x3A, (byte) 0x80,
    0x40, 0x06, (byte) 0xb2, 0x08, 0x22, (byte) 0x82, (byte) 0xc8, 0x2c, (byte) 0xc3, 0x0c,
    0x34, (byte) 0x83, 0x4c, 0x30, (byte) 0xc2, (byte) 0xc8, 0x2c, (byte) 0xc2, 0x6c, 0x22,
    (byte) 0x82, 0x2c, 0x2a, (byte) 0xc2, (byte) 0xc8, 0x2c, (byte) 0xc2, (byte) 0xcc, 0x2c,
    (byte) 0x83, 0x4c, 0x49, 0x16, 0x13, 0x21, 0x14, 0x10, (byte) 0x81, 0x14, 0x13,
    0x41, 0x36, 0x11, 0x62, 0x0d, 0x20, (byte) 0xd3, 0x12, 0x45, (byte) 0x88, 0x38,
    (byte) 0xc3, 0x4c, 0x30, (byte) 0xc2, (byte) 0xcc, 0x26, (byte) 0x82, 0x2c, 0x26,
    (byte) 0xc2, (byte) 0xd0, 0x2c, (byte) 0xd3, 0x50, 0x49, 0x16, (byte) 0x93, 0x41, 0x16,
    0x20, (byte) 0xd3, 0x0c, 0x10, (byte) 0xb1, 0x00, 0x00 };

  private static final byte[] sequenceWon = new byte[] { 0x02, 0x4A, 0x3A, (byte) 0x80,
    0x40, 0x04, 0x11, (byte) 0xe8, 0x2c, (byte) 0xd3, 0x10, 0x2c, (byte) 0xc2, 0x6c, 0x2c,
    (byte) 0xc3, 0x0c, 0x34, (byte) 0xc2, (byte) 0xcc, 0x2a, (byte) 0xd2, (byte) 0xd0,
    0x2a, (byte) 0xc2, 0x6c, 0x22, (byte) 0xd2, 0x70, 0x2a, (byte) 0xc2, 0x0c, 0x2c,
    (byte) 0xd3, 0x10, 0x2c, (byte) 0xc2, 0x6c, 0x2c, (byte) 0xc3, 0x0c, 0x34, (byte) 0xc2,
    (byte) 0xcc, 0x2a, (byte) 0xc3, 0x4c, 0x30, (byte) 0xc3, (byte) 0x8c, 0x34, (byte) 0x83,
    0x4c, 0x00 };

  private Sound sound = null;

  SoundPlayer() {
  }

  boolean canPlay() {
    return true;
  }

  boolean canVibrate() {
    return true;
  }

  void stopAll() {
    setEnabled(true);
    if (sound != null) {
      sound.stop();
    }
    DeviceControl.stopVibra();
  }

  void playTrack3() {
    play(3, sequence3);
  }

  void playTrack2() {
    play(2, sequence2);
  }

  void playTrack1() {
    play(1, sequence1);
  }

  void playRoundEnd(boolean won) {
    // Both outcomes share priority 4, so while one round-end sound plays another is dropped, yet
    // either one cuts off any track.
    if (won)
      play(4, sequenceWon);
    else
      play(4, sequenceLost);
  }

  /**
   * Tracks use their number as priority and round ends use 4. While a sound is playing, only a
   * higher priority replaces it; equal or lower requests are dropped. If nothing is playing, a
   * fresh Sound is created with GAIN.
   */
  private void play(int priority, byte[] sequence) {
    if (!enabled)
      return;
    try {
      boolean create = true;
      // A Sound that exists but has stopped is replaced by a new object, so the gain is applied
      // again.
      if (sound != null) {

        // while a sound is playing, only a higher priority one replaces it
        if (sound.getState() == Sound.SOUND_PLAYING) {

          create = false;
          if (priority > currentPriority) {
            sound.stop();
            // The replacing sequence reuses the playing Sound and keeps the gain set when it was
            // created.
            sound.init(sequence, Sound.FORMAT_TONE);
            // The argument 1 plays the sequence once.
            sound.play(1);
            this.currentPriority = priority;
          }
        }
      }
      if (create) {

        sound = new Sound(sequence, Sound.FORMAT_TONE);
        sound.setGain(GAIN);
        sound.play(1);
        currentPriority = priority;
      }
    } catch (Exception e) {
      // Clearing the priority lets the next request play regardless of the one that failed.
      currentPriority = 0;
    }
  }

  void disable() {
    setEnabled(false);
  }

  private synchronized void setEnabled(boolean enable) {
    enabled = enable;
  }
}
