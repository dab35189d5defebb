/*
 * Holds a sprite's geometry, tint, z, texture and a frame animation worked out from elapsed time
 * rather than advanced per tick. A running animation is a frame sequence with a start step and
 * start time; step() derives the current step, held freezes it while paused and pauseStep caps it.
 * getFrameIndex reads that step and, once a non-looping run passes its end, stores the last frame
 * and drops the sequence, which is how isAnimationFinished knows.
 */
package co.brirorio.platino;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

/**
 * The engine's sprite. An animation moves a frame every FRAME_INTERVAL ms of uptimeMillis.
 */
public class PlatinoSprite {
	public static final long FRAME_INTERVAL = 100;
	protected float x, y, width, height, alpha = 1, red = 1, green = 1, blue = 1;
	protected String image;
	protected int frameCount = 1, textureId, z;
	protected boolean flipped, visible = true;
	/**
	 * The frame shown when no sequence runs.
	 */
	private int frame;
	// The running animation; held or pauseStep >= 0 when paused.
	private int[] sequence;
	private boolean loop;
	private long start, startTime, held = -1, pauseStep = -1;

	// Uploads the bitmap into texture id, a new one when id is 0.
	public static int loadTexture(Bitmap bitmap, int id) {
		// Id 0 asks GL for a new texture; any other id is rebound and overwritten, and the texture
		// stays bound.
		if (id == 0) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			id = ids[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return id;
	}

	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setWidth(float width) { this.width = width; }
	public void setHeight(float height) { this.height = height; }
	public void setAlpha(float alpha) { this.alpha = alpha; }

	public void color(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public boolean contains(float px, float py) {
		// Half-open: a point on the right or bottom edge is outside.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	private long step() {
		// 350 ms after a run from step 0 starts, the step is 0 + 350 / 100 = 3.
		long step = held >= 0 ? held : start + (SystemClock.uptimeMillis() - startTime) / FRAME_INTERVAL;
		return pauseStep >= 0 && step >= pauseStep ? pauseStep : step;
	}

	public int getFrameIndex() {
		if (sequence == null) return frame;
		long step = step();
		int n = sequence.length;
		if (!loop && step >= n) {
			frame = sequence[n - 1];
			sequence = null;
			return frame;
		}
		return sequence[(int)(step % n)];
	}

	public void setFrameIndex(int frame) {
		this.frame = frame;
		sequence = null;
	}

	public void selectFrame(String name) {
		for (int i = 0; i < frameCount; i++) {
			if (String.valueOf(i).equals(name)) setFrameIndex(i);
		}
	}

	public boolean isAnimationFinished() {
		getFrameIndex();
		return sequence == null;
	}

	private void run(long from) {
		start = from;
		startTime = SystemClock.uptimeMillis();
		held = pauseStep = -1;
	}

	public void animate(int[] frames, boolean first, boolean loop) {
		int shown = getFrameIndex(), at = 0;
		for (int i = frames.length - 1; !first && i >= 0; i--) {
			// Scanning down leaves at on the earliest position of the frame now shown, 0 when it
			// is absent; with first the scan is skipped.
			if (frames[i] == shown) at = i;
		}
		sequence = frames;
		this.loop = loop;
		run(at);
	}

	public void animate(int count, boolean first, boolean loop, boolean reverse) {
		int[] frames = new int[count];
		for (int i = 0; i < count; i++) frames[i] = reverse ? count - 1 - i : i;
		animate(frames, first, loop);
	}

	public void stop() {
		// Rests on the sequence's first frame and ends the run.
		if (sequence != null) setFrameIndex(sequence[0]);
	}

	public void pause() {
		if (sequence != null) held = step();
	}

	public void resume() {
		// Restarts the clock from the held step, clearing any pauseAt limit as well.
		if (held >= 0) run(held);
	}

	public boolean pauseAt(int frame) {
		long step = step();
		// Looks forward from the current step for the next time frame comes up: one full cycle
		// when looping, only up to the last position otherwise.
		for (int i = 0; sequence != null && i < sequence.length && (loop || step + i < sequence.length); i++) {
			if (sequence[(int)((step + i) % sequence.length)] == frame) {
				pauseStep = step + i;
				return true;
			}
		}
		return false;
	}

	public void onDispose() {
		if (textureId != 0) GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		textureId = 0;
	}
}
