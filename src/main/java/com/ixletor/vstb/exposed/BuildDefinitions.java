package com.ixletor.vstb.exposed;

/**
 * <p><code>BuildDefinitions</code></p>
 *
 * Build related meta-data
 *
 */
public class BuildDefinitions {

	/**
	 * Kinds of build.
	 */
	public static enum BuildType {
		DEBUG, RELEASE
	};

	/**
	 * The type of this build.
	 */
	public static final BuildType BUILD_TYPE = BuildType.valueOf("RELEASE");

	/**
	 * Is this a debugging build?
	 */
	public static boolean isDebugBuild() {
		return BUILD_TYPE == BuildType.DEBUG;
	}

	/**
	 * Version number's major component
	 */
	public static final String VERSION_MAJOR = "6";

	/**
	 * Version number's minor component
	 */
	public static final String VERSION_MINOR = "1";

	/**
	 * Version number's bugfix component
	 */
	public static final String VERSION_BUGFIX = "0";

	/**
	 * Version number's build component
	 */
	public static final String VERSION_BUILD = "118";

	/**
	 * Returns the version as MAJOR.MINOR.BUGFIX.BUILD.
	 */
	public static String getVersionNumber() {
		return VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUGFIX + "." + VERSION_BUILD;
	}
}
