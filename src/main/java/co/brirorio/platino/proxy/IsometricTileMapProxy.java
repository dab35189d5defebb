/*
 * Bridges script calls to a PlatinoIsometricTileMap. handleCreationDict reads grid size, tile
 * size, an optional ground margin and the owning scene, builds the map, sets its alpha to 0 and
 * installs it as this proxy's sprite; the other methods use tileMap and need that step first. The
 * init and place methods turn loose argument maps into checked, typed calls, filling defaults and
 * throwing IllegalArgumentException when a required key is missing or out of range. Position
 * queries convert the map's Points into hashes with x and y keys, and the editing-tile methods
 * drive the tile being positioned before placement.
 */
package co.brirorio.platino.proxy;

import android.graphics.Point;

import co.brirorio.platino.PlatinoIsometricTileMap;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.util.TiConvert;

public class IsometricTileMapProxy extends SpriteProxy {

    /**
     * Null until handleCreationDict runs; the same object is then stored in the inherited sprite
     * field.
     */
    PlatinoIsometricTileMap tileMap;
    /**
     * Owning scene from the creation options; only its underlying scene is handed to the map.
     */
    SceneProxy scene;

    public IsometricTileMapProxy(){
    	super();
    }
    
    public void setTileInfoToBePlaced(HashMap tileArray){
    	tileMap.setTileInfoToBePlaced(tileArray);
    }

	@Override	
	public void handleCreationDict(KrollDict opt) {
    	super.handleCreationDict(opt);
		// rows starts at -1 and the others at 0, so any missing key fails the check below.
		int rows = -1, columns = 0, tileWidth = 0, tileHeight = 0;
        if (opt.containsKey("scene")) { 
        	scene = (SceneProxy)opt.get("scene");
        }
        if (opt.containsKey("rows")) { 
        	rows = opt.getInt("rows");
        }
        if (opt.containsKey("columns")) { 
        	columns = opt.getInt("columns");
        }
        if (opt.containsKey("tileWidth")) { 
        	tileWidth = opt.getInt("tileWidth");
        }
        if (opt.containsKey("tileHeight")) {
        	tileHeight = opt.getInt("tileHeight");
        }
		// Example: rows 10, columns 10, tileWidth 64, tileHeight 0 throws, since every dimension
		// must be positive before the map is built.
		if( rows <= 0 || columns <= 0 || tileWidth <= 0 || tileHeight <= 0)
			throw new IllegalArgumentException("bad tile map dimensions");
		// groundMargin is optional; without it the four-argument constructor is used.
		if (opt.containsKey("groundMargin")) { 
			tileMap = new PlatinoIsometricTileMap(rows, columns, tileWidth, tileHeight, opt.getInt("groundMargin"));
		}
		else {
			tileMap = new PlatinoIsometricTileMap(rows, columns, tileWidth, tileHeight);			
		}
		// The scene key is required in practice: without it scene is still null here and this line
		// throws NullPointerException.
		tileMap.setScene(scene.getScene());
        tileMap.setAlpha(0);
        // Stored as the inherited sprite so the base proxy's sprite calls act on this same map.
        this.sprite = tileMap;
    }

    public void initializeGround(){
    	
    }
    
	public int getTileAtPosition(int x,int y) {
		return tileMap.getTileAtPosition(x,y);
	}
	
	public int getTileAtPositionWithoutSprite(int x,int y) {
		// Same lookup as getTileAtPosition, but calls the map's three-argument overload with
		// false.
		return tileMap.getTileAtPosition(x,y,false);
	}
	
	public int getTileIndex(int row,int col) {
		return tileMap.getTileIndex(row, col);
	}
	
	public HashMap getPositionForTile(int index) {
		// The map's Point is copied into a String-to-Integer hash under keys x and y so script
		// gets a plain object.
		Point p = tileMap.getPositionForTile(index);
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		hash.put("x", p.x);
		hash.put("y", p.y);
		return hash;
	}
	
	public HashMap getTopLeftPositionForTile(int index) {
		Point p = tileMap.getTopLeftPositionForTile(index);
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		hash.put("x", p.x);
		hash.put("y", p.y);
		return hash;
	}
	
