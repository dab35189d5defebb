/*
 * Exposes a BLDParser to Titanium script as a Kroll proxy. parse builds a new parser for the file
 * name, applies the stored preview flag and reads the file through the current activity's
 * AssetManager; the getters and loadTexture then forward to that parser. They need parse to have
 * run first, because the parser field starts null. The preview flag can be set before or after
 * parse.
 */
package co.brirorio.platino.proxy;

import android.app.Activity;
import android.content.res.AssetManager;

import co.brirorio.playdom.bldparser.BLDParser;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;

public class BLDParserProxy extends KrollProxy {
	/**
	 * Replaced by a fresh parser on every parse call.
	 */
	private BLDParser parser = null;
	private String fileName;
	private boolean preview = false;
	
	public BLDParserProxy() {
		super();
	}
	
	public BLDParser getParser() {
		return parser;
	}
	
	public boolean parse(String fileName) {
		this.fileName = fileName;
		parser = new BLDParser(this.fileName);
		// Assets come from the app's root activity, or the current one, at the moment of the call.
		Activity activity = TiApplication.getAppRootOrCurrentActivity();
        AssetManager assetManager = activity.getAssets();
        parser.setPreview(preview);
		// The boolean is the parser's own result; the parser is kept in the field even when it
		// returns false.
		return parser.parse(assetManager);
	}
	
	public int getRegistrationPointX() {
		return parser.getRegistrationPointX();
	}
	
	public int getRegistrationPointY() {
		return parser.getRegistrationPointY();
	}
	
	public boolean isAnimated(int index) {
		return parser.isAnimated(index);
	}
	
	public int getBuildingHeight() {
		return parser.getBuildingHeight();
	}
	
	public int getFrameCount(int index) {
		return parser.getFrameCount(index);
	}
	
	public int getFrameWidth() {
		return parser.getFrameWidth();
	}

	public int getFrameHeight() {
		return parser.getFrameHeight();
	}

	public int getTileWidth() {
		return parser.getTileWidth();
	}
	
	public int getTileHeight() {
		return parser.getTileHeight();
	}
	
	public boolean isBuilding() {
		return parser.isBuilding();
	}
	
	public boolean isRoad() {
		return parser.isRoad();
	}

	public boolean isWater() {
		return parser.isWater();
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public int loadTexture() {
		return parser.loadTexture();
	}
	
	public void setPreview(boolean preview) {
		this.preview = preview;
		// Before the first parse only the field is set; parse applies it to the parser it creates.
		if (parser!=null) {
			parser.setPreview(preview);
		}
	}
}
