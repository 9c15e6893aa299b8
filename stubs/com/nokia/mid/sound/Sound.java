package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, a device that no package registry serves. It keeps
 * the state and the gain that its callers read, and plays nothing.
 */
public class Sound {
	/** 0 while playing, 1 when stopped. */
	private int state = 1;
	private int gain;

	public Sound(byte[] data, int type) {
	}

	public int getState() {
		return state;
	}

	public int getGain() {
		return gain;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loop) {
		state = 0;
	}

	public void stop() {
		state = 1;
	}
}