	public boolean spriteExists(int index) {
		return tileMap.spriteExists(index);
	}
	
	public HashMap getSpriteInfo(int index) {
		return tileMap.getSpriteInfo(index);
	}

	public HashMap getConstructionSpriteInfo(int index) {
		return tileMap.getConstructionSpriteInfo(index);
	}
	
	public HashMap getPositionAboveTile(int index) {
		Point p = tileMap.getPositionAboveTile(index);
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		hash.put("x", p.x);
		hash.put("y", p.y);
		return hash;
	}
	
	public HashMap getPositionAboveEditingTile() {
		Point p = tileMap.getPositionAboveEditingTile();
		// Unlike the other position getters, this returns null when the map gives no point.
		HashMap<String, Integer> hash = null;
		if (p!=null) {
			hash = new HashMap<String, Integer>();
			hash.put("x", p.x);
			hash.put("y", p.y);
		}
		return hash;
	}

	public boolean editingTileContains(int x, int y) {
		return tileMap.editingTileContains(x, y);
	}
	
	public int getMasterTile(int index) {
		return tileMap.getMasterTileIndex(index);
	}
	
	public void removeTile(int index) {
		tileMap.removeTile(index);
	}
	
    @Override
    public void onDispose()
    {
    	// Only the tile map is disposed here; the parent onDispose is not called.
    	tileMap.onDispose();
    }

	public int getRows() {
		return tileMap.getRows();
	}
	
	public int getColumns() {
		return tileMap.getColumns();
	}
	
	public int getTileWidth() {
		return tileMap.getTileWidth();
	}
	
	public int getRowsWithBorder() {
		return tileMap.getRowsWithBorder();
	}
	
	public int getColumnsWithBorder() {
		return tileMap.getColumnsWithBorder();
	}
	
	public int getTileHeight() {
		return tileMap.getTileHeight();
	}
	
	public void tileAnimate(int index, Object value, int first, int loop, int reverse) {
		// value is either an array of frame indices or one number; each is read through toString
		// and parseDouble, so Double, Integer or numeric strings all work, and the int cast
		// truncates, e.g. [2.0, 3.9] becomes {2, 3}.
		if (value.getClass().isArray()) {
	    	Object[] indices = (Object[])value;
	    	int[] intIndices = new int[indices.length];
	    	for (int i=0; i<intIndices.length; i++) {
	    		intIndices[i] = (int)Double.parseDouble(indices[i].toString());
	    	}
			// The array form does not pass reverse; only the single-frame form uses it.
			tileMap.animate(index, intIndices, first, loop);
		}
		else {
			tileMap.animate(index, (int)Double.parseDouble(value.toString()), first, loop, reverse);
		}
	}
	
	public void tileStop(int index) {
		tileMap.stop(index);
	}
	
	public void tilePause(int index) {
		tileMap.pause(index);
	}
	
	public boolean tilePauseAt(int index, int frame) {
		return tileMap.pauseAt(index, frame);
	}
	
	public boolean tileIsAnimationFinished(int index) {
		return tileMap.isAnimationFinished(index);
	}
	
	public void tileSelectFrame(int index, String name) {
		tileMap.selectFrame(index, name);
	}
	
	public int tileGetFrameCount(int index) {
		return tileMap.getFrameCount(index);
	}
	
	public int tileGetFrame(int index) {
		return tileMap.getFrameIndex(index);
	}
	
	public void tileSetFrame(int index, int frame) {
		tileMap.setFrameIndex(index, frame);
	}
	
	public void tileColor(int index, float red, float green, float blue) {
		tileMap.color(index, red, green, blue);
	}
	
	// Maps span and registration point keys onto the keys initTile reads
	public void placeTile(HashMap args) {
		Object value;
		value = args.get("spanColumns");
        if (value != null) args.put("tileWidth", value);
        value = args.get("spanRows");
        if (value != null) args.put("tileHeight", value);
        value = args.get("registrationPointX");
        if (value != null) args.put("x", value);
        value = args.get("registrationPointY");
        if (value != null) args.put("y", value);
		// args is changed in place and existing keys of the same names are overwritten, e.g.
		// spanColumns 2 and spanRows 3 become tileWidth 2 and tileHeight 3 before initTile reads
		// them.
		initTile(args);
	}
	
