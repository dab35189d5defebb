/*
 * Reads a building description from the app's assets, keeps its metrics, frame counts and type,
 * and later uploads its image as a texture. parse must succeed before loadTexture, since it stores
 * the asset manager and resolves the image path beside the .bld file.
 */
package co.brirorio.playdom.bldparser;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.brirorio.platino.PlatinoSprite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

// Reads a building (.bld) asset, a java.util.Properties text; the README lists its keys.
public class BLDParser {
	private final String fileName;
	private AssetManager assetManager;
	private String image, type;
	private int registrationPointX, registrationPointY, buildingHeight, frameWidth, frameHeight, tileWidth, tileHeight;
	private int[] frames = new int[0];
	private boolean preview;

	public BLDParser(String fileName) {
		this.fileName = fileName;
	}

	private static int number(Properties p, String key) {
		return Integer.parseInt(p.getProperty(key));
	}

	public boolean parse(AssetManager assetManager) {
		Properties p = new Properties();
		// A missing numeric key reaches Integer.parseInt as null and, like any non-number, throws
		// NumberFormatException, so parse returns false; fields read before the failure keep their
		// new values.
		try (InputStream in = assetManager.open(fileName)) {
			p.load(in);
			registrationPointX = number(p, "registrationPointX");
			registrationPointY = number(p, "registrationPointY");
			buildingHeight = number(p, "buildingHeight");
			frameWidth = number(p, "frameWidth");
			frameHeight = number(p, "frameHeight");
			tileWidth = number(p, "tileWidth");
			tileHeight = number(p, "tileHeight");
			// frames is required too: its empty default splits to one empty string, which fails to
			// parse. frames=8,1,0 gives [8, 1, 0].
			frames = Arrays.stream(p.getProperty("frames", "").split(",")).mapToInt(f -> Integer.parseInt(f.trim())).toArray();
		} catch (IOException | NumberFormatException e) {
			return false;
		}
		this.assetManager = assetManager;
		String folder = new File(fileName).getParent();
		// The image sits beside the .bld: one in buildings naming x.png opens buildings/x.png.
		image = folder == null ? p.getProperty("image") : folder + "/" + p.getProperty("image");
		type = p.getProperty("type");
		// Any other type fails the parse even when every number is valid.
		return isBuilding() || isRoad() || isWater();
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public int getFrameCount(int index) {
		// preview is read at call time, so it applies whether set before or after parse; an index
		// out of range still gives 0.
		return index < 0 || index >= frames.length ? 0 : preview ? 1 : frames[index];
	}

	public boolean isAnimated(int index) {
		return getFrameCount(index) > 1;
	}

	public int getRegistrationPointX() { return registrationPointX; }
	public int getRegistrationPointY() { return registrationPointY; }
	public int getBuildingHeight() { return buildingHeight; }
	public int getFrameWidth() { return frameWidth; }
	public int getFrameHeight() { return frameHeight; }
	public int getTileWidth() { return tileWidth; }
	public int getTileHeight() { return tileHeight; }
	public boolean isBuilding() { return "building".equals(type); }
	public boolean isRoad() { return "road".equals(type); }
	public boolean isWater() { return "water".equals(type); }

	// A new GL texture's id, 0 when the image can't be read.
	public int loadTexture() {
		try (InputStream in = assetManager.open(image)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A stream BitmapFactory cannot decode gives 0, as does a missing file.
			return bitmap == null ? 0 : PlatinoSprite.loadTexture(bitmap, 0);
		} catch (IOException e) {
			return 0;
		}
	}
}
