/*
 * Drives the tile-map proxy over a scene proxy with an example map that the geometry asserts show
 * is 6 by 6, with a one-tile margin, 64 by 32 tiles and its origin at (0, 0). The tests cover
 * option checks and disposal, diamond geometry, placing and removing, construction, animation
 * timing, the editing tile, and ground layers with special tiles. The house example is a 2 by 2
 * building with did 7, mdid 70 and eight frames, 96 wide with registration (48, 56).
 */
package co.brirorio.platino.proxy;

import static co.brirorio.platino.proxy.PlatinoExample.advance;
import static co.brirorio.platino.proxy.PlatinoExample.dict;
import static co.brirorio.platino.proxy.PlatinoExample.house;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsometricTileMapProxyTest {
	private final SceneProxy scene = new SceneProxy();
	private final IsometricTileMapProxy map = PlatinoExample.map(scene);

	private int sprites() {
		return scene.getScene().getSprites().size();
	}

	@Test
	public void createsRejectsBadOptionsAndDisposes() {
		// Leaving out rows and giving a zero tileHeight both throw.
		assertThrows(IllegalArgumentException.class, () -> map.handleCreationDict(dict("scene", scene, "columns", 6, "tileWidth", 64, "tileHeight", 32)));
		assertThrows(IllegalArgumentException.class, () -> map.handleCreationDict(dict("scene", scene, "rows", 6, "columns", 6, "tileWidth", 64, "tileHeight", 0)));
		map.placeTile(house(1, 1));
		assertEquals(1, sprites());
		map.onDispose();
		// Disposal empties the scene and the grid.
		assertTrue(sprites() == 0 && map.isTileEmptyWithIndex(7));
	}

	@Test
	public void geometryFollowsTheDiamond() {
		assertEquals(List.of(8, 8, 15, -1, Map.of("x", 288, "y", 128), Map.of("x", 256, "y", 112)), List.of(map.getRowsWithBorder(), map.getColumnsWithBorder(),
				map.getTileIndex(2, 3), map.getTileIndex(6, 0), map.getPositionForTile(15), map.getTopLeftPositionForTile(15)));
		for (int i = 0; i < 36; i++) {
			Map<String, Integer> p = map.getPositionForTile(i);
			// Every tile centre maps back to its own index.
			assertEquals(i, map.getTileAtPositionWithoutSprite(p.get("x"), p.get("y")));
		}
		// (257, 113) lies just past tile 14's centre (256, 112), (288, 114) rounds into 15, and
		// the origin falls outside the grid.
		assertEquals(List.of(14, 15, -1), List.of(map.getTileAtPositionWithoutSprite(257, 113), map.getTileAtPositionWithoutSprite(288, 114),
				map.getTileAtPositionWithoutSprite(0, 0)));
	}

	@Test
	public void placesBuildingsOverTheirSpanAndRemovesThem() {
		map.placeTile(house(1, 1));
		// Tile 14 is the house's lower-right cell, and its master is 7.
		assertEquals(Map.of("index", 14, "masterTileIndex", 7, "did", 7, "mdid", 70, "row", 2, "col", 2, "isFlipped", false, "width", 2, "height", 2), map.getTileInfo(14));
		// 8 is taken, (2, 2) is covered, -1 is out of range and (3, 1) stays free.
		assertFalse(map.canPlaceTile(8) || map.isTileEmpty(2, 2) || map.isTileEmptyWithIndex(-1) || !map.isTileEmpty(3, 1));
		HashMap info = map.getSpriteInfo(14);
		assertEquals(List.of(208f, 24f, "house", 8), List.of(info.get("x"), info.get("y"), info.get("tag"), info.get("frameCount")));
		// (256, 30) lies in the margin, so only the house sprite makes it hit; (200, 30) misses
		// the sprite, which starts at x 208.
		assertEquals(List.of(7, -1, -1), List.of(map.getTileAtPosition(256, 30), map.getTileAtPositionWithoutSprite(256, 30), map.getTileAtPosition(200, 30)));
		// 8 has a shown sprite, so its top centre is 208 + 48 = 256 at y 24; 5 is empty, half a
		// tile above its centre (416, 128).
		assertEquals(List.of(Map.of("x", 256, "y", 24), Map.of("x", 416, "y", 112)), List.of(map.getPositionAboveTile(8), map.getPositionAboveTile(5)));
		assertEquals(Map.of("index", 0, "masterTileIndex", 0, "did", -1, "mdid", -1, "row", 0, "col", 0, "isFlipped", false, "width", 0, "height", 0), map.getTileInfo(0));
		assertNull(map.getSpriteInfo(0));
		// A flipped 3 by 1 barn at (3, 3) covers one column and three rows: 21, 27 and 33.
		map.initTile(dict("row", 3, "col", 3, "tag", "barn", "path", "barn.png", "width", 64, "height", 64, "tileWidth", 3, "tileHeight", 1, "x", 32, "y", 48,
				"isFlipped", true, "frameCount", 4, "frameIndex", 2));
		assertEquals(List.of(21, 22, 1, 3, 2), List.of(map.getMasterTile(33), map.getMasterTile(22), map.getTileInfo(27).get("width"),
				map.getTileInfo(27).get("height"), map.tileGetFrame(21)));
		// Removing through a covered index clears the whole house but leaves the barn.
		map.removeTile(8);
		assertTrue(map.isTileEmptyWithIndex(7) && map.isTileEmptyWithIndex(14) && !map.spriteExists(7) && map.spriteExists(21));
	}

	@Test
	public void constructionEndsWithTheSpriteClearedAndTheTilesKept() {
		// One constructing house at 7, another at 21.
		map.placeTile(house(1, 1, "isConstructing", true));
		map.placeTile(house(3, 3));
		assertTrue(map.isConstructing(14) && !map.isConstructing(21) && map.getConstructionSpriteInfo(8) != null && map.getConstructionSpriteInfo(21) == null);
		// Ending construction hides the sprite and keeps the tiles taken, so only the second
		// house's sprite remains.
		map.setConstructionDone(7);
		assertFalse(map.isConstructing(7) || map.spriteExists(14) || map.isTileEmptyWithIndex(14));
		assertEquals(List.of(7, 70, 1), List.of(map.getTileDid(14), map.getTileMdid(14), sprites()));
	}

	private List<Integer> frames(int count) {
		Integer[] frames = new Integer[count];
		// Each sample reads the frame, then moves time on one step.
		for (int i = 0; i < count; i++, advance(1)) frames[i] = map.tileGetFrame(7);
		return List.of(frames);
	}

	@Test
	public void animatesEitherWayPausesStopsAndHoldsEveryTile() {
		map.placeTile(house(1, 1, "isAnimated", true));
		// Eight frames from the first, looping back to 0.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 0), frames(9));
		map.tileAnimate(7, new Object[] { 3.0, 4.0, 5.0 }, 1, 1, 0);
		assertEquals(List.of(3, 4, 5, 3), frames(4));
		map.tileAnimate(7, 3, 1, 0, 1);
		// A reversed three-frame run without looping stops on 0 and is finished.
		assertEquals(List.of(2, 1, 0, 0), frames(4));
		assertTrue(map.tileIsAnimationFinished(7));
		map.tileSelectFrame(7, "6");
		// 8 is not below frameCount 8, so the tile stays on 6.
		map.tileSelectFrame(7, "8");
		map.tileAnimate(7, 8, 0, 0, 0);
		// Without first the run starts where frame 6 sits and, not looping, holds on 7.
		assertEquals(List.of(6, 7, 7), frames(3));
		map.tileAnimate(7, 8, 1, 1, 0);
		assertFalse(map.tilePauseAt(7, 9));
		// 9 never appears in frames 0 to 7; 2 does, and the run caps there yet keeps its sequence,
		// so it is not finished.
		assertTrue(map.tilePauseAt(7, 2));
		assertEquals(List.of(0, 1, 2, 2), frames(4));
		assertFalse(map.tileIsAnimationFinished(7));
		map.tileAnimate(7, 8, 1, 1, 0);
		advance(3);
		map.tilePause(7);
		// Paused three steps in, the frame holds at 3.
		assertEquals(List.of(3, 3), frames(2));
		map.tileStop(7);
		// Stopping rests on the first frame and ends the run.
		assertTrue(map.tileGetFrame(7) == 0 && map.tileIsAnimationFinished(7));
		map.tileAnimate(7, 8, 1, 1, 0);
		map.animateTiles(false);
		// animateTiles pauses every sprite, then resumes each from its held step.
		assertEquals(List.of(0, 0), frames(2));
		map.animateTiles(true);
		assertEquals(List.of(0, 1), frames(2));
	}

	@Test
	public void editingTileIsBoughtFlippedMovedCopiedAndRemoved() {
		// With no editing tile the index is -1, nothing is hit and no position is given.
		assertTrue(map.getEditingTileIndex() == -1 && !map.editingTileContains(256, 30) && map.getPositionAboveEditingTile() == null);
		map.placeTile(house(1, 1));
		// This editing house at tile 4 covers 4 and 5.
		map.placeEditingTile(house(0, 4, "spanRows", 1));
		assertEquals(List.of(true, true, false, false), List.of(map.canPlaceEditingTile(4), map.isEditingTile(5), map.isEditingTile(10), map.canPlaceEditingTile(5)));
		map.flipEditingTile();
		// Flipped, it covers 4 and 10, so from tile 5 it needs 5 and 11 and fits.
		assertEquals(List.of(true, false, true), List.of(map.isEditingTile(10), map.isEditingTile(5), map.canPlaceEditingTile(5)));
		map.moveEditingTile(1);
		// At tile 1 it needs 7, which the house holds.
		assertFalse(map.canPlaceEditingTile(1));
		map.setEditing(7, true);
		// Marking the house moving frees its tiles for placement.
		assertTrue(map.canPlaceEditingTile(1));
		map.copyEditingTile(14);
		// Copying from 14 lays the whole house from its master 7.
		assertEquals(Map.of("index", 7, "did", 7, "row", 1, "col", 1, "isFlipped", false, "width", 2, "height", 2), map.getEditingTileInfo());
		assertTrue(map.editingTileContains(256, 30) && map.getPositionAboveEditingTile().equals(Map.of("x", 256, "y", 24)));
		map.removeEditingTile();
		assertEquals(List.of(-1, false, 1), List.of(map.getEditingTileIndex(), map.isEditing(), sprites()));
	}

	@Test
	public void groundLayersAndSpecialTilesArePopulated() {
		map.initBaseLayer(dict("path", "green.png"));
		map.initGroundLayer(dict("path", "dirt.png"));
		map.initSpecialTile(dict("tag", "timeMachine", "path", "tm.png", "width", 64, "height", 64, "tileWidth", 2, "tileHeight", 1, "x", 32, "y", 48, "frameCount", 4));
		map.initSpecialTile(dict("tag", "well", "path", "w.png", "width", 1, "height", 1, "tileWidth", 1, "tileHeight", 1, "x", 0, "y", 0));
		map.setTileInfoToBePlaced(dict("timeMachine", 33.0));
		map.setupGroundLayers();
		// 64 green cells for the 8 by 8 bordered grid, 36 dirt and the placed time machine make
		// 101; the well has no index and stays unplaced. The time machine covers 33 and 34.
		assertEquals(List.of(101, 33, true, true, false), List.of(sprites(), map.getTimeMachineIndex(), map.isTimeMachine(34), map.isTimeMachine(33), map.isTimeMachine(27)));
		advance(1);
		// Four frames make it animate, one step on.
		assertEquals(1, map.tileGetFrame(34));
		map.onDispose();
		map.initGroundLayer(dict("path", null));
		map.setupGroundLayers();
		// After disposal a null dirt path leaves the 64 green cells plus the time machine.
		assertEquals(65, sprites());
	}
}
