/*
 * Starts the whole program in a temporary folder through FreshStart, using a Config.cfg that
 * chooses the recorder. Through the GUI it creates project P1 with script s1, then records real
 * input into it. The desktop tests drive a Swing window of this test with java.awt.Robot and
 * compare the saved s1.bsh, the s1.xml repository and the s1.img images. The Chrome test drives
 * the browser session the recorder opened, by reflection, against a local HttpServer page. Each
 * recording is replayed with StartRun, and its effect is checked through the click counter or the
 * queries the server received.
 */
package com.ixvavex.taldevio.gui;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.doubleClickRow;
import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Record > Start Record under Xvfb as ActionMenuItem_StartRecord drives DlgRecord: desktop
 * recording of a window of this test with Robot (JniService stand-in), Chrome recording in Chromium
 * with the recorder replacement on a page served from 127.0.0.1, and the merging of actions into
 * script lines.
 */
public class DlgRecordTest {
	/**
	 * Served for every path except /next. It has a text field kw, a select fruit in which Pear has
	 * value p, and a link whose onclick puts both values into its href. So entering bob and
	 * choosing Pear requests /next?q=bob&f=p.
	 */
	private static final String SHOP = "<html><head><title>Shop</title></head><body><input id='kw' type='text'>"
			+ "<select id='fruit'>\n  <option value='a'>Apple</option>\n  <option value='p'>Pear</option>\n</select>"
			+ "<a href='/next' onclick=\"this.href='/next?q='+kw.value+'&f='+fruit.value\">Next</a></body></html>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	/**
	 * Incremented by the Save listener on the event thread and read by waitFor on the test thread.
	 */
	private final AtomicInteger clicks = new AtomicInteger();
	private FreshStart s;
	private File ws;
	private Robot robot;
	private JTextField qty;
	private JButton save;
	private HttpServer http;

	@After
	public void tearDown() throws Exception {
		// Run sends the output to its log
		System.setOut(out);
		System.setErr(err);
		// Only the Chrome test creates the server.
		if (http != null)
			http.stop(0);
		// The driver is shut down in every test, before the program is ended.
		s.call("com.ixvavex.taldevio.run.ARChromeDriver", "exitDriver");
		s.end();
	}

	/** Starts the program with the recorder option, makes project P1 with script s1 and opens it. */
	private void start(String recoderOption) throws Exception {
		// A 40 ms pause after every Robot event gives the recorder and the windows time to react.
		robot = new Robot();
		robot.setAutoDelay(40);
		ws = tmp.newFolder("ws");
		s = new FreshStart(tmp.getRoot());
		// Written into the FreshStart root before main so that startup reads it: the workspace
		// with a trailing separator, en_US, and the recorder option the test passes.
		Files.write(new File(tmp.getRoot(), "Config.cfg").toPath(), ("<Config><WorkspacePath>" + ws.getPath()
				+ File.separator + "</WorkspacePath><Language>en_US</Language><recoderOption>" + recoderOption
				+ "</recoderOption></Config>").getBytes(StandardCharsets.UTF_8));
		s.main();
		window("com.ixvavex.taldevio.gui.MainFrame");
		s.click("NewProject");
		// NewProject opens DlgRecordRange; the name P1 is entered and the default button pressed
		// on the event thread.
		final JDialog range = (JDialog) window("com.ixvavex.taldevio.gui.DlgRecordRange");
		onEdt(() -> {
			find(range, JTextField.class).setText("P1");
			range.getRootPane().getDefaultButton().doClick();
		});
		final JTree tree = (JTree) s.call("com.ixvavex.taldevio.gui.ProjectTree", "getTree");
		// The tree has one row once P1 exists and two rows once s1 is added; each step waits for
		// that count before the next one depends on it.
		waitFor(() -> tree.getRowCount() == 1);
		s.click("NewScript");
		answer(optionPane(), "s1", JOptionPane.OK_OPTION);
		waitFor(() -> tree.getRowCount() == 2);
		// Double-clicking row 1 opens s1 as the one tab of OpenScriptPane.
		doubleClickRow(tree, 1);
		final JTabbedPane tabs = (JTabbedPane) s.field("com.ixvavex.taldevio.gui.OpenScriptPane", "root");
		waitFor(() -> tabs.getTabCount() == 1);
	}

	/** The window of the desktop jobs: a field "qty" and a button "save" that counts its clicks. */
	private void showOrder() throws Exception {
		// The frame and the qty and save fields are created on the event thread. The test thread
		// uses them only after save is showing.
		onEdt(() -> {
			JFrame order = new JFrame("Order");
			order.setLayout(new FlowLayout());
			qty = new JTextField(5);
			qty.setName("qty");
			save = new JButton("Save");
			save.setName("save");
			save.addActionListener(e -> clicks.incrementAndGet());
			order.add(qty);
			order.add(save);
			order.setBounds(100, 100, 300, 100);
			order.setVisible(true);
		});
		waitFor(() -> save.isShowing());
	}

