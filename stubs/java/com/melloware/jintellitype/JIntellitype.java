package com.melloware.jintellitype;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for JIntellitype, Melloware's global-hotkey library for Windows, which can't be had
 * here. A hotkey fires only while it is pressed in a window of this program (a KeyEventDispatcher),
 * not system-wide; the key press is then consumed.
 */
public class JIntellitype {

	public static final int MOD_ALT = 1;
	public static final int MOD_CONTROL = 2;
	public static final int MOD_SHIFT = 4;

	private static JIntellitype instance;

	/** identifier -> {modifier, keycode} */
	private final Map<Integer, int[]> hotKeys = new ConcurrentHashMap<Integer, int[]>();
	private final Set<HotkeyListener> listeners = new CopyOnWriteArraySet<HotkeyListener>();

	private JIntellitype() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			if (e.getID() != KeyEvent.KEY_PRESSED)
				return false;
			int modifier = (e.isAltDown() ? MOD_ALT : 0) | (e.isControlDown() ? MOD_CONTROL : 0)
					| (e.isShiftDown() ? MOD_SHIFT : 0);
			boolean fired = false;
			for (Map.Entry<Integer, int[]> hotKey : hotKeys.entrySet()) {
				if (hotKey.getValue()[0] == modifier && hotKey.getValue()[1] == e.getKeyCode()) {
					fired = true;
					for (HotkeyListener listener : listeners)
						listener.onHotKey(hotKey.getKey());
				}
			}
			return fired;
		});
	}

	public static synchronized JIntellitype getInstance() {
		if (instance == null)
			instance = new JIntellitype();
		return instance;
	}

	/** keycode is a virtual key code, as KeyEvent's VK_ constants (an upper-case letter's char). */
	public void registerHotKey(int identifier, int modifier, int keycode) {
		hotKeys.put(identifier, new int[] { modifier, keycode });
	}

	public void unregisterHotKey(int identifier) {
		hotKeys.remove(identifier);
	}

	public void addHotKeyListener(HotkeyListener listener) {
		listeners.add(listener);
	}
}