	// Maps span and registration point keys onto the keys initEditingTile reads
	public void placeEditingTile(HashMap args) {
		Object value;
		value = args.get("spanColumns");
        if (value != null) args.put("tileWidth", value);
        value = args.get("spanRows");
        if (value != null) args.put("tileHeight", value);
        value = args.get("registrationPointX");
        if (value != null) args.put("x", value);
        value = args.get("registrationPointY");
        if (value != null) args.put("y", value);
		// As with placeTile, the remapped keys stay in args after the call.
		initEditingTile(args);
	}
	
	public void initTile(HashMap args) {
		Object value;
		// -1 and Float.MIN_VALUE mark keys never supplied; did and mdid keep -1 and frameCount
		// keeps 1 when absent, since the check below ignores them.
		int row=-1, col=-1, width=-1, height=-1, tileWidth=-1, tileHeight = -1, did = -1, mdid = -1, frameCount = 1; 
    	String tag = null, path = null;  
		// Float.MIN_VALUE is the smallest positive float, so a coordinate passed as exactly that
		// value is treated as missing.
		float x=Float.MIN_VALUE, y=Float.MIN_VALUE;
		boolean flipped = false, animated = false, road = false, constructing = false;
		value = args.get("tag");
        // The cast throws ClassCastException when tag holds a non-String value.
        if (value != null) tag = (String)value;
        value = args.get("path");
        if (value != null) path = (String)value;
        value = args.get("x");
        if (value != null) x = TiConvert.toFloat(value);
        value = args.get("y");
        if (value != null) y = TiConvert.toFloat(value);
        value = args.get("width");
        if (value != null) width = TiConvert.toInt(value);
        value = args.get("height");
        if (value != null) height = TiConvert.toInt(value);
        value = args.get("tileWidth");
        if (value != null) tileWidth = TiConvert.toInt(value);
        value = args.get("tileHeight");
        if (value != null) tileHeight = TiConvert.toInt(value);
        value = args.get("row");
        if (value != null) row = TiConvert.toInt(value);
        value = args.get("col");
        if (value != null) col = TiConvert.toInt(value);
        value = args.get("isFlipped");
        if (value != null) flipped = TiConvert.toBoolean(value);
        value = args.get("isAnimated");
        if (value != null) animated = TiConvert.toBoolean(value);
        value = args.get("isRoad");
        if (value != null) road = TiConvert.toBoolean(value);
        value = args.get("frameCount");
        if (value != null) frameCount = TiConvert.toInt(value);
        value = args.get("did");
        if (value != null) did = TiConvert.toInt(value);
        value = args.get("mdid");
        if (value != null) mdid = TiConvert.toInt(value);
        value = args.get("isConstructing");
        if (value != null) constructing = TiConvert.toBoolean(value);
		// Requires row and col of at least 0, tag and path present, positive pixel and tile sizes,
		// and both coordinates set; e.g. row 0, col 3 passes, width 0 throws.
		if (row < 0 || col < 0 || tag == null || path == null 
				|| width <=0 || height <=0 || tileWidth <= 0 || tileHeight <= 0
				|| x == Float.MIN_VALUE || y == Float.MIN_VALUE
				 )
			throw new IllegalArgumentException("bad tile map dimensions");
		// The returned index is used only to apply the optional starting frame, which happens
		// after the tile exists.
		int tileIndex = tileMap.initTile(row, col, did, mdid, tag, path, width, height, tileWidth, tileHeight, x, y, flipped, animated, road, frameCount, constructing);
		if( args.get("frameIndex") != null) 
			tileMap.setFrameIndex(tileIndex, TiConvert.toInt(args.get("frameIndex")));
	}
	
