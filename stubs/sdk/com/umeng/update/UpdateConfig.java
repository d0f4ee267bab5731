// Stand-in for Umeng's UpdateConfig (com.umeng.update): whether the update check writes its steps to the log.
package com.umeng.update;

public class UpdateConfig {
	private static boolean debug;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}

	static boolean isDebug() {
		return debug;
	}
}
