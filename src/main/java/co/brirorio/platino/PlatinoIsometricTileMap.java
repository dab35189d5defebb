/*
 * Keeps a grid of rows by columns tiles in which every tile a building covers points to the same
 * Building, whose master is the tile its sprite is laid from. Placing fills the span and adds the
 * sprite to the scene through show(), which also records it in sprites, so shown() and onDispose()
 * know what this map put there; setScene must come before anything is shown. Tile indices count
 * row by row inside the margin, while centre() counts from the outer border. The editing tile is
 * laid and shown but never stored in the grid.
 */
package co.brirorio.platino;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.util.TiConvert;

/**
 * An isometric map of rows x columns tiles inside a ground margin. A building covers a span of
 * tiles from its master tile; its sprite stands in the scene while it is shown.
 */
public class PlatinoIsometricTileMap extends PlatinoSprite {
	/**
	 * x and y are the registration point in sprite pixels, tileWidth and tileHeight the span
	 * before flipping, and master stays -1 until the building is laid.
	 */
	private static class Building {
		int did, mdid = -1, master = -1, tileWidth, tileHeight;
		float x, y;
		String tag;
		boolean road, constructing, moving;
		final PlatinoSprite sprite = new PlatinoSprite();
	}

	private final int rows, columns, tileWidth, tileHeight, margin;
	private final Building[] tiles;
	private final List<PlatinoSprite> sprites = new ArrayList<PlatinoSprite>();
	private final Map<String, Building> specials = new HashMap<String, Building>();
	private Map tileInfoToBePlaced = new HashMap();
	private PlatinoScene scene;
	/**
	 * Held outside tiles, so it never fills or blocks the grid.
	 */
	private Building editingTile;
	private String greenPath, dirtPath;

	public PlatinoIsometricTileMap(int rows, int columns, int tileWidth, int tileHeight) {
		this(rows, columns, tileWidth, tileHeight, 0);
	}

	public PlatinoIsometricTileMap(int rows, int columns, int tileWidth, int tileHeight, int margin) {
		this.rows = rows;
		this.columns = columns;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.margin = margin;
		tiles = new Building[rows * columns];
	}

	public void setScene(PlatinoScene scene) {
		this.scene = scene;
	}

	public int getRows() { return rows; }
	public int getColumns() { return columns; }
	public int getRowsWithBorder() { return rows + 2 * margin; }
	public int getColumnsWithBorder() { return columns + 2 * margin; }
	public int getTileWidth() { return tileWidth; }
	public int getTileHeight() { return tileHeight; }

	public int getTileIndex(int row, int col) {
		// Cells outside the grid give -1 rather than wrapping to the next row, which span and
		// getTileAtPosition rely on.
		return row < 0 || col < 0 || row >= rows || col >= columns ? -1 : row * columns + col;
	}

	public Point getTileRowCol(int index) {
		// x holds the column and y the row.
		return new Point(index % columns, index / columns);
	}

	// The diamond of (r, c), counted from the border.
	private Point centre(int r, int c) {
		// r and c include the margin, and the product is taken before halving. With a 6 by 6 grid,
		// margin 1, 64 by 32 tiles and the map at the origin, index 15 (row 2, column 3) is r = 3,
		// c = 4: x = (4 - 3 + 8) * 32 = 288, y = (4 + 3 + 1) * 16 = 128.
		return new Point((int)x + (c - r + getRowsWithBorder()) * tileWidth / 2, (int)y + (c + r + 1) * tileHeight / 2);
	}

	public Point getPositionForTile(int index) {
		return centre(index / columns + margin, index % columns + margin);
	}

	public Point getTopLeftPositionForTile(int index) {
		Point p = getPositionForTile(index);
		return new Point(p.x - tileWidth / 2, p.y - tileHeight / 2);
	}

	public int getTileAtPosition(int x, int y) {
		return getTileAtPosition(x, y, true);
	}

	// The front-most building whose sprite holds the point, else the tile whose diamond does.
	public int getTileAtPosition(int x, int y, boolean sprites) {
		Building found = null;
		for (int i = 0; sprites && i < tiles.length; i++) {
			Building b = tiles[i];
			// Only master tiles are tested, so each building counts once; the highest z wins and
			// an equal z keeps the earlier tile.
			if (shown(b) && b.master == i && b.sprite.visible && b.sprite.contains(x, y)
					&& (found == null || b.sprite.z > found.sprite.z)) found = b;
		}
		if (found != null) return found.master;
		// This inverts centre(): a becomes c - r and b becomes c + r in the border's counting, and
		// rounding each recovered coordinate picks the diamond holding the point. In the example
		// grid, (257, 113) gives a ≈ 0.03 and b ≈ 6.06, so r = floor(3.52) - 1 = 2 and c =
		// floor(3.55) - 1 = 2, index 14; points off the grid give -1.
		double a = (x - this.x) * 2 / tileWidth - getRowsWithBorder(), b = (y - this.y) * 2 / tileHeight - 1;
		return getTileIndex((int)Math.floor((b - a) / 2 + 0.5) - margin, (int)Math.floor((a + b) / 2 + 0.5) - margin);
	}

