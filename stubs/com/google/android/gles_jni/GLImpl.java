// Stand-in for the device's GL binding, whose setup needs its native library; lets EGL10 load.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
