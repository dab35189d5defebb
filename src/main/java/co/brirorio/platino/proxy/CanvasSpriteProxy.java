/*
 * Gives script a sprite backed by a PlatinoCanvasSprite, created in the constructor and held in
 * the inherited sprite field, and forwards stroke width, shape drawing and reload calls to it. The
 * mask call first decodes the blob's encoded image bytes into a Bitmap.
 */
package co.brirorio.platino.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.brirorio.platino.PlatinoCanvasSprite;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;

public class CanvasSpriteProxy extends SpriteProxy {

	public CanvasSpriteProxy() {
		super();
		sprite = new PlatinoCanvasSprite();
	}

	/**
	 * The cast relies on sprite still holding the PlatinoCanvasSprite set in the constructor.
	 */
	private PlatinoCanvasSprite getCanvasSprite() {
		return (PlatinoCanvasSprite)sprite;
	}

	public void setStrokeWidth(float strokeWidth) {
		getCanvasSprite().setStrokeWidth(strokeWidth);
	}

	public void drawCircle(float x, float y, float radius) {
		getCanvasSprite().drawCircle(x, y, radius);
	}

	public void fillRect(float x0, float y0, float x1, float y1) {
		getCanvasSprite().fillRect(x0, y0, x1, y1);
	}

	public void drawRect(float x0, float y0, float x1, float y1) {
		getCanvasSprite().drawRect(x0, y0, x1, y1);
	}

	public void drawLine(float x0, float y0, float x1, float y1) {
		getCanvasSprite().drawLine(x0, y0, x1, y1);
	}

	public void drawArc(float x, float y) {
		getCanvasSprite().drawArc(x,y);
	}

	public void drawSquaredArc(float x, float y) {
		getCanvasSprite().drawSquaredArc(x,y);
	}

	public void drawSquaredArcMask(float x, float y, TiBlob carReflex) {
		byte[] bytes = carReflex.getBytes();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeByteArray returns null when the bytes are not a decodable image, and that null is
		// passed on unchanged.
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		getCanvasSprite().drawSquaredArcMask(x,y,bmp);
	}

	public void reload() {
		getCanvasSprite().reload();
	}

	@Override
	public void handleCreationDict(KrollDict options) {
		// Only the parent's handling of creation options runs; no canvas-specific keys are read.
		super.handleCreationDict(options);

	}
}
