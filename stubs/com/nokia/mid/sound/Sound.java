/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves.
 * The tone player is a device, so nothing is heard: this keeps what its callers read. The state is
 * SOUND_PLAYING from play() until stop(), init() or the end of a nominal play time per loop.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	private static final int SOUND_STOPPED = 1;
	private static final long LOOP_MILLIS = 1000L;

	private long playingUntil;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		playingUntil = 0L;
	}

	/**
	 * The gain is ignored here; on a Nokia device it sets the tone volume.
	 */
	public void setGain(int gain) {
	}

	public void play(int loop) {
		playingUntil = System.currentTimeMillis() + loop * LOOP_MILLIS;
	}

	public void stop() {
		playingUntil = 0L;
	}

	public int getState() {
		return System.currentTimeMillis() < playingUntil ? SOUND_PLAYING : SOUND_STOPPED;
	}
}
