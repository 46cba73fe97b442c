/*
 * Exercises the Settings and Tools menus of a program started by FreshStart for each test in a
 * temporary root, with a workspace folder inside it. Menu items are found by their localized text
 * under a menu-bar index, 4 for Settings and 5 for Tools. They are clicked through later because
 * they open modal forms or prompts, which are then answered. Results are read back through
 * Manager_Config calls, through files in the temporary root such as Config.cfg and
 * LicenseServer.cfg, or through the output area. tearDown ends the program after every test.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.later;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Settings and Tools menus under Xvfb, on a started program whose Config.cfg names a
 * workspace.
 */
public class SettingsActionsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FreshStart s;
	private JFrame frame;

	@Before
	public void start() throws Exception {
		s = new FreshStart(tmp.getRoot());
		s.startInWorkspace(tmp.newFolder("ws"));
		frame = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
	}

	@After
	public void tearDown() throws Exception {
		s.end();
	}

	/** The item of the given text in the menu at index menu of the menu bar. */
	private JMenuItem item(int menu, String id) throws Exception {
		JMenu m = frame.getJMenuBar().getMenu(menu);
		for (Component c : m.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(s.text(id)))
				return (JMenuItem) c;
		return null;
	}

	@Test
	public void speedSurvivesOkTwice() throws Exception {
		// Pressing OK on an unedited form must keep a speed of 300, both on the first and on the
		// second opening.
		s.call("com.ixvavex.util.Manager_Config", "setRunSpeed", 300);
		for (int i = 0; i < 2; i++) {
			// later, because the System item opens a modal form and doClick would block.
			later(item(4, "MainFrame.Menubar.Settings.System")::doClick);
			final Window form = window("com.ixvavex.taldevio.form.PlayBackForm");
			later(FreshStart.button(form, s.text("btn.set.ok"))::doClick);
			// The speed is read only once the form has closed.
			waitFor(() -> !form.isShowing());
			assertEquals(300, s.call("com.ixvavex.util.Manager_Config", "getRunSpeed"));
		}
	}

	@Test
	public void anEmptyOrNonNumericTimeoutIsRefused() throws Exception {
		// 20 is the value that must survive both refused inputs.
		s.call("com.ixvavex.util.Manager_Config", "setCmdTimeout", 20);
		later(item(4, "MainFrame.Menubar.Settings.System")::doClick);
		final Window form = window("com.ixvavex.taldevio.form.PlayBackForm");
		// The first text field in the form is the timeout field.
		final JTextField time = find(form, JTextField.class);
		// Pairs of input and expected message id: an empty field and a word are each refused with
		// their own message.
		for (String[] input : new String[][] { { "", "showMessageDialog.time_not_null" }, { "ten", "info.only.number" } }) {
			onEdt(() -> time.setText(input[0]));
			later(FreshStart.button(form, s.text("btn.set.ok"))::doClick);
			JOptionPane warning = optionPane();
			assertEquals(s.text(input[1]), warning.getMessage());
			answer(warning, null, JOptionPane.OK_OPTION);
			// After a refusal the form stays open and the stored timeout is still 20.
			assertTrue(form.isShowing());
			assertEquals(20, s.call("com.ixvavex.util.Manager_Config", "getCmdTimeout"));
		}
	}

	@Test
	public void settingsAndToolsJobs() throws Exception {
		// Scan JDK/JRE lists the runtimes under the chosen folder
		File jvm = tmp.newFolder("jvm");
		// jdk1 has bin/java and bin/javac and is listed as a JDK. jre1 has only bin/java and is
		// listed as a JRE. jdk1/jre is not listed on its own, and other has no java and is
		// skipped.
		for (String f : new String[] { "jdk1/bin/java", "jdk1/bin/javac", "jdk1/jre/bin/java", "jre1/bin/java", "other/bin/x" }) {
			new File(jvm, f).getParentFile().mkdirs();
			new File(jvm, f).createNewFile();
		}
		later(item(4, "MainFrame.Menubar.Settings.ScanJdkJre")::doClick);
		// FreshStart picks the jvm folder in the folder chooser the item opened.
		FreshStart.chooseFolder(jvm);
		final JTextArea output = find(frame, JTextArea.class);
		// waitFor yields the output text once it is non-empty.
		String text = waitFor(() -> output.getText().length() > 0 ? output.getText() : null);
		assertEquals("JDK  " + new File(jvm, "jdk1") + "\nJRE  " + new File(jvm, "jre1") + "\n", text);

		// net licence mode: checking writes the server, unchecking deletes the file
		final JCheckBoxMenuItem net = (JCheckBoxMenuItem) item(4, "MainFrame.Menubar.Settings.NetLicenseMode");
		assertFalse(net.isSelected());
		File cfg = new File(tmp.getRoot(), "LicenseServer.cfg");
		later(net::doClick);
		// Checking asks for the server address, then shows a message answered OK. Afterwards the
		// file holds exactly the address.
		answer(optionPane(), "127.0.0.1:27000", JOptionPane.OK_OPTION);
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		assertEquals("127.0.0.1:27000", new String(Files.readAllBytes(cfg.toPath())));
		// Unchecking says the change takes effect after a restart and deletes LicenseServer.cfg.
		later(net::doClick);
		JOptionPane restart = optionPane();
		assertEquals(s.text("effect after restart"), restart.getMessage());
		answer(restart, null, JOptionPane.OK_OPTION);
		assertFalse(cfg.exists());

		// Tools > Object opens the detection tool on temp.xml when no script is open
		later(item(5, "MainFrame.Menubar.Tool.Object")::doClick);
		window("com.ixvavex.autoDetect.gui.DetectFrame");
		// No script is open, so the detection tool works on temp.xml.
		assertEquals("temp.xml", s.call("com.ixvavex.autoDetect.gui.DetectFrame", "getObjectRepositoryFile"));

		// QT application: the names are kept in Config.cfg
		later(item(4, "MainFrame.Menubar.Settings.QTApplication")::doClick);
		// The application names are entered as one semicolon-separated string and stored
		// unchanged.
		answer(optionPane(), "demo.exe;viewer.exe", JOptionPane.OK_OPTION);
		final File config = new File(tmp.getRoot(), "Config.cfg");
		// Config.cfg is polled until it contains the QTApplication element.
		waitFor(() -> new String(Files.readAllBytes(config.toPath())).contains("<QTApplication>demo.exe;viewer.exe</QTApplication>"));
	}
}
