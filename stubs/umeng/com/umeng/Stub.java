// Not an SDK class: the shared part of the Umeng SDK stand-ins in stubs/umeng. Holds the settings read from
// the classpath resource umeng-stub.properties (stubs/umeng) and the list of recorded analytics/push calls.
package com.umeng;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Stub {
	public static final Properties settings = new Properties();
	public static final List<String> calls = new ArrayList<String>();

	static {
		try (InputStream in = Stub.class.getClassLoader().getResourceAsStream("umeng-stub.properties")) {
			if (in != null)
				settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
		}
	}

	public static synchronized void record(String call) {
		calls.add(call);
	}

	public static String get(String key, String def) {
		return settings.getProperty(key, def);
	}

	/** Every setting named prefix + KEY, as KEY to value. */
	public static java.util.Map<String, Object> group(String prefix) {
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		for (String key : settings.stringPropertyNames())
			if (key.startsWith(prefix))
				map.put(key.substring(prefix.length()), settings.getProperty(key));
		return map;
	}
}
