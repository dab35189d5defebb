// Stand-in for the Titanium host's KrollProxy: keeps the creation options that a script hands in.
package org.appcelerator.kroll;

public class KrollProxy {
	protected KrollDict properties = new KrollDict();

	public void handleCreationDict(KrollDict options) {
		properties.putAll(options);
	}

	public void onDispose() {
	}
}
