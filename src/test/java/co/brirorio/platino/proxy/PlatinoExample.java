/*
 * Drives the plugin's proxies end to end under Robolectric with native graphics and prints
 * numbered results instead of asserting: GL config choice, BLD parsing, canvas drawing, then an
 * isometric tile map. One scene and map are shared by all the map steps, so each step sees the
 * tiles, construction state and editing tile left by the steps before it, and the calls must keep
 * their order.
 */
package co.brirorio.platino.proxy;

import android.app.Activity;
import android.graphics.Bitmap;

import co.brirorio.platino.PlatinoCanvasSprite;
import co.brirorio.platino.opengl.PlatinoGLConfigChooser;

import egl.ConfigDriver;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

// The Titanium app's script: creates the proxies and calls each job. mvn -q test -Dtest=PlatinoExample
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatinoExample {
	/**
	 * Arguments alternate key, value. An odd count throws on the last key's missing value, and a
	 * key that is not a String throws ClassCastException.
	 */
	static KrollDict dict(Object... pairs) {
		KrollDict dict = new KrollDict();
		for (int i = 0; i < pairs.length; i += 2) dict.put((String)pairs[i], pairs[i + 1]);
		return dict;
	}

	/**
	 * The extra pairs are merged last with putAll, so they override these defaults. The second
	 * house uses this to add isConstructing.
	 */
	static KrollDict house(int row, int col, Object... more) {
		KrollDict house = dict("row", row, "col", col, "did", 7, "mdid", 70, "tag", "house", "path", "buildings/house.png", "width", 96, "height", 64,
				"spanColumns", 2, "spanRows", 2, "registrationPointX", 48, "registrationPointY", 56, "frameCount", 8);
		house.putAll(dict(more));
		return house;
	}

	static IsometricTileMapProxy map(SceneProxy scene) {
		IsometricTileMapProxy map = new IsometricTileMapProxy();
		map.handleCreationDict(dict("scene", scene, "rows", 6, "columns", 6, "tileWidth", 64, "tileHeight", 32, "groundMargin", 1));
		return map;
	}

	static void print(String format, Object... args) {
		System.out.printf(format + "%n", args);
	}

	/**
	 * Moves Robolectric's clock by whole multiples of FRAME_INTERVAL, so the time-based animation
	 * steps are the same on every run.
	 */
	static void advance(int frames) {
		ShadowSystemClock.advanceBy(frames * co.brirorio.platino.PlatinoSprite.FRAME_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Only config 1 has red 8, and its depth is 16. So only the depth-16 request has a config
		// that meets both minimums.
		List<Map<Integer, Integer>> configs = List.of(Map.of(EGL10.EGL_RED_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 24), Map.of(EGL10.EGL_RED_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16));
		for (int depth : new int[] { 16, 24 }) {
			Object chosen = new PlatinoGLConfigChooser(8, 0, 0, 0, depth, 0).chooseConfig(ConfigDriver.of(configs), null);
			// The stub's Config keeps the same map it was given, so indexOf finds the chosen
			// entry's position.
			print("1 red >= 8, depth >= %d: config %d", depth, configs.indexOf(((ConfigDriver.Config)chosen).attributes));
		}

		BLDParserProxy bld = new BLDParserProxy();
		for (String file : new String[] { "buildings/house.bld", "buildings/road.bld", "buildings/broken.bld" }) {
			print("2 %s %b: registration %d,%d height %d frame %dx%d span %dx%d building/road/water %b/%b/%b animated %b frames %d", file, bld.parse(file),
					bld.getRegistrationPointX(), bld.getRegistrationPointY(), bld.getBuildingHeight(), bld.getFrameWidth(), bld.getFrameHeight(), bld.getTileWidth(),
					bld.getTileHeight(), bld.isBuilding(), bld.isRoad(), bld.isWater(), bld.isAnimated(0), bld.getFrameCount(0));
		}
		// The file is parsed again after broken.bld, so the preview and texture steps work on a
		// file that parses.
		bld.parse("buildings/house.bld");
		bld.setPreview(true);
		print("3 preview of %s: animated %b frames %d", bld.getFileName(), bld.isAnimated(0), bld.getFrameCount(0));
		print("4 texture %d", bld.loadTexture());

		CanvasSpriteProxy canvas = new CanvasSpriteProxy();
		canvas.handleCreationDict(dict("width", 128, "height", 128));
		canvas.drawSquaredArcMask(0, 64, new TiBlob(activity.getAssets().open("buildings/house.png").readAllBytes()));
		canvas.drawSquaredArc(128, 64);
		canvas.setStrokeWidth(4);
		canvas.drawCircle(64, 64, 30);
		canvas.fillRect(4, 4, 24, 24);
		canvas.drawRect(8, 104, 24, 120);
		canvas.drawLine(4, 60, 40, 30);
		canvas.drawArc(64, 128);
		canvas.reload();
		((PlatinoCanvasSprite)canvas.sprite).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/canvas.png"));
		print("5 canvas uploaded, written to target/canvas.png");

		SceneProxy scene = new SceneProxy();
		IsometricTileMapProxy map = map(scene);
		// The indexes used here match row × 6 + column. For example, (2,3) gives 15, and that is
		// the tile whose positions are printed.
		print("6 map %dx%d, %dx%d with border; 7 tile (2,3) %d at %s, top-left %s", map.getRows(), map.getColumns(), map.getRowsWithBorder(),
				map.getColumnsWithBorder(), map.getTileIndex(2, 3), map.getPositionForTile(15), map.getTopLeftPositionForTile(15));
		// The house at row 1, column 1 is index 7. Its 2×2 span reaches index 14 (row 2, column
		// 2), which is why tile 14 is queried and removed while 7 is checked.
		map.placeTile(house(1, 1));
		print("8 tile 14 %s, sprite %s; at 256,30: %d, without sprites %d", map.getTileInfo(14), map.getSpriteInfo(7), map.getTileAtPosition(256, 30),
				map.getTileAtPositionWithoutSprite(256, 30));
		map.removeTile(14);
		// This house at (3,3) is index 21, and its span ends at 28 (row 4, column 4).
		map.placeTile(house(3, 3, "isConstructing", true));
		print("8 removed: %b; 9 constructing %b %s", map.isTileEmptyWithIndex(7), map.isConstructing(21), map.getConstructionSpriteInfo(28));
		map.setConstructionDone(21);
		print("9 done: constructing %b, sprite %b, did %d", map.isConstructing(21), map.spriteExists(21), map.getTileDid(28));

		map.tileAnimate(21, new Object[] { 3.0, 4.0, 5.0 }, 1, 1, 0);
		StringBuilder frames = new StringBuilder();
		// Each pass samples one frame, then advances the clock by one frame interval, so 15
		// samples cover 15 intervals.
		for (int i = 0; i < 15; i++, advance(1)) {
			// On the sixth sample the animation is replaced with the 8-frame call. The printed
			// sequence therefore shows the switch.
			if (i == 5) map.tileAnimate(21, 8, 1, 0, 1);
			frames.append(map.tileGetFrame(21)).append(' ');
		}
		print("10 frames: %s; finished %b", frames, map.tileIsAnimationFinished(21));

		// The editing house starts at index 4, which is row 0, column 4. It then moves to 20 (row
		// 3, column 2), where its span overlaps the house at 21.
		map.placeEditingTile(house(0, 4));
		boolean free = map.canPlaceEditingTile(4);
		map.moveEditingTile(20);
		map.flipEditingTile();
		print("11 bought at 4, can place %b; moved onto the house and flipped, %b %s", free, map.canPlaceEditingTile(20), map.getEditingTileInfo());
		map.copyEditingTile(28);
		print("11 copy of the house %s", map.getEditingTileInfo());

		map.initBaseLayer(dict("path", "green.png"));
		map.initGroundLayer(dict("path", "dirt.png"));
		map.initSpecialTile(dict("tag", "timeMachine", "path", "tm.png", "width", 64, "height", 64, "tileWidth", 1, "tileHeight", 1, "x", 32, "y", 48));
		// Tile 33 is row 5, column 3.
		map.setTileInfoToBePlaced(dict("timeMachine", 33));
		map.setupGroundLayers();
		print("12 time machine %d %b %s; %d sprites", map.getTimeMachineIndex(), map.isTimeMachine(33), map.getTileInfo(33), scene.getScene().getSprites().size());
		map.onDispose();
		print("13 disposed: %d sprites", scene.getScene().getSprites().size());
	}
}
