// Stand-in for the Titanium host's TiBlob: bytes handed over from a script.
package org.appcelerator.titanium;

public class TiBlob {
	private final byte[] bytes;

	public TiBlob(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