	/** Record > Start Record, a new recording; the record dialog. */
	private JDialog startRecord() throws Exception {
		s.click("StartRecord");
		// StartRecord first shows an option pane, which is answered OK with no text; then
		// DlgRecord appears.
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		return (JDialog) window("com.ixvavex.taldevio.gui.DlgRecord");
	}

	/** The record dialog's button of the given tooltip id. */
	private AbstractButton tool(JDialog dlg, String id) throws Exception {
		// Matches a button by its tooltip, the text of the id in the loaded language; returns null
		// if no button in the dialog has that tooltip.
		String tip = s.text(id);
		for (JButton b : buttons(dlg))
			if (tip.equals(b.getToolTipText()))
				return b;
		return null;
	}

	private static List<JButton> buttons(Container c) {
		List<JButton> list = new ArrayList<JButton>();
		// Walks every nested Container; JButton is itself a Container, so its children are
		// searched as well.
		for (Component child : c.getComponents()) {
			if (child instanceof JButton)
				list.add((JButton) child);
			if (child instanceof Container)
				list.addAll(buttons((Container) child));
		}
		return list;
	}

	/** Stops with the record dialog's Stop button; the script as saved. */
	private String stop(JDialog dlg) throws Exception {
		final AbstractButton stop = tool(dlg, "DlgRecord.StopRecord");
		onEdt(() -> stop.doClick());
		// Reads s1.bsh again until the save after Stop makes it non-empty, then returns that text.
		final File script = new File(ws, "P1" + File.separator + "s1.bsh");
		return waitFor(() -> {
			String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
			return text.isEmpty() ? null : text;
		});
	}

