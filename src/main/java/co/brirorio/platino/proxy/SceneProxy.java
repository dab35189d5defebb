/*
 * Gives the script layer one PlatinoScene, made with the proxy and returned by getScene.
 */
package co.brirorio.platino.proxy;

import co.brirorio.platino.PlatinoScene;

import org.appcelerator.kroll.KrollProxy;

public class SceneProxy extends KrollProxy {
	private final PlatinoScene scene = new PlatinoScene();

	public PlatinoScene getScene() {
		return scene;
	}
}
