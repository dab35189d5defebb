// Stand-in for the device's EGL binding, whose setup needs its native library; lets EGL10 load.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

public class EGLImpl implements EGL {
}
