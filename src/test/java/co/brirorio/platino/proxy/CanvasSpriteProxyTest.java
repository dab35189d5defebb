/*
 * Draws on a 40 by 40 canvas sprite through its proxy and reads pixels back from its bitmap with
 * native graphics, checking fills, the arc stroke against the filled wedge, and mask drawing.
 */
package co.brirorio.platino.proxy;

import static org.junit.Assert.*;

import android.graphics.Color;

import co.brirorio.platino.PlatinoCanvasSprite;

import java.util.List;

import org.appcelerator.titanium.TiBlob;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasSpriteProxyTest {
	private final CanvasSpriteProxy canvas = new CanvasSpriteProxy();

	@Before
	public void create() {
		canvas.handleCreationDict(PlatinoExample.dict("width", 40, "height", 40));
	}

	private int pixel(int x, int y) {
		return ((PlatinoCanvasSprite)canvas.sprite).getBitmap().getPixel(x, y);
	}

	@Test
	public void filledRectangleIsWhiteInsideClearOutside() {
		canvas.fillRect(10, 10, 30, 30);
		canvas.reload();
		// 0 is a fully transparent pixel, the bitmap's starting state.
		assertEquals(List.of(Color.WHITE, 0), List.of(pixel(20, 20), pixel(5, 5)));
	}

	@Test
	public void arcStrokesTheCircleAndWipeFillsToTheEdgesOfTheSweep() {
		canvas.setStrokeWidth(2);
		// (40, 20) is right of centre, a 90-degree sweep from the top to the right.
		canvas.drawArc(40, 20);
		// (34, 6) lies about 19.8 from the centre, on the radius-20 stroke; (30, 10) is inside the
		// circle.
		assertEquals(List.of(Color.WHITE, 0), List.of(pixel(34, 6), pixel(30, 10)));
		canvas.drawSquaredArc(40, 20);
		// The wedge fills the top-right quarter out to its corner (39, 0), leaving the top-left
		// and bottom-right clear.
		assertEquals(List.of(Color.WHITE, Color.WHITE, 0, 0), List.of(pixel(30, 10), pixel(39, 0), pixel(10, 10), pixel(30, 30)));
	}

	@Test
	public void maskDrawsTheBitmapInTheSweepAndUndecodableBytesNothing() throws Exception {
		canvas.drawSquaredArcMask(20, 40, new TiBlob(new byte[] { 1, 2, 3 }));
		// Bytes that do not decode draw nothing, so no bitmap is made.
		assertNull(((PlatinoCanvasSprite)canvas.sprite).getBitmap());
		canvas.drawSquaredArcMask(20, 40, new TiBlob(RuntimeEnvironment.getApplication().getAssets().open("buildings/house.png").readAllBytes()));
		// (20, 40) sweeps 180 degrees, the right half, so only (30, 20) takes the image's pixel.
		assertEquals(List.of(Color.rgb(200, 60, 40), 0), List.of(pixel(30, 20), pixel(10, 20)));
	}
}