	/**
	 * show and hide change the scene and sprites together, which shown() depends on.
	 */
	private void show(PlatinoSprite sprite) {
		scene.add(sprite);
		sprites.add(sprite);
	}

	private void hide(PlatinoSprite sprite) {
		scene.remove(sprite);
		sprites.remove(sprite);
	}

	private static Building building(int did, String tag, String path, int width, int height, int tileWidth, int tileHeight, float x, float y, boolean flipped, int frameCount) {
		Building b = new Building();
		PlatinoSprite s = b.sprite;
		b.did = did;
		b.tag = tag;
		b.tileWidth = tileWidth;
		b.tileHeight = tileHeight;
		b.x = x;
		b.y = y;
		s.image = path;
		s.width = width;
		s.height = height;
		s.flipped = flipped;
		s.frameCount = frameCount;
		return b;
	}

	private static int spanColumns(Building b) {
		// A flipped building covers tileHeight columns and tileWidth rows; null spans nothing.
		return b == null ? 0 : b.sprite.flipped ? b.tileHeight : b.tileWidth;
	}

	private static int spanRows(Building b) {
		return b == null ? 0 : b.sprite.flipped ? b.tileWidth : b.tileHeight;
	}

	// The tiles that b covers from master, -1 for one outside the grid.
	private List<Integer> span(Building b, int master) {
		List<Integer> span = new ArrayList<Integer>();
		for (int r = 0; r < spanRows(b); r++) {
			// Cells past the right or bottom edge become -1, so canPlaceEditingTile can reject
			// them.
			for (int c = 0; c < spanColumns(b); c++) span.add(getTileIndex(master / columns + r, master % columns + c));
		}
		return span;
	}

	// Puts the registration point, mirrored when flipped, on the master's centre.
	private void lay(Building b, int master) {
		Point p = getPositionForTile(b.master = master);
		// A flipped sprite is mirrored, so the registration point sits width - x from its left. A
		// 96-wide house with registration (48, 56) on tile 7, centred at (256, 80), lands at (208,
		// 24).
		b.sprite.x = p.x - (b.sprite.flipped ? b.sprite.width - b.x : b.x);
		b.sprite.y = p.y - b.y;
	}

	private void place(Building b, int master, boolean animated) {
		lay(b, master);
		// Covered tiles are overwritten without checking; cells off the grid are skipped.
		for (int t : span(b, master)) {
			if (t >= 0) tiles[t] = b;
		}
		// Row plus column of the master, so the scene draws buildings further back first; tile 7
		// gets z 2.
		b.sprite.z = master / columns + master % columns;
		show(b.sprite);
		// Runs every frame from the first, looping, forward.
		if (animated) b.sprite.animate(b.sprite.frameCount, true, true, false);
	}

	public int initTile(int row, int col, int did, int mdid, String tag, String path, int width, int height, int tileWidth, int tileHeight,
			float x, float y, boolean flipped, boolean animated, boolean road, int frameCount, boolean constructing) {
		Building b = building(did, tag, path, width, height, tileWidth, tileHeight, x, y, flipped, frameCount);
		b.mdid = mdid;
		b.road = road;
		b.constructing = constructing;
		place(b, getTileIndex(row, col), animated);
		return b.master;
	}

	public int getMasterTileIndex(int index) {
		// An empty tile is its own master.
		return tiles[index] == null ? index : tiles[index].master;
	}

	public int getTileDid(int index) { return tiles[index] == null ? -1 : tiles[index].did; }
	public int getTileMdid(int index) { return tiles[index] == null ? -1 : tiles[index].mdid; }
	public boolean isTileFlipped(int index) { return tiles[index] != null && tiles[index].sprite.flipped; }
	/**
	 * The span after flipping, 0 for an empty tile.
	 */
	public int getTileWidth(int index) { return spanColumns(tiles[index]); }
	public int getTileHeight(int index) { return spanRows(tiles[index]); }

	public boolean isTileEmptyWithIndex(int index) {
		// Indices out of range, such as -1, count as not empty.
		return index >= 0 && index < tiles.length && tiles[index] == null;
	}

