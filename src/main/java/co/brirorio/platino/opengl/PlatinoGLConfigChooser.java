/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView by asking the display for every
 * configuration it offers and returning the first one whose red, green, blue, alpha, depth and
 * stencil sizes each meet or exceed the minimums given at construction. When none qualifies, the
 * display's first configuration is returned instead.
 */
package co.brirorio.platino.opengl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class PlatinoGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Minimum sizes in bits; each is compared with >=, so a minimum of 0 accepts any size.
	 */
	private int red, green, blue, alpha, depth, stencil;
	
	public PlatinoGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.depth = depth;
		this.stencil = stencil;
	}

	private int findConfigAttrib(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig, int attribute, int defaultValue) {
		int[] value = new int[1];
		// A failed query yields defaultValue; chooseConfig passes 0, so that attribute then only
		// meets a minimum of 0.
		return egl.eglGetConfigAttrib(eglDisplay, eglConfig, attribute, value)?value[0]:defaultValue;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay) {
		int[] numberOfConf = new int[1];
		// Called with a null array, this only fills numberOfConf with the count, so the array
		// below can be sized to fit.
		egl.eglGetConfigs(eglDisplay, null, 0, numberOfConf);
		int configurations = numberOfConf[0];

		EGLConfig[] configs = new EGLConfig[configurations];
		egl.eglGetConfigs(eglDisplay, configs, configurations, numberOfConf);
		// Fallback kept when no configuration meets every minimum.
		EGLConfig closestConfig = configs[0];
		for (int i = 0; i < configs.length; i++) {
			EGLConfig config = configs[i];
			int configRed = findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_RED_SIZE, 0);
			int configGreen =  findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_GREEN_SIZE, 0);
			int configBlue = findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_BLUE_SIZE, 0);
			int configAlpha = findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_ALPHA_SIZE, 0);
			int configDepth = findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_DEPTH_SIZE, 0);
			int configStencil = findConfigAttrib(egl, eglDisplay, config, EGL10.EGL_STENCIL_SIZE, 0);
			// Example: with minimums 8,8,8,8,16,0 a config of 8/8/8/0/24/8 fails on alpha and is
			// skipped; the first config passing all six checks ends the loop, so list order
			// decides among matches.
			if ((configRed >= red) && (configGreen >= green) && (configBlue >= blue) && (configAlpha >= alpha) 
					&& configDepth >= depth && configStencil >= stencil) {
				closestConfig = config;
				break;
			}
		}
		return closestConfig;
	}

}
