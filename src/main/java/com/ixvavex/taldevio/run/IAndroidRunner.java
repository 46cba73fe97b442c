package com.ixvavex.taldevio.run;

/**
 * The runner of Android scripts; only used as a type, no Android runner exists in this version.
 */
public interface IAndroidRunner {
}