	public boolean isTileEmpty(int row, int col) {
		return isTileEmptyWithIndex(getTileIndex(row, col));
	}

	private boolean shown(Building b) {
		// A building stays in tiles after its sprite is hidden, so this, not a non-null tile,
		// tells whether the sprite is up.
		return b != null && sprites.contains(b.sprite);
	}

	private HashMap<String, Object> info(Building b) {
		if (!shown(b)) return null;
		PlatinoSprite s = b.sprite;
		// Map.of rejects null values, so tag and image must be set, and its overloads stop at the
		// ten pairs used here; the copy makes the result mutable. Reading getFrameIndex can end a
		// finished non-looping animation.
		return new HashMap<String, Object>(Map.of("tag", b.tag, "path", s.image, "x", s.x, "y", s.y, "width", s.width, "height", s.height,
				"frameIndex", s.getFrameIndex(), "frameCount", s.frameCount, "isFlipped", s.flipped, "isRoad", b.road));
	}

	public boolean spriteExists(int index) {
		return shown(tiles[index]);
	}

	public HashMap getSpriteInfo(int index) {
		return info(tiles[index]);
	}

	public boolean isConstructing(int index) {
		return tiles[index] != null && tiles[index].constructing;
	}

	public HashMap getConstructionSpriteInfo(int index) {
		// Null unless the building is constructing and its sprite is shown.
		return isConstructing(index) ? info(tiles[index]) : null;
	}

	public void clearBuildingSprite(int index) {
		// The building stays in every tile it covers, so the ground stays taken; the tile must
		// hold a building.
		hide(tiles[index].sprite);
		tiles[index].constructing = false;
	}

	private static Point above(PlatinoSprite s) {
		// The sprite's top centre.
		return new Point((int)(s.x + s.width / 2), (int)s.y);
	}

	public Point getPositionAboveTile(int index) {
		if (spriteExists(index)) return above(tiles[index].sprite);
		Point p = getPositionForTile(index);
		// An empty tile, or one whose sprite is hidden, gives the top point of its diamond, half a
		// tile above the centre.
		return new Point(p.x, p.y - tileHeight / 2);
	}

	public void removeTile(int index) {
		Building b = tiles[index];
		if (b == null) return;
		// Arrays.asList writes through to tiles, so every tile of the span is cleared whichever
		// covered index was given.
		Collections.replaceAll(Arrays.asList(tiles), b, null);
		hide(b.sprite);
	}

	@Override
	public void onDispose() {
		// specials, the ground paths and tileInfoToBePlaced survive, so populateSpecialTiles can
		// run again.
		for (PlatinoSprite s : sprites) scene.remove(s);
		sprites.clear();
		Arrays.fill(tiles, null);
		editingTile = null;
	}

	private PlatinoSprite sprite(int index) {
		// The per-tile animation calls below all read this, so the tile must hold a building; any
		// covered index reaches the same sprite.
		return tiles[index].sprite;
	}

	/**
	 * Integer flags are true when non-zero.
	 */
	public void animate(int index, int[] frames, int first, int loop) { sprite(index).animate(frames, first != 0, loop != 0); }
	public void animate(int index, int count, int first, int loop, int reverse) { sprite(index).animate(count, first != 0, loop != 0, reverse != 0); }
	public void stop(int index) { sprite(index).stop(); }
	public void pause(int index) { sprite(index).pause(); }
	public boolean pauseAt(int index, int frame) { return sprite(index).pauseAt(frame); }
	public boolean isAnimationFinished(int index) { return sprite(index).isAnimationFinished(); }
	public void selectFrame(int index, String name) { sprite(index).selectFrame(name); }
	public int getFrameCount(int index) { return sprite(index).frameCount; }
	public int getFrameIndex(int index) { return sprite(index).getFrameIndex(); }
	public void setFrameIndex(int index, int frame) { sprite(index).setFrameIndex(frame); }
	public void color(int index, float red, float green, float blue) { sprite(index).color(red, green, blue); }

	public void animateTiles(boolean state) {
		for (PlatinoSprite s : sprites) {
			// Covers every sprite this map shows, ground and editing tile included.
			if (state) s.resume();
			else s.pause();
		}
	}

	public void initEditingTile(int row, int col, int did, String tag, String path, int width, int height, int tileWidth, int tileHeight,
			float x, float y, boolean flipped) {
		removeEditingTile();
		editingTile = building(did, tag, path, width, height, tileWidth, tileHeight, x, y, flipped, 1);
		// The largest z puts it after every other sprite in the scene, so it draws on top.
		editingTile.sprite.z = Integer.MAX_VALUE;
		lay(editingTile, getTileIndex(row, col));
		show(editingTile.sprite);
	}

