package co.brirorio.platino;

import java.util.ArrayList;
import java.util.List;

/**
 * The sprites that a scene draws, back to front: a sprite goes after every one of lower or equal z.
 */
public class PlatinoScene {
	private final List<PlatinoSprite> sprites = new ArrayList<PlatinoSprite>();

	public List<PlatinoSprite> getSprites() {
		return sprites;
	}

	public void add(PlatinoSprite sprite) {
		int i = sprites.size();
		while (i > 0 && sprites.get(i - 1).z > sprite.z) i--;
		sprites.add(i, sprite);
	}

	public void remove(PlatinoSprite sprite) {
		sprites.remove(sprite);
	}
}
