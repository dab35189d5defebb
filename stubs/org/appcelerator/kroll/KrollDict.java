// Stand-in for the Titanium host's KrollDict: the options that a script hands in.
package org.appcelerator.kroll;

import java.util.HashMap;

import org.appcelerator.titanium.util.TiConvert;

public class KrollDict extends HashMap<String, Object> {
	public int getInt(String key) {
		return TiConvert.toInt(get(key));
	}
}