	public void initEditingTile(HashMap args) {
		Object value;
		// Same parsing as initTile, without the animation, road, frame count, mdid and
		// construction keys; did is the only optional value.
		int row=-1, col=-1, width=-1, height=-1, tileWidth=-1, tileHeight = -1, did = -1;
    	String tag = null, path = null;  
		float x=Float.MIN_VALUE, y=Float.MIN_VALUE;
		boolean flipped = false;
		value = args.get("tag");
        if (value != null) tag = (String)value;
        value = args.get("path");
        if (value != null) path = (String)value;
        value = args.get("x");
        if (value != null) x = TiConvert.toFloat(value);
        value = args.get("y");
        if (value != null) y = TiConvert.toFloat(value);
        value = args.get("width");
        if (value != null) width = TiConvert.toInt(value);
        value = args.get("height");
        if (value != null) height = TiConvert.toInt(value);
        value = args.get("tileWidth");
        if (value != null) tileWidth = TiConvert.toInt(value);
        value = args.get("tileHeight");
        if (value != null) tileHeight = TiConvert.toInt(value);
        value = args.get("row");
        if (value != null) row = TiConvert.toInt(value);
        value = args.get("col");
        if (value != null) col = TiConvert.toInt(value);
        value = args.get("isFlipped");
        if (value != null) flipped = TiConvert.toBoolean(value);
        value = args.get("did");
        if (value != null) did = TiConvert.toInt(value);
        
		// Same required keys and ranges as initTile.
		if (row < 0 || col < 0 || tag == null || path == null 
				|| width <=0 || height <=0 || tileWidth <= 0 || tileHeight <= 0
				|| x == Float.MIN_VALUE || y == Float.MIN_VALUE
				 )
			throw new IllegalArgumentException("bad tile map dimensions");
		tileMap.initEditingTile(row, col, did, tag, path, width, height, tileWidth, tileHeight, x, y, flipped);
	}
	
	public void copyEditingTile(int index) {
		tileMap.copyEditingTile(index);
	}
	
	public void moveEditingTile(int index) {
		tileMap.moveEditingTile(index);
	}
	
	public void removeEditingTile() {
		tileMap.removeEditingTile();
	}
	
	public void colorEditingTile(float r, float g, float b) {
		tileMap.colorEditingTile(r, g, b);
	}
	
	public void flipEditingTile() {
		tileMap.flipEditingTile();
	}
	
	public int getEditingTileIndex() {
		return tileMap.getEditingTileIndex();
	}
	
	public HashMap getEditingTileInfo() {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// The Point holds column in x and row in y, so they are swapped back into the row and col
		// keys.
		Point rowCol = tileMap.getEditingTileRowCol();
		hash.put("index", tileMap.getEditingTileIndex());
		hash.put("did", tileMap.getEditingTileDid());
		hash.put("row", rowCol.y);
		hash.put("col", rowCol.x);
		hash.put("isFlipped", tileMap.isEditingTileFlipped());
		hash.put("height", tileMap.getEditingTileHeight());
		hash.put("width", tileMap.getEditingTileWidth());
		return hash;
	}
	
	public int getEditingTileDid() {
		return tileMap.getEditingTileDid();
	}
	