	/** Left clicks with the mouse 5, 5 inside c. */
	private void click(final Component c, int times) throws Exception {
		// A one-element array lets the event-thread lambda return the screen location. The mouse
		// goes to 5, 5 inside c, which is why recorded clicks carry 5, 5. With times 2, the
		// presses come only the Robot delay apart and are recorded as doubleLeft.
		final Point[] p = new Point[1];
		onEdt(() -> p[0] = c.getLocationOnScreen());
		robot.mouseMove(p[0].x + 5, p[0].y + 5);
		for (int i = 0; i < times; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();
	}

	private void type(String text) {
		for (char ch : text.toCharArray()) {
			// A newline becomes Enter. No Shift is pressed, so only characters typed without a
			// modifier, such as digits and lowercase letters, come out as given.
			int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
			robot.keyPress(code);
			robot.keyRelease(code);
		}
		robot.waitForIdle();
	}

	/** The controls of the repository's window of that name. */
	private static List<Element> controls(File repository, String name) throws Exception {
		List<Element> list = new ArrayList<Element>();
		// Collects the child Element nodes of every top-level element whose name attribute equals
		// name; text nodes fail the instanceof and name tests and are skipped.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(repository).getDocumentElement();
		for (Node window = root.getFirstChild(); window != null; window = window.getNextSibling())
			if (window instanceof Element && name.equals(((Element) window).getAttribute("name")))
				for (Node control = window.getFirstChild(); control != null; control = control.getNextSibling())
					if ("Element".equals(control.getNodeName()))
						list.add((Element) control);
		return list;
	}

	@Test
	public void desktopRecordingGivesLinesObjectsAndImagesThatRun() throws Exception {
		// The recorder option for desktop recording.
		start("桌面应用程序");
		showOrder();
		JDialog dlg = startRecord();
		click(qty, 1);
		type("7");
		click(save, 1);
		// while paused nothing is recorded; clicks on the record dialog never are
		click(tool(dlg, "DlgRecord.PauseRecord"), 1);
		// This click still reaches the listener but is not recorded.
		click(save, 1);
		// Clicking Resume on the record dialog is not recorded either.
		click(tool(dlg, "DlgRecord.ResumeRecord"), 1);
		// Two clicks reach save, one recorded and one paused, so the script must have exactly one
		// save line.
		waitFor(() -> clicks.get() == 2);
		assertEquals("ar.window(\"Order\").clickControl(\"qty\", 5, 5, \"left\");\n"
				+ "ar.window(\"Order\").setValue(\"qty\", \"7\");\n"
				+ "ar.window(\"Order\").clickControl(\"save\", 5, 5, \"left\");\n", stop(dlg));

		// Order has exactly the two controls qty and save, each with a readable JPEG in s1.img
		// named by its imageName attribute.
		List<Element> controls = controls(new File(ws, "P1/s1.xml"), "Order");
		assertEquals(2, controls.size());
		for (Element control : controls) {
			assertTrue(control.getAttribute("name").matches("qty|save"));
			assertNotNull(ImageIO.read(new File(ws, "P1/s1.img/" + control.getAttribute("imageName") + ".jpg")));
		}

		// The field is cleared before StartRun, so the third click and the text 7 can come only
		// from the replayed lines.
		onEdt(() -> qty.setText(""));
		s.click("StartRun");
		waitFor(() -> clicks.get() == 3);
		assertEquals("7", qty.getText());
	}

	@Test
	public void repeatedSetValueKeepsTheLastAndAClickThenDoubleClickIsOneLine() throws Exception {
		start("桌面应用程序");
		showOrder();
		JDialog dlg = startRecord();
		final JTextArea shown = find(dlg, JTextArea.class);
		click(qty, 1);
		// Enter after ab shows a setValue of ab in the dialog, and c with Enter makes it abc. The
		// saved script keeps only the last setValue for qty.
		type("ab\n");
		type("c\n");
		click(save, 2);
		waitFor(() -> shown.getText().contains("doubleLeft"));
		assertTrue(shown.getText().contains("setValue(\"qty\", \"ab\");"));
		// The two presses of click(save, 2) are saved as one doubleLeft line, not as a left line
		// followed by a double click.
		assertEquals("ar.window(\"Order\").clickControl(\"qty\", 5, 5, \"left\");\n"
				+ "ar.window(\"Order\").setValue(\"qty\", \"abc\");\n"
				+ "ar.window(\"Order\").clickControl(\"save\", 5, 5, \"doubleLeft\");\n", stop(dlg));
	}

	@Test
	public void chromeRecordingGivesOpenUrlClickSetValueAndSelectThatRun() throws Exception {
		// Synchronized because the server's handler thread adds queries while the test thread
		// reads them.
		final List<String> next = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 takes any free port; the URL below reads it back from getAddress.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// /next records its query and gets a page titled Done; any other path gets SHOP.
			boolean bNext = exchange.getRequestURI().getPath().equals("/next");
			if (bNext)
				next.add(exchange.getRequestURI().getQuery());
			byte[] body = (bNext ? "<html><head><title>Done</title></head></html>" : SHOP).getBytes("UTF-8");
			// The exact body length is sent as the content length before the body is written and
			// the stream closed.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		start("谷歌浏览器");
		JDialog dlg = startRecord();
		final JTextArea shown = find(dlg, JTextArea.class);

		// the user's actions in the browser
		String driverClass = "org.openqa.selenium.remote.RemoteWebDriver";
		String elementClass = "org.openqa.selenium.WebElement";
		// Selenium and the program's classes are used only by reflection, through FreshStart's
		// field, invoke, call and type; the test acts as the user in the recorder's browser
		// session.
		Object driver = s.field("com.ixvavex.taldevio.run.ARChromeDriver", "instance");
		s.invoke(driver, driverClass, "get", url);
		waitFor(() -> shown.getText().contains("ar.openURL"));
		Object kw = s.invoke(driver, driverClass, "findElement", s.call("org.openqa.selenium.By", "id", "kw"));
		// The cast makes the array the single argument to invoke, and sendKeys receives it as its
		// CharSequence varargs.
		s.invoke(kw, elementClass, "sendKeys", (Object) new CharSequence[] { "bob" });
		Object fruit = s.invoke(driver, driverClass, "findElement", s.call("org.openqa.selenium.By", "id", "fruit"));
		Object select = s.type("org.openqa.selenium.support.ui.Select").getConstructor(s.type(elementClass)).newInstance(fruit);
		s.invoke(select, "org.openqa.selenium.support.ui.Select", "selectByVisibleText", "Pear");
		Object link = s.invoke(driver, driverClass, "findElement", s.call("org.openqa.selenium.By", "linkText", "Next"));
		s.invoke(link, elementClass, "click");
		waitFor(() -> shown.getText().contains("clickControl(\"Next\")"));
		assertEquals("ar.openURL(\"" + url + "\");\n"
				+ "ar.browser(\"Shop\").setValue(\"kw\", \"bob\");\n"
				+ "ar.browser(\"Shop\").select(\"fruit\", \"Pear\");\n"
				+ "ar.browser(\"Shop\").clickControl(\"Next\");\n", stop(dlg));
		// Shop gets three controls, one for each of the elements the last three lines use.
		assertEquals(3, controls(new File(ws, "P1/s1.xml"), "Shop").size());

		s.click("StartRun");
		// The recorded click requested /next once and the replay requests it again, so the second
		// query is the replay's: bob and p, the value of Pear.
		waitFor(() -> next.size() == 2);
		assertEquals("q=bob&f=p", next.get(1));
	}
}
