/*
 * Wraps a PlatinoSprite for the script layer: creation options set its position and size, and
 * disposing the proxy frees the sprite's GL texture.
 */
package co.brirorio.platino.proxy;

import co.brirorio.platino.PlatinoSprite;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.util.TiConvert;

public class SpriteProxy extends KrollProxy {
	protected PlatinoSprite sprite;

	public SpriteProxy() {
		super();
		sprite = new PlatinoSprite();
	}

	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
		// Keys left out keep the sprite's defaults.
		if (options.containsKey("x")) sprite.setX(TiConvert.toFloat(options.get("x")));
		if (options.containsKey("y")) sprite.setY(TiConvert.toFloat(options.get("y")));
		if (options.containsKey("width")) sprite.setWidth(TiConvert.toFloat(options.get("width")));
		if (options.containsKey("height")) sprite.setHeight(TiConvert.toFloat(options.get("height")));
	}

	@Override
	public void onDispose() {
		sprite.onDispose();
	}
}