	public void copyEditingTile(int index) {
		Building b = tiles[index];
		PlatinoSprite s = b.sprite;
		// Any covered index copies the whole building, laid again from its master.
		initEditingTile(b.master / columns, b.master % columns, b.did, b.tag, s.image, (int)s.width, (int)s.height, b.tileWidth, b.tileHeight, b.x, b.y, s.flipped);
	}

	public void moveEditingTile(int index) {
		// No occupancy check here; canPlaceEditingTile answers that.
		lay(editingTile, index);
	}

	public void removeEditingTile() {
		if (editingTile != null) hide(editingTile.sprite);
		editingTile = null;
	}

	public void colorEditingTile(float red, float green, float blue) {
		editingTile.sprite.color(red, green, blue);
	}

	public void flipEditingTile() {
		editingTile.sprite.flipped = !editingTile.sprite.flipped;
		// Laying again at the same master mirrors the registration point and swaps the span.
		lay(editingTile, editingTile.master);
	}

	public boolean isEditing() { return editingTile != null; }
	public int getEditingTileIndex() { return isEditing() ? editingTile.master : -1; }
	public Point getEditingTileRowCol() { return getTileRowCol(getEditingTileIndex()); }
	public int getEditingTileDid() { return isEditing() ? editingTile.did : -1; }
	public boolean isEditingTileFlipped() { return isEditing() && editingTile.sprite.flipped; }
	public int getEditingTileWidth() { return spanColumns(editingTile); }
	public int getEditingTileHeight() { return spanRows(editingTile); }

	public boolean isEditingTile(int index) {
		return isEditing() && span(editingTile, editingTile.master).contains(index);
	}

	public Point getPositionAboveEditingTile() {
		return isEditing() ? above(editingTile.sprite) : null;
	}

	public boolean editingTileContains(int x, int y) {
		return isEditing() && editingTile.sprite.contains(x, y);
	}

	public boolean canPlaceEditingTile(int index) {
		for (int t : span(editingTile, index)) {
			// A cell fails when off the grid or held by a building not marked moving; with no
			// editing tile the span is empty and the answer is true.
			if (t < 0 || tiles[t] != null && !tiles[t].moving) return false;
		}
		return true;
	}

	public void setEditing(int index, boolean editing) {
		tiles[index].moving = editing;
		// A moving building stays in the grid but stops blocking placement, and getTileAtPosition
		// skips its sprite.
		tiles[index].sprite.visible = !editing;
	}

	public void initGreenTile(String tag, String path) {
		greenPath = path;
	}

	public void initDirtTile(String tag, String path) {
		dirtPath = path;
	}

	public void initSpecialTile(String tag, String path, int width, int height, int tileWidth, int tileHeight, float x, float y, int frameCount) {
		specials.put(tag, building(-1, tag, path, width, height, tileWidth, tileHeight, x, y, false, frameCount));
	}

	public void setTileInfoToBePlaced(HashMap tileInfo) {
		tileInfoToBePlaced = tileInfo;
	}

	private void layer(String path, int from, int rowCount, int columnCount, int z) {
		// A null path adds nothing; each cell gets its own sprite.
		for (int r = from; path != null && r < from + rowCount; r++) {
			for (int c = from; c < from + columnCount; c++) {
				PlatinoSprite s = new PlatinoSprite();
				Point p = centre(r, c);
				s.image = path;
				s.x = p.x - tileWidth / 2;
				s.y = p.y - tileHeight / 2;
				s.width = tileWidth;
				s.height = tileHeight;
				s.z = z;
				show(s);
			}
		}
	}

	public void populateSpecialTiles() {
		// Green covers every cell including the margin at z -2 and dirt the inner grid at z -1,
		// both below placed buildings.
		layer(greenPath, 0, getRowsWithBorder(), getColumnsWithBorder(), -2);
		layer(dirtPath, margin, rows, columns, -1);
		for (Building b : specials.values()) {
			Object index = tileInfoToBePlaced.get(b.tag);
			// Tags missing from tileInfoToBePlaced stay unplaced; an index such as 33.0 becomes 33
			// through TiConvert.
			if (index != null) place(b, TiConvert.toInt(index), b.sprite.frameCount > 1);
		}
	}

	public int getTimeMachineIndex() {
		Building b = specials.get("timeMachine");
		// -1 until the special is placed, the master's initial value.
		return b == null ? -1 : b.master;
	}

	public boolean isTimeMachine(int index) {
		// Compares identity, so every tile of the time machine's span answers true.
		return tiles[index] != null && tiles[index] == specials.get("timeMachine");
	}
}
