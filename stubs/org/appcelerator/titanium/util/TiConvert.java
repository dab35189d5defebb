// Stand-in for the Titanium host's TiConvert: turns a script's Number, numeric String or Boolean
// into a Java value.
package org.appcelerator.titanium.util;

public class TiConvert {
	private static double toDouble(Object value) {
		if (value instanceof Number) return ((Number)value).doubleValue();
		if (value instanceof Boolean) return (Boolean)value ? 1 : 0;
		return Double.parseDouble(value.toString());
	}

	public static float toFloat(Object value) {
		return (float)toDouble(value);
	}

	public static int toInt(Object value) {
		return (int)toDouble(value);
	}

	public static boolean toBoolean(Object value) {
		if (value instanceof String) return Boolean.parseBoolean((String)value);
		return toDouble(value) != 0;
	}
}
