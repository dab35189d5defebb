// Stand-in for the device's EGL driver: serves configs given as attribute -> value maps.
package egl;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

public class ConfigDriver {
	public static class Config extends EGLConfig {
		public final Map<Integer, Integer> attributes;

		Config(Map<Integer, Integer> attributes) {
			this.attributes = attributes;
		}
	}

	public static EGL10 of(List<Map<Integer, Integer>> configs) {
		return (EGL10)Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("eglGetConfigs")) {
				EGLConfig[] out = (EGLConfig[])args[1];
				int count = out == null ? configs.size() : Math.min(out.length, configs.size());
				for (int i = 0; out != null && i < count; i++) out[i] = new Config(configs.get(i));
				((int[])args[3])[0] = count;
				return true;
			}
			// Any EGL10 call other than the two config queries throws here, while a device's EGL
			// implements every call.
			if (!method.getName().equals("eglGetConfigAttrib")) throw new UnsupportedOperationException(method.getName());
			Integer value = ((Config)args[1]).attributes.get(args[2]);
			if (value != null) ((int[])args[3])[0] = value;
			return value != null;
		});
	}
}