	public HashMap getTileInfo(int index) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// did, mdid and flip come from the master tile while width and height use the queried
		// index, e.g. index 42 covered by master 40 reports master 40's did but tile 42's size.
		Point rowCol = tileMap.getTileRowCol(index);
		int master = tileMap.getMasterTileIndex(index);
		hash.put("index", index);
		hash.put("masterTileIndex", master);
		hash.put("did", tileMap.getTileDid(master));
		hash.put("mdid", tileMap.getTileMdid(master));
		hash.put("row", rowCol.y);
		hash.put("col", rowCol.x);
		hash.put("isFlipped", tileMap.isTileFlipped(master));
		hash.put("width", tileMap.getTileWidth(index));
		hash.put("height", tileMap.getTileHeight(index));
		return hash;
	}
	
	public int getTileDid(int index) {
		return tileMap.getTileDid(index);
	}
	
	public int getTileMdid(int index) {
		return tileMap.getTileMdid(index);
	}
	
	public boolean isEditingTile(int index) {
		return tileMap.isEditingTile(index);
	}
	
	public boolean isEditingTileFlipped() {
		return tileMap.isEditingTileFlipped();
	}
	
	public boolean isEditing() {
		return tileMap.isEditing();
	}
	
	public boolean canPlaceEditingTile(int index) {
		return tileMap.canPlaceEditingTile(index);
	}
	
	public boolean canPlaceTile(int index) {
		// Placing a normal tile is allowed exactly when that index is empty in the map.
		return isTileEmptyWithIndex(index);
	}
	
	public boolean isTileEmptyWithIndex(int index) {
		return tileMap.isTileEmptyWithIndex(index);
	}
	
	public boolean isTileEmpty(int row, int col) {
		return tileMap.isTileEmpty(row, col);
	}
	
	public void setEditing(int index, boolean editing) {
		tileMap.setEditing(index, editing);
	}
	
	public void animateTiles(boolean state) {
		tileMap.animateTiles(state);
	}
	
	public void initSpecialTile(HashMap args) {
		Object value;
		// Special tiles take no row or col; their placement comes only from x and y.
		int width=-1, height=-1, tileWidth=-1, tileHeight = -1, frameCount = 1;
    	String tag = null, path = null;  
		float x=Float.MIN_VALUE, y=Float.MIN_VALUE;
		value = args.get("tag");
        if (value != null) tag = (String)value;
        value = args.get("path");
        if (value != null) path = (String)value;
        value = args.get("x");
        if (value != null) x = TiConvert.toFloat(value);
        value = args.get("y");
        if (value != null) y = TiConvert.toFloat(value);
        value = args.get("width");
        if (value != null) width = TiConvert.toInt(value);
        value = args.get("height");
        if (value != null) height = TiConvert.toInt(value);
        value = args.get("tileWidth");
        if (value != null) tileWidth = TiConvert.toInt(value);
        value = args.get("tileHeight");
        if (value != null) tileHeight = TiConvert.toInt(value);
        value = args.get("frameCount");
        if (value != null) frameCount = TiConvert.toInt(value);
		// Same size and coordinate checks as initTile, without the grid position.
		if (tag == null || path == null 
				|| width <=0 || height <=0 || tileWidth <= 0 || tileHeight <= 0
				|| x == Float.MIN_VALUE || y == Float.MIN_VALUE
				 )
			throw new IllegalArgumentException("bad tile map parameter");
		tileMap.initSpecialTile(tag, path, width, height, tileWidth, tileHeight, x, y, frameCount);
	}
	
	public void initGreenTile(HashMap args) {
		Object value;
    	String tag = null, path = null;
		value = args.get("tag");
        if (value != null) tag = (String)value;
        value = args.get("path");
        if (value != null) path = (String)value;
		// Both tag and path are required for this layer.
		if (tag == null || path == null)
			throw new IllegalArgumentException("bad tile map parameter");
		tileMap.initGreenTile(tag, path);
	}
	
	public void initBaseLayer(HashMap args) {
    	// Overwrites any tag the caller gave and leaves it in args, so the base layer always goes
    	// through initGreenTile as green.
    	args.put("tag", "green");
		initGreenTile(args);
	}
	
	public void initGroundLayer(HashMap args) {
    	// Likewise forces the dirt tag, overwriting any tag in args.
    	args.put("tag", "dirt");
		initDirtTile(args);
	}
	
	public void initDirtTile(HashMap args) {
		Object value;
    	String tag = null, path = null;
		value = args.get("tag");
        if (value != null) tag = (String)value;
        value = args.get("path");
        if (value != null) path = (String)value;
		// Unlike initGreenTile, path may be null here; only tag is required.
		if (tag == null)
			throw new IllegalArgumentException("bad tile map parameter");
		tileMap.initDirtTile(tag, path);
	}
	
	public void setupGroundLayers() {
		// Setup here consists only of populating the special tiles.
		populateSpecialTiles();
	}
	
	public void populateSpecialTiles() {
		tileMap.populateSpecialTiles();
	}

	public int getTimeMachineIndex() {
		return tileMap.getTimeMachineIndex();
	}

	public boolean isTimeMachine(int index) {
		return tileMap.isTimeMachine(index);
	}

	public void setConstructionDone(int index) {
		// Marking construction done clears the building sprite at that index in the map.
		tileMap.clearBuildingSprite(index);
	}
	
	public boolean isConstructing(int index) {
		return tileMap.isConstructing(index);
	}
}
