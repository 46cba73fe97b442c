package com.ixvavex.taldevio.jni;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the Java face of the Windows automation library (TaldeVio.dll), which can't be had
 * here. It loads no native library. Its desktop is the showing windows of this Java process
 * (java.awt.Window.getWindows()), less this program's own MainFrame, DlgRecord and DetectFrame and
 * the windows they own: records, scans and look-ups describe components there, commands act with
 * java.awt.Robot, images are real screen pixels. Out of reach here, answered empty or not found:
 * other processes' windows (a program that is not a jar is only started), Internet Explorer, OCR,
 * serial ports and the sign-in service.
 *
 * Every element, window or control, has 16 properties in this order (SetObjectProperty reads the
 * control by position): category, class (winClass for a window), controlId (windowId), value, role
 * (the MSAA role code in 8 hex digits), description, enabled, name (a window's title; a
 * component's name, else its accessible name or text), editable, parentClass, parentName,
 * itemCount, location (position for a window; "x,y" on screen), clientLocation (inside the
 * window), width, height. Weight 100 for category, class/winClass, controlId/windowId, role and
 * name; 0 for the rest. A record or scan entry is the repository root holding the window element
 * and then the control element; a record adds the action as the root's command and value.
 * doRunner answers 0 done, -1 failed, -2 element not found.
 */
public class JniService {

	private static final String HIGHLIGHT = "JniService.highlight";
	private static final Set<String> OWN_WINDOWS = Set.of("com.ixvavex.taldevio.gui.MainFrame",
			"com.ixvavex.taldevio.gui.DlgRecord", "com.ixvavex.autoDetect.gui.DetectFrame");
	private static final Set<String> WEIGHTED = Set.of("category", "class", "winClass", "controlId",
			"windowId", "role", "name");
	private static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
	private static final String UNSHIFTED = "`1234567890-=[]\\;',./";
	private static final Map<AccessibleRole, String> ROLES = Map.ofEntries(
			Map.entry(AccessibleRole.PUSH_BUTTON, "0000002b"), Map.entry(AccessibleRole.TOGGLE_BUTTON, "0000002b"),
			Map.entry(AccessibleRole.CHECK_BOX, "0000002c"), Map.entry(AccessibleRole.RADIO_BUTTON, "0000002d"),
			Map.entry(AccessibleRole.COMBO_BOX, "0000002e"), Map.entry(AccessibleRole.TEXT, "0000002a"),
			Map.entry(AccessibleRole.PASSWORD_TEXT, "0000002a"), Map.entry(AccessibleRole.LABEL, "00000029"),
			Map.entry(AccessibleRole.LIST, "00000021"), Map.entry(AccessibleRole.TREE, "00000023"),
			Map.entry(AccessibleRole.TABLE, "00000018"), Map.entry(AccessibleRole.MENU_BAR, "00000002"),
			Map.entry(AccessibleRole.MENU, "0000000c"), Map.entry(AccessibleRole.MENU_ITEM, "0000000c"),
			Map.entry(AccessibleRole.POPUP_MENU, "0000000b"), Map.entry(AccessibleRole.PAGE_TAB_LIST, "0000003c"),
			Map.entry(AccessibleRole.SCROLL_BAR, "00000003"), Map.entry(AccessibleRole.SLIDER, "00000033"),
			Map.entry(AccessibleRole.SPIN_BOX, "00000034"), Map.entry(AccessibleRole.PROGRESS_BAR, "00000030"),
			Map.entry(AccessibleRole.TOOL_BAR, "00000016"), Map.entry(AccessibleRole.PANEL, "00000014"),
			Map.entry(AccessibleRole.SCROLL_PANE, "00000010"), Map.entry(AccessibleRole.SPLIT_PANE, "00000010"));

	private static JniService instance;

	private Robot robot;
	private int synchronizationTime = 2000;
	private boolean lowLog;
	/** The window that "window", "menu", activeTitle and regexTitle chose; controls are looked up in it. */
	private Window currentWindow;
	/** The last element a command addressed: the element of an empty element string. */
	private Component current;

	private final ConcurrentLinkedQueue<Recorded> records = new ConcurrentLinkedQueue<Recorded>();
	private volatile BufferedImage lastImage;
	private volatile boolean recording;
	private volatile boolean paused;
	private volatile int recordType;
	private JTextComponent editing;
	private String editingText;
	private Point pressPoint;

	/** One recorded action and the screenshot of its control, taken when it happened. */
	private static class Recorded {
		String xml;
		BufferedImage image;
	}

	private final AWTEventListener recorder = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent event) {
			if (!paused)
				record(event);
		}
	};

	private JniService() {
	}

	public static synchronized JniService getInstance() {
		if (instance == null)
			instance = new JniService();
		return instance;
	}

	/** The library's path does not matter to the stand-in. */
	public static JniService getInstance(String arPath) {
		return getInstance();
	}

	/** Look-ups get their element XML with each call, so the repository file is not read here. */
	public static void setXmlPath(String xmlPath) {
	}

	public String getVersion() {
		return "stand-in";
	}

	/** Only Java programs (this process's windows) can be reached. */
	public String getProductType() {
		return "JAVA;";
	}

	/** The sign-in service can't be reached: always -24 (server can't be reached). */
	public int login(String account, String password, String serverURL, String serverPort) {
		return -24;
	}

	public void logout() {
	}

	//
	// commands
	//

	public int doRunner(String cmd, String elementXml, String value) {
		int iRet;
		try {
			iRet = run(cmd, elementXml, value);
		} catch (Exception e) {
			e.printStackTrace();
			iRet = -1;
		}
		if (lowLog)
			System.out.println("doRunner " + cmd + " [" + value + "] -> " + iRet);
		return iRet;
	}

	private int run(String cmd, String elementXml, String value) throws Exception {
		// "x=5 y=5 type=left;rest" (dragControl: "x1=.. y1=.. x2=.. y2=.. left")
		String[] parts = value.split(";", 2);
		String rest = parts.length > 1 ? parts[1] : "";
		Map<String, String> arg = new HashMap<String, String>();
		for (String token : parts[0].trim().split(" ")) {
			int i = token.indexOf('=');
			arg.put(i < 0 ? "type" : token.substring(0, i), token.substring(i + 1));
		}
		switch (cmd) {
		case "clickScreen":
			click(num(arg, "x"), num(arg, "y"), arg.get("type"));
			return 0;
		case "dragScreen":
			drag(num(arg, "x1"), num(arg, "y1"), num(arg, "x2"), num(arg, "y2"), arg.get("type"));
			return 0;
		case "mouseDown":
			robot().mousePress(button(arg.get("type")));
			return 0;
		case "mouseUp":
			robot().mouseRelease(button(arg.get("type")));
			return 0;
		case "inputDown":
			return keys(value, true, false);
		case "inputUp":
			return keys(value, false, true);
		case "inputKey":
			return keys(value, true, true);
		case "inputString":
			type(value);
			return 0;
		case "activeTitle":
		case "regexTitle":
			Window w = (Window) waitFor(() -> {
				for (Window o : windows())
					if (cmd.equals("activeTitle") ? nameOf(o).equals(value) : nameOf(o).matches(value))
						return o;
				return null;
			});
			if (w == null)
				return -2;
			currentWindow = w;
			activate(w);
			return 0;
		}

		boolean bWindow = cmd.equals("window") || cmd.equals("menu");
		Component c = waitFor(() -> find(elementXml, bWindow ? value : "default"));
		if (c == null)
			return -2;
		current = c;
		Window window = windowOf(c);
		if (bWindow) {
			currentWindow = window;
			activate(window);
			return 0;
		}
		activate(window);
		Point p = onEdt(() -> c.getLocationOnScreen());
		int x = p.x + num(arg, "x");
		int y = p.y + num(arg, "y");
		switch (cmd) {
		case "clickControl":
			click(x, y, arg.get("type"));
			return 0;
		case "dragControl":
			drag(p.x + num(arg, "x1"), p.y + num(arg, "y1"), p.x + num(arg, "x2"), p.y + num(arg, "y2"),
					arg.get("type"));
			return 0;
		case "setValue":
			return onEdt(() -> setValue(c, value));
		case "pressKey":
			click(x, y, arg.get("type"));
			if (rest.startsWith("VK_"))
				return keys(rest, true, true);
			type(rest);
			return 0;
		case "pressString":
			click(x, y, arg.get("type"));
			type(rest);
			return 0;
		case "setState":
			if (!(c instanceof AbstractButton))
				return -1;
			if (((AbstractButton) c).isSelected() != Boolean.parseBoolean(rest))
				click(x, y, arg.get("type"));
			return 0;
		case "select":
			return select(c, rest, arg.get("type"));
		case "expand":
		case "collapse":
			if (!(c instanceof JTree))
				return -1;
			JTree tree = (JTree) c;
			return onEdt(() -> {
				TreePath path = treePath(tree, rest);
				if (path == null)
					return -1;
				if (cmd.equals("expand"))
					tree.expandPath(path);
				else
					tree.collapsePath(path);
				return 0;
			});
		case "table":
			// x and y carry the row and the column; clicking the cell selects it for later calls
			if (!(c instanceof JTable))
				return -1;
			Rectangle cell = onEdt(() -> ((JTable) c).getCellRect(num(arg, "x"), num(arg, "y"), true));
			click(p.x + cell.x + cell.width / 2, p.y + cell.y + cell.height / 2, "left");
			return 0;
		}
		// selectState: Swing has no items with check states
		return -1;
	}

	private static int num(Map<String, String> arg, String key) {
		return Integer.parseInt(arg.getOrDefault(key, "0"));
	}

	private static int setValue(Component c, String value) {
		c.requestFocusInWindow();
		if (c instanceof JTextComponent) {
			((JTextComponent) c).setText(value);
		} else if (c instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) c;
			if (!box.isEditable() && indexOf(box.getModel(), value) < 0)
				return -1;
			box.setSelectedItem(box.isEditable() ? value : box.getModel().getElementAt(indexOf(box.getModel(), value)));
		} else if (c instanceof JTable && ((JTable) c).getSelectedRow() >= 0) {
			JTable table = (JTable) c;
			table.setValueAt(value, table.getSelectedRow(), table.getSelectedColumn());
		} else {
			return -1;
		}
		return 0;
	}

	/** Chooses an item by its text: a list item is clicked, a combo box item is set. */
	private int select(Component c, String item, String type) throws Exception {
		if (c instanceof JComboBox)
			return onEdt(() -> setValue(c, item));
		if (!(c instanceof JList))
			return -1;
		JList<?> list = (JList<?>) c;
		Rectangle r = onEdt(() -> {
			int i = indexOf(list.getModel(), item);
			if (i < 0)
				return null;
			list.ensureIndexIsVisible(i);
			Rectangle cell = list.getCellBounds(i, i);
			cell.translate(list.getLocationOnScreen().x, list.getLocationOnScreen().y);
			return cell;
		});
		if (r == null)
			return -1;
		click(r.x + r.width / 2, r.y + r.height / 2, type);
		return 0;
	}

	private static int indexOf(ListModel<?> model, String item) {
		for (int i = 0; i < model.getSize(); i++)
			if (String.valueOf(model.getElementAt(i)).equals(item))
				return i;
		return -1;
	}

	/** The tree path named by node texts joined by line breaks, the root optional; null if none. */
	private static TreePath treePath(JTree tree, String names) {
		TreeModel model = tree.getModel();
		Object node = model.getRoot();
		TreePath path = new TreePath(node);
		String[] levels = names.split("\r\n|\r|\n");
		for (int i = String.valueOf(node).equals(levels[0]) ? 1 : 0; i < levels.length; i++) {
			Object child = null;
			for (int j = 0; j < model.getChildCount(node) && child == null; j++)
				if (String.valueOf(model.getChild(node, j)).equals(levels[i]))
					child = model.getChild(node, j);
			if (child == null)
				return null;
			node = child;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	private Robot robot() throws AWTException {
		if (robot == null)
			robot = new Robot();
		return robot;
	}

	/**
	 * Lets the events of the last action reach their component. Not Robot.waitForIdle: under Xvfb
	 * its native sync often waits out its timeout of seconds.
	 */
	private void idle() throws Exception {
		if (!EventQueue.isDispatchThread()) {
			Toolkit.getDefaultToolkit().sync();
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {
			});
		}
	}

	private void activate(Window w) throws Exception {
		onEdt(() -> {
			w.toFront();
			return null;
		});
		idle();
	}

	private static int button(String type) {
		if (type.contains("right"))
			return InputEvent.BUTTON3_DOWN_MASK;
		if (type.contains("middle"))
			return InputEvent.BUTTON2_DOWN_MASK;
		return InputEvent.BUTTON1_DOWN_MASK;
	}

	/** Clicks at a screen point: left, right, middle, their double forms, or none (only moves). */
	private void click(int x, int y, String type) throws Exception {
		robot().mouseMove(x, y);
		if (!type.equals("none")) {
			for (int i = type.startsWith("double") ? 2 : 1; i > 0; i--) {
				robot().mousePress(button(type));
				robot().mouseRelease(button(type));
			}
		}
		idle();
	}

	private void drag(int x1, int y1, int x2, int y2, String type) throws Exception {
		robot().mouseMove(x1, y1);
		robot().mousePress(button(type));
		for (int i = 1; i <= 10; i++)
			robot().mouseMove(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		robot().mouseRelease(button(type));
		idle();
	}

	/** Presses and/or releases keys named like "VK_CONTROL|VK_A" (released in reverse order). */
	private int keys(String names, boolean down, boolean up) throws Exception {
		String[] tokens = names.split("\\|");
		int[] codes = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			try {
				codes[i] = KeyEvent.class.getField(tokens[i].trim()).getInt(null);
			} catch (NoSuchFieldException e) {
				return -1;
			}
		}
		for (int i = 0; down && i < codes.length; i++)
			robot().keyPress(codes[i]);
		for (int i = codes.length - 1; up && i >= 0; i--)
			robot().keyRelease(codes[i]);
		idle();
		return 0;
	}

	/** Types text with key strokes of a US keyboard; other characters go into the focused text. */
	private void type(String text) throws Exception {
		for (char ch : text.toCharArray()) {
			int i = SHIFTED.indexOf(ch);
			boolean shift = i >= 0 || Character.isUpperCase(ch);
			int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(i >= 0 ? UNSHIFTED.charAt(i) : ch);
			if (ch > 127 || code == KeyEvent.VK_UNDEFINED) {
				idle();
				onEdt(() -> {
					Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					if (f instanceof JTextComponent)
						((JTextComponent) f).replaceSelection(String.valueOf(ch));
					return null;
				});
				continue;
			}
			if (shift)
				robot().keyPress(KeyEvent.VK_SHIFT);
			robot().keyPress(code);
			robot().keyRelease(code);
			if (shift)
				robot().keyRelease(KeyEvent.VK_SHIFT);
		}
		idle();
	}

	//
	// queries
	//

	/** The element's live properties as repository XML, "" when it is not found. */
	public String getElementProperty(String elementXml) {
		Component c = waitFor(() -> find(elementXml, "default"));
		if (c == null)
			return "";
		current = c;
		return onEdt(() -> {
			Window w = windowOf(c);
			Element root = DocumentHelper.createElement("ObjectRepository");
			element(root, describeAll(w).get(c));
			return root.asXML();
		});
	}

	/** Texts of the element and its parts inside "x1 y1 x2 y2" (relative to the element), joined by spaces. */
	public String getRectText(String elementXml, String rect) {
		Component c = waitFor(() -> find(elementXml, "default"));
		if (c == null)
			return "";
		String[] v = rect.trim().split("\\s+");
		return onEdt(() -> {
			Point p = c.getLocationOnScreen();
			Rectangle r = new Rectangle(p.x + Integer.parseInt(v[0]), p.y + Integer.parseInt(v[1]),
					Integer.parseInt(v[2]) - Integer.parseInt(v[0]), Integer.parseInt(v[3]) - Integer.parseInt(v[1]));
			List<Component> parts = new ArrayList<Component>();
			parts.add(c);
			if (c instanceof Container)
				parts.addAll(components((Container) c));
			StringBuilder sb = new StringBuilder();
			for (Component part : parts) {
				String text = textOf(part);
				if (!text.isEmpty() && r.intersects(new Rectangle(part.getLocationOnScreen(), part.getSize())))
					sb.append(sb.length() > 0 ? " " : "").append(text);
			}
			return sb.toString();
		});
	}

	/** Row `row` (from 0) of a list, combo box, table (cells joined by tabs) or tree; "" when none. */
	public String doGetListRow(String elementXml, int row) {
		Component c = waitFor(() -> find(elementXml, "default"));
		return onEdt(() -> {
			ListModel<?> model = c instanceof JList ? ((JList<?>) c).getModel()
					: c instanceof JComboBox ? ((JComboBox<?>) c).getModel() : null;
			if (model != null && row >= 0 && row < model.getSize())
				return String.valueOf(model.getElementAt(row));
			if (c instanceof JTable && row >= 0 && row < ((JTable) c).getRowCount()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ((JTable) c).getColumnCount(); i++)
					sb.append(i > 0 ? "\t" : "").append(((JTable) c).getValueAt(row, i));
				return sb.toString();
			}
			if (c instanceof JTree && ((JTree) c).getPathForRow(row) != null)
				return String.valueOf(((JTree) c).getPathForRow(row).getLastPathComponent());
			return "";
		});
	}

	/** The message of a showing option pane, "" when none shows. */
	public String getMessageBox() {
		return onEdt(() -> {
			for (Window w : windows()) {
				for (Component c : components(w)) {
					if (c instanceof JOptionPane) {
						Object message = ((JOptionPane) c).getMessage();
						List<Object> messages = message instanceof Object[] ? Arrays.asList((Object[]) message)
								: Collections.singletonList(message);
						StringBuilder sb = new StringBuilder();
						for (Object m : messages)
							sb.append(sb.length() > 0 ? "\n" : "").append(m instanceof Component ? textOf((Component) m) : String.valueOf(m));
						return sb.toString();
					}
				}
			}
			return "";
		});
	}

	/** The name of the element at a screen point, "" when none. */
	public String doGetNameFromPt(int x, int y) {
		return onEdt(() -> {
			String name = "";
			for (Window w : windows()) {
				Point p = w.getLocationOnScreen();
				if (w.contains(x - p.x, y - p.y))
					name = nameOf(SwingUtilities.getDeepestComponentAt(w, x - p.x, y - p.y));
			}
			return name;
		});
	}

	/** Writes the screenshot of the last record's control to `path` as JPEG; "" writes nothing. */
	public void captureImage(String path) {
		if (path.isEmpty() || lastImage == null)
			return;
		try {
			ImageIO.write(lastImage, "jpg", new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether the image at `imagePath` shows on screen inside the rectangle: at some place at least
	 * minScore percent of its pixels match (each colour within 24, as JPEG changes pixels).
	 */
	public boolean checkImage(int x, int y, int width, int height, String imagePath, int minScore) {
		try {
			BufferedImage want = ImageIO.read(new File(imagePath));
			BufferedImage got = robot().createScreenCapture(new Rectangle(x, y, width, height));
			if (want == null)
				return false;
			int allowed = want.getWidth() * want.getHeight() * (100 - minScore) / 100;
			for (int oy = 0; oy + want.getHeight() <= height; oy++) {
				for (int ox = 0; ox + want.getWidth() <= width; ox++) {
					int miss = 0;
					for (int i = 0; i < want.getWidth() * want.getHeight() && miss <= allowed; i++) {
						int a = want.getRGB(i % want.getWidth(), i / want.getWidth());
						int b = got.getRGB(ox + i % want.getWidth(), oy + i / want.getWidth());
						for (int shift = 0; shift < 24; shift += 8) {
							if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 24) {
								miss++;
								break;
							}
						}
					}
					if (miss <= allowed)
						return true;
				}
			}
		} catch (IOException | AWTException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** No OCR here: nothing is recognised. */
	public String recWordFromRect(int x, int y, int width, int height) {
		return "";
	}

	/** No OCR here: nothing is recognised. */
	public String recWordFromImage(String imagePath) {
		return "";
	}

	/** No OCR here: no text is found. */
	public boolean cmpWordFromRect(int x, int y, int width, int height, String compareStr, int conf) {
		return false;
	}

	/** No OCR here: no text is found. */
	public boolean cmpWordFromImage(String imagePath, String compareStr, int conf) {
		return false;
	}

	/** The OCR language; there is no OCR here. */
	public void setLanguage(String language) {
	}

	/** How long (ms) a look-up waits for its element to show. */
	public void setSynchronizationTime(int millis) {
		synchronizationTime = millis;
	}

	public int getSynchronizationTime() {
		return synchronizationTime;
	}

	/** The low-level log prints each command and its result. */
	public void openLowLog() {
		lowLog = true;
	}

	public void closeLowLog() {
		lowLog = false;
	}

	/**
	 * Starts the program, its parameters split at spaces; 0 started, -1 not. A jar is loaded into
	 * this process and its Main-Class started with the parameters as arguments, so its windows are
	 * in reach; any other program is started as a process.
	 */
	public int startApplication(String exe, String parameters) {
		List<String> command = new ArrayList<String>();
		if (!parameters.trim().isEmpty())
			command.addAll(Arrays.asList(parameters.trim().split("\\s+")));
		try {
			if (exe.toLowerCase().endsWith(".jar")) {
				try (JarFile jar = new JarFile(exe)) {
					String mainClass = jar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
					URLClassLoader loader = new URLClassLoader(new URL[] { new File(exe).toURI().toURL() },
							JniService.class.getClassLoader());
					Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
					String[] args = command.toArray(new String[0]);
					new Thread(() -> {
						try {
							main.invoke(null, (Object) args);
						} catch (ReflectiveOperationException e) {
							e.printStackTrace();
						}
					}).start();
				}
				return 0;
			}
			command.add(0, exe);
			new ProcessBuilder(command).start();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Serial ports are out of reach here: -1. */
	public int setSerialPortPassword(String comOut, int baudRate, byte cmd, String password) {
		return -1;
	}

	/** No Internet Explorer here: not found. */
	public int ieWindow(String elementXml, String tagName, String innerText) {
		return -2;
	}

	/** No Internet Explorer here: not found, and no element is held for the empty element string. */
	public int ieControl(String tagName, String innerText, int x, int y) {
		current = null;
		return -2;
	}

	/** Outlines the screen rectangle in red for a second. */
	public void doHight(int left, int top, int right, int bottom) {
		EventQueue.invokeLater(() -> {
			List<JWindow> edges = new ArrayList<JWindow>();
			for (Rectangle r : new Rectangle[] { new Rectangle(left, top, right - left, 3),
					new Rectangle(left, bottom - 3, right - left, 3), new Rectangle(left, top, 3, bottom - top),
					new Rectangle(right - 3, top, 3, bottom - top) }) {
				JWindow edge = new JWindow();
				edge.setName(HIGHLIGHT);
				edge.setFocusableWindowState(false);
				edge.setAlwaysOnTop(true);
				edge.getContentPane().setBackground(Color.RED);
				edge.setBounds(r);
				edge.setVisible(true);
				edges.add(edge);
			}
			Timer timer = new Timer(1000, e -> edges.forEach(Window::dispose));
			timer.setRepeats(false);
			timer.start();
		});
	}

	//
	// recording
	//

	/**
	 * Starts recording mouse and key actions on this process's windows. type: bit 0 records special
	 * keys as pressKey, bit 1 (time span) is measured by the record dialog itself. Only this
	 * process's windows can be reached, so `program` names nothing more. 0 = started.
	 */
	public int doRecorder(int type, String program) {
		recordType = type;
		records.clear();
		lastImage = null;
		editing = null;
		paused = false;
		recording = true;
		Toolkit.getDefaultToolkit().addAWTEventListener(recorder,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		return 0;
	}

	/** The next recorded action as a record string, null when none waits. */
	public String getRecordString() {
		Recorded r = records.poll();
		if (r == null)
			return null;
		lastImage = r.image;
		return r.xml;
	}

	/** 1 while recording goes on (so the browser's address is recorded), else 0. */
	public int recoderUrl() {
		return recording && !paused ? 1 : 0;
	}

	public void stopRecorder() {
		recording = false;
		Toolkit.getDefaultToolkit().removeAWTEventListener(recorder);
	}

	public void pauseContinueRecorder() {
		paused = !paused;
	}

	/** Turns events into records: clicks, list choices, typed text (at the next action or Enter), special keys. */
	private void record(AWTEvent event) {
		Component src = (Component) event.getSource();
		Window w = windowOf(src);
		switch (event.getID()) {
		case FocusEvent.FOCUS_GAINED:
			if (src instanceof JTextComponent && !own(w)) {
				editing = (JTextComponent) src;
				editingText = editing.getText();
			}
			break;
		case FocusEvent.FOCUS_LOST:
			if (src == editing) {
				flush();
				editing = null;
			}
			break;
		case MouseEvent.MOUSE_PRESSED:
			flush();
			pressPoint = ((MouseEvent) event).getLocationOnScreen();
			break;
		case MouseEvent.MOUSE_RELEASED:
			MouseEvent e = (MouseEvent) event;
			// a press and release apart is a drag, not recorded
			if (own(w) || pressPoint == null || pressPoint.distance(e.getLocationOnScreen()) > 4)
				break;
			Point wp = w.getLocationOnScreen();
			Component target = SwingUtilities.getDeepestComponentAt(w, e.getXOnScreen() - wp.x, e.getYOnScreen() - wp.y);
			if (target == null)
				target = src;
			Point p = e.getLocationOnScreen();
			SwingUtilities.convertPointFromScreen(p, target);
			if (target instanceof JList) {
				JList<?> list = (JList<?>) target;
				int i = list.locationToIndex(p);
				if (i >= 0 && list.getCellBounds(i, i).contains(p)) {
					Component popup = SwingUtilities.getAncestorOfClass(BasicComboPopup.class, list);
					add(popup == null ? list : ((BasicComboPopup) popup).getInvoker(), "select",
							quote(String.valueOf(list.getModel().getElementAt(i))));
					break;
				}
			}
			String type = e.getButton() == MouseEvent.BUTTON3 ? "right" : e.getButton() == MouseEvent.BUTTON2 ? "middle" : "left";
			if (e.getClickCount() > 1)
				type = "double" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
			add(target, "clickControl", p.x + ", " + p.y + ", \"" + type + "\"");
			break;
		case KeyEvent.KEY_PRESSED:
			KeyEvent k = (KeyEvent) event;
			int code = k.getKeyCode();
			if (code == KeyEvent.VK_ENTER)
				flush();
			boolean special = k.isActionKey() || code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB
					|| code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE
					|| k.isControlDown() || k.isAltDown();
			if ((recordType & 1) == 0 || !special || own(w) || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
					|| code == KeyEvent.VK_SHIFT)
				break;
			flush();
			add(src, "pressKey", quote((k.isControlDown() ? "VK_CONTROL|" : "") + (k.isAltDown() ? "VK_ALT|" : "")
					+ (k.isShiftDown() ? "VK_SHIFT|" : "") + keyName(code)));
			break;
		}
	}

	/** Records the text typed into the field being edited, if it changed since the last record. */
	private void flush() {
		if (editing != null && editing.isShowing() && !editing.getText().equals(editingText)) {
			editingText = editing.getText();
			add(editing, "setValue", quote(editingText));
		}
	}

	private void add(Component c, String command, String value) {
		Window w = windowOf(c);
		Map<Component, Map<String, String>> all = describeAll(w);
		Recorded r = new Recorded();
		r.xml = entry(all.get(w), all.get(c), command, value);
		Rectangle bounds = new Rectangle(c.getLocationOnScreen(), c.getSize());
		try {
			if (!bounds.isEmpty())
				r.image = robot().createScreenCapture(bounds);
		} catch (AWTException e) {
			e.printStackTrace();
		}
		records.add(r);
	}

	private static String keyName(int code) {
		for (Field f : KeyEvent.class.getFields()) {
			try {
				if (f.getName().startsWith("VK_") && f.getInt(null) == code)
					return f.getName();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return "VK_UNDEFINED";
	}

	/** A Java string literal of the text, as it stands in a script line. */
	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	//
	// scanning
	//

	/**
	 * A jar is loaded into this process and its Main-Class started; its new windows are scanned.
	 * Any other program is started as a process, out of reach: an empty array.
	 */
	public String[] scanApplication(String exePath) {
		List<Window> before = Arrays.asList(Window.getWindows());
		if (startApplication(exePath, "") != 0 || !exePath.toLowerCase().endsWith(".jar"))
			return new String[0];
		List<Window> started = new ArrayList<Window>();
		for (int i = 0; i < 50 && started.isEmpty(); i++) {
			settle(200);
			for (Window w : windows())
				if (!before.contains(w))
					started.add(w);
		}
		settle(500); // lets the new windows lay out
		return scan(started);
	}

	/**
	 * The windows of this process when processName names it (".exe" or ".jar" optional): "java",
	 * "javaw", its pid, its command's file name, or its main class or jar (full or simple name);
	 * else an empty array.
	 */
	public String[] scanCurrentExe(String processName) {
		String name = processName.toLowerCase().replaceAll("\\.(exe|jar)$", "");
		String main = System.getProperty("sun.java.command", "").split(" ")[0].replaceAll("\\.jar$", "");
		String simple = new File(main).getName();
		for (String own : new String[] { "java", "javaw", String.valueOf(ProcessHandle.current().pid()),
				new File(ProcessHandle.current().info().command().orElse("")).getName(), main,
				simple.substring(simple.lastIndexOf('.') + 1) }) {
			if (name.equals(own.toLowerCase()))
				return scan(windows());
		}
		return new String[0];
	}

	/** Paths of the tree items of the titled window (levels joined by line breaks, no hidden root). */
	public String[] getTreeNode(String windowTitle) {
		return onEdt(() -> {
			List<String> paths = new ArrayList<String>();
			for (Window w : windows()) {
				if (!nameOf(w).equals(windowTitle))
					continue;
				for (Component c : components(w)) {
					if (c instanceof JTree) {
						JTree tree = (JTree) c;
						Object root = tree.getModel().getRoot();
						if (tree.isRootVisible())
							paths.add(String.valueOf(root));
						treePaths(tree.getModel(), root, tree.isRootVisible() ? String.valueOf(root) + "\n" : "", paths);
					}
				}
			}
			return paths.toArray(new String[0]);
		});
	}

	private static void treePaths(TreeModel model, Object node, String prefix, List<String> paths) {
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			paths.add(prefix + child);
			treePaths(model, child, prefix + child + "\n", paths);
		}
	}

	/** Selects the tree item (a getTreeNode path) of the titled window, then scans that window. */
	public String[] scanTreeNode(String windowTitle, String nodePath) {
		List<Window> scanned = onEdt(() -> {
			for (Window w : windows()) {
				if (!nameOf(w).equals(windowTitle))
					continue;
				for (Component c : components(w)) {
					TreePath path = c instanceof JTree ? treePath((JTree) c, nodePath) : null;
					if (path != null) {
						((JTree) c).setSelectionPath(path);
						((JTree) c).scrollPathToVisible(path);
						return Collections.singletonList(w);
					}
				}
			}
			return Collections.<Window>emptyList();
		});
		settle(500); // lets the page the item shows lay out
		return scan(scanned);
	}

	/** No Internet Explorer here. */
	public String[] scanIEUrl(String url) {
		return new String[0];
	}

	/** No Internet Explorer here. */
	public String[] scanIEFrame() {
		return new String[0];
	}

	/** No Internet Explorer here. */
	public String[] getIENavText(String url) {
		return new String[0];
	}

	/** One entry (window, control) per showing component of the windows. */
	private static String[] scan(List<Window> windows) {
		return onEdt(() -> {
			List<String> entries = new ArrayList<String>();
			for (Window w : windows) {
				if (!w.isShowing())
					continue;
				Map<Component, Map<String, String>> all = describeAll(w);
				for (Map.Entry<Component, Map<String, String>> e : all.entrySet())
					if (e.getKey() != w)
						entries.add(entry(all.get(w), e.getValue(), null, null));
			}
			return entries.toArray(new String[0]);
		});
	}

	/** Lets events run for `millis`, also when called on the event thread. */
	private static void settle(int millis) {
		if (EventQueue.isDispatchThread()) {
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			Timer timer = new Timer(millis, e -> loop.exit());
			timer.setRepeats(false);
			timer.start();
			loop.enter();
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//
	// elements
	//

	/** Showing windows of this process, without this program's own ones. */
	private static List<Window> windows() {
		List<Window> list = new ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing() && !own(w))
				list.add(w);
		return list;
	}

	private static boolean own(Window w) {
		for (; w != null; w = w.getOwner())
			if (HIGHLIGHT.equals(w.getName()) || OWN_WINDOWS.contains(w.getClass().getName()))
				return true;
		return false;
	}

	private static Window windowOf(Component c) {
		return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	/** Showing descendants, parents before children. */
	private static List<Component> components(Container parent) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : parent.getComponents()) {
			if (c.isShowing()) {
				list.add(c);
				if (c instanceof Container)
					list.addAll(components((Container) c));
			}
		}
		return list;
	}

	/** The window and each showing component of it with its properties, in the layout above. */
	private static Map<Component, Map<String, String>> describeAll(Window w) {
		Map<Component, Map<String, String>> all = new LinkedHashMap<Component, Map<String, String>>();
		int windowId = 0;
		for (Window o : windows()) {
			if (o == w)
				break;
			if (className(o).equals(className(w)) && nameOf(o).equals(nameOf(w)))
				windowId++;
		}
		all.put(w, describe(w, windowId));
		// controlId counts the earlier components of the same class and name
		Map<String, Integer> seen = new HashMap<String, Integer>();
		for (Component c : components(w))
			all.put(c, describe(c, seen.merge(className(c) + "\n" + nameOf(c), 1, Integer::sum) - 1));
		return all;
	}

	private static Map<String, String> describe(Component c, int id) {
		boolean window = c instanceof Window;
		Point p = c.getLocationOnScreen();
		Point wp = windowOf(c).getLocationOnScreen();
		Container parent = c.getParent();
		AccessibleContext ac = c.getAccessibleContext();
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("category", "JAVACONTROL");
		m.put(window ? "winClass" : "class", className(c));
		m.put(window ? "windowId" : "controlId", String.valueOf(id));
		m.put("value", c instanceof JToggleButton ? String.valueOf(((JToggleButton) c).isSelected()) : textOf(c));
		m.put("role", window ? "00000009" : ac == null ? "0000000a" : ROLES.getOrDefault(ac.getAccessibleRole(), "0000000a"));
		m.put("description", ac == null || ac.getAccessibleDescription() == null ? "" : ac.getAccessibleDescription());
		m.put("enabled", String.valueOf(c.isEnabled()));
		m.put("name", nameOf(c));
		m.put("editable", c instanceof JTextComponent ? String.valueOf(((JTextComponent) c).isEditable())
				: c instanceof JComboBox ? String.valueOf(((JComboBox<?>) c).isEditable()) : "");
		m.put("parentClass", parent == null ? "" : className(parent));
		m.put("parentName", parent == null ? "" : nameOf(parent));
		m.put("itemCount", c instanceof JList ? String.valueOf(((JList<?>) c).getModel().getSize())
				: c instanceof JComboBox ? String.valueOf(((JComboBox<?>) c).getItemCount())
				: c instanceof JTable ? String.valueOf(((JTable) c).getRowCount())
				: c instanceof JTree ? String.valueOf(((JTree) c).getRowCount())
				: c instanceof JTabbedPane ? String.valueOf(((JTabbedPane) c).getTabCount()) : "");
		m.put(window ? "position" : "location", p.x + "," + p.y);
		m.put("clientLocation", (p.x - wp.x) + "," + (p.y - wp.y));
		m.put("width", String.valueOf(c.getWidth()));
		m.put("height", String.valueOf(c.getHeight()));
		return m;
	}

	/** The simple class name, of the nearest named class for an anonymous one. */
	private static String className(Component c) {
		Class<?> k = c.getClass();
		while (k.getSimpleName().isEmpty())
			k = k.getSuperclass();
		return k.getSimpleName();
	}

	/** A window's title; a component's set name (not Swing's "null.contentPane" ones), else its accessible name. */
	private static String nameOf(Component c) {
		if (c instanceof Frame)
			return ((Frame) c).getTitle();
		if (c instanceof Dialog)
			return ((Dialog) c).getTitle();
		if (c == null || c instanceof Window)
			return "";
		if (c.getName() != null && !c.getName().isEmpty() && !c.getName().startsWith("null."))
			return c.getName();
		AccessibleContext ac = c.getAccessibleContext();
		return ac == null || ac.getAccessibleName() == null ? "" : ac.getAccessibleName();
	}

	/** The text a component shows (a password field shows none). */
	private static String textOf(Component c) {
		Object text = "";
		if (c instanceof JPasswordField)
			text = "";
		else if (c instanceof JTextComponent)
			text = ((JTextComponent) c).getText();
		else if (c instanceof AbstractButton)
			text = ((AbstractButton) c).getText();
		else if (c instanceof JLabel)
			text = ((JLabel) c).getText();
		else if (c instanceof JComboBox)
			text = ((JComboBox<?>) c).getSelectedItem();
		else if (c instanceof JList)
			text = ((JList<?>) c).getSelectedValue();
		else if (c instanceof JTable && ((JTable) c).getSelectedRow() >= 0 && ((JTable) c).getSelectedColumn() >= 0)
			text = ((JTable) c).getValueAt(((JTable) c).getSelectedRow(), ((JTable) c).getSelectedColumn());
		else if (c instanceof JTree)
			text = ((JTree) c).getLastSelectedPathComponent();
		return text == null ? "" : String.valueOf(text);
	}


	private static void element(Element parent, Map<String, String> props) {
		Element e = parent.addElement("Element");
		for (Map.Entry<String, String> p : props.entrySet())
			e.addElement("Property").addAttribute("key", p.getKey())
					.addAttribute("weight", WEIGHTED.contains(p.getKey()) ? "100" : "0").setText(p.getValue());
	}

	/** A record string (with command and value) or a scan entry (without). */
	private static String entry(Map<String, String> window, Map<String, String> control, String command, String value) {
		Element root = DocumentHelper.createElement("ObjectRepository");
		if (command != null)
			root.addAttribute("command", command).addAttribute("value", value);
		element(root, window);
		element(root, control);
		return root.asXML();
	}

	/** The weight-100 properties of a repository element. */
	private static Map<String, String> weighted(Element e) {
		Map<String, String> m = new HashMap<String, String>();
		for (Object o : e.elements("Property")) {
			Element p = (Element) o;
			if ("100".equals(p.attributeValue("weight")))
				m.put(p.attributeValue("key"), p.getText());
		}
		return m;
	}

	/**
	 * The showing component an element XML names: a window element, a control element (looked up
	 * in the current window), or a record (window, then control); "" = the last addressed element.
	 * A window matches on its weight-100 properties; windowType default and the ignore types leave
	 * out position, width and height, ignorename also name, ignoreclass also winClass.
	 */
	private Component find(String xml, String windowType) throws Exception {
		if (xml.isEmpty())
			return current != null && current.isShowing() ? current : null;
		Element root = DocumentHelper.parseText(xml).getRootElement();
		List<?> els = "Element".equals(root.getName()) ? Collections.singletonList(root) : root.elements("Element");
		Map<String, String> spec = weighted((Element) els.get(els.size() - 1));
		String type = windowType.toLowerCase();
		List<String> ignore = new ArrayList<String>();
		if (!type.equals("strict"))
			ignore.addAll(Arrays.asList("position", "width", "height"));
		if (type.equals("ignorename"))
			ignore.add("name");
		if (type.equals("ignoreclass"))
			ignore.add("winClass");
		if (els.size() == 1 && spec.containsKey("winClass")) {
			for (Window w : windows())
				if (matches(describeAll(w).get(w), spec, ignore))
					return w;
			return null;
		}
		List<Window> scope = currentWindow == null ? windows() : Collections.singletonList(currentWindow);
		if (els.size() > 1) {
			scope = new ArrayList<Window>();
			for (Window w : windows())
				if (matches(describeAll(w).get(w), weighted((Element) els.get(0)), ignore))
					scope.add(w);
		}
		for (Window w : scope) {
			if (!w.isShowing())
				continue;
			for (Map.Entry<Component, Map<String, String>> e : describeAll(w).entrySet())
				if (matches(e.getValue(), spec, Collections.<String>emptyList()))
					return e.getKey();
		}
		return null;
	}

	private static boolean matches(Map<String, String> props, Map<String, String> spec, List<String> ignore) {
		for (Map.Entry<String, String> e : spec.entrySet())
			if (!ignore.contains(e.getKey()) && !e.getValue().equals(props.get(e.getKey())))
				return false;
		return true;
	}

	/** Runs a look-up on the event thread until it finds something or the synchronization time is over. */
	private Component waitFor(Callable<Component> lookup) {
		long end = System.currentTimeMillis() + synchronizationTime;
		while (true) {
			Component c = onEdt(lookup);
			if (c != null || System.currentTimeMillis() >= end)
				return c;
			settle(100);
		}
	}

	private static <T> T onEdt(Callable<T> task) {
		try {
			if (EventQueue.isDispatchThread())
				return task.call();
			FutureTask<T> future = new FutureTask<T>(task);
			EventQueue.invokeLater(future);
			return future.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
