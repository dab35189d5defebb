/*
 * Draws white shapes onto a bitmap of the sprite's size and uploads it as the sprite's texture.
 * Every draw passes through canvas(), which makes the bitmap on first use and sets the style of
 * the one shared paint, so strokes keep the last stroke width set. Drawing changes only the bitmap
 * until reload() uploads it.
 */
package co.brirorio.platino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A sprite drawn by code: white shapes, tinted by its colour, on a bitmap made at the first draw.
 */
public class PlatinoCanvasSprite extends PlatinoSprite {
	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlatinoCanvasSprite() {
		paint.setColor(Color.WHITE);
	}

	/**
	 * The bitmap takes width and height, cast to int, at the first call, so both must be above
	 * zero before any draw; later size changes do not resize it.
	 */
	private Canvas canvas(Paint.Style style) {
		if (canvas == null) {
			bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}
		paint.setStyle(style);
		return canvas;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setStrokeWidth(float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

	public void drawCircle(float x, float y, float radius) {
		canvas(Paint.Style.STROKE).drawCircle(x, y, radius, paint);
	}

	public void fillRect(float x0, float y0, float x1, float y1) {
		canvas(Paint.Style.FILL).drawRect(x0, y0, x1, y1, paint);
	}

	public void drawRect(float x0, float y0, float x1, float y1) {
		canvas(Paint.Style.STROKE).drawRect(x0, y0, x1, y1, paint);
	}

	public void drawLine(float x0, float y0, float x1, float y1) {
		canvas(Paint.Style.STROKE).drawLine(x0, y0, x1, y1, paint);
	}

	// Degrees clockwise from the top to the direction of (x, y) from the centre.
	private float sweep(float x, float y) {
		// Adding 450 turns atan2's angle, which runs clockwise from the right because y points
		// down, into one clockwise from the top, and % 360 keeps it below 360. On a 40 by 40
		// sprite, (40, 20) gives 450 % 360 = 90 and (20, 40) gives 540 % 360 = 180; a point
		// straight above gives 0, an empty sweep.
		return (float)((Math.toDegrees(Math.atan2(y - height / 2, x - width / 2)) + 450) % 360);
	}

	// That sweep out to the canvas's edges.
	private Path wedge(float x, float y) {
		// Half the diagonal lets the arc reach every corner, so the closed wedge fills out to the
		// bitmap's edges.
		float r = (float)Math.hypot(width, height) / 2;
		Path path = new Path();
		path.moveTo(width / 2, height / 2);
		path.arcTo(new RectF(width / 2 - r, height / 2 - r, width / 2 + r, height / 2 + r), -90, sweep(x, y));
		path.close();
		return path;
	}

	public void drawArc(float x, float y) {
		// Strokes only the arc on the oval inscribed in the bitmap, with no lines back to the
		// centre.
		canvas(Paint.Style.STROKE).drawArc(new RectF(0, 0, width, height), -90, sweep(x, y), false, paint);
	}

	public void drawSquaredArc(float x, float y) {
		canvas(Paint.Style.FILL).drawPath(wedge(x, y), paint);
	}

	public void drawSquaredArcMask(float x, float y, Bitmap mask) {
		// A null mask returns before canvas(), so no bitmap is made.
		if (mask == null) return;
		Canvas c = canvas(Paint.Style.FILL);
		// Saving and restoring keeps the wedge clip off later draws; the null source rectangle
		// stretches the whole mask over the sprite.
		c.save();
		c.clipPath(wedge(x, y));
		c.drawBitmap(mask, null, new RectF(0, 0, width, height), null);
		c.restore();
	}

	public void reload() {
		// Makes an empty bitmap when nothing was drawn; the held textureId is reused after the
		// first upload.
		canvas(Paint.Style.FILL);
		textureId = loadTexture(bitmap, textureId);
	}
}
