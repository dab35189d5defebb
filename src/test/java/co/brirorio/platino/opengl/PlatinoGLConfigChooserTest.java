/*
 * Checks, against a fake EGL with three configs, that the chooser returns the first config meeting
 * every minimum it is given and falls back to the first config when none does.
 */
package co.brirorio.platino.opengl;

import static org.junit.Assert.*;

import egl.ConfigDriver;

import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

import org.junit.Test;

public class PlatinoGLConfigChooserTest {
	@Test
	public void choosesFirstConfigMeetingEveryMinimumElseTheFirst() {
		List<Map<Integer, Integer>> configs = List.of(Map.of(EGL10.EGL_RED_SIZE, 8), Map.of(EGL10.EGL_RED_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24),
				Map.of(EGL10.EGL_RED_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16));
		EGL10 egl = ConfigDriver.of(configs);
		// With 16 as the fifth minimum, only the second config, depth 24, qualifies; the first has
		// no depth.
		assertEquals(configs.get(1), ((ConfigDriver.Config)new PlatinoGLConfigChooser(8, 0, 0, 0, 16, 0).chooseConfig(egl, null)).attributes);
		// No config reaches 32, so the first comes back.
		assertEquals(configs.get(0), ((ConfigDriver.Config)new PlatinoGLConfigChooser(8, 0, 0, 0, 32, 0).chooseConfig(egl, null)).attributes);
	}
}
