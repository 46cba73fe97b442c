package com.melloware.jintellitype;

/**
 * Stand-in for JIntellitype's HotkeyListener (Melloware's global-hotkey library for Windows): told
 * when a registered hotkey is pressed.
 */
public interface HotkeyListener {

	void onHotKey(int identifier);
}
