/*
 * Starts a small Swing program from a jar through a script, drives its window with the window
 * keywords, and reads the message box its button opens. Before the run, the jar and test.xml are
 * written into the ScriptRun project folder, because the script looks up the window, the controls
 * and the dialog by these repository records. The static saved field is set by the program's Save
 * listener, which lets the test see that the click reached real code. tearDown disposes every
 * window so that each test starts with none.
 */
package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;

import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Desktop keywords on the window of a program that the script starts from a jar, through the
 * JniService stand-in: the button's listener really fires, and the message box it shows is read.
 */
public class BshUtilDesktopTest {
	/**
	 * Set from the text field by Order's Save listener; the test reads it after the run.
	 */
	private static String saved = "";

	/**
	 * Builds one repository record of two Elements, the window and then the control. Each argument
	 * is a class and a name split on a space; for example "JButton save" gives class JButton and
	 * name save. The window uses the key winClass, while the control uses class.
	 */
	private static String record(String window, String control) {
		return "<ObjectRepository command='clickControl' value=''>"
				+ "<Element><Property key='category' weight='100'>JAVACONTROL</Property>"
				+ "<Property key='winClass' weight='100'>" + window.split(" ")[0] + "</Property>"
				+ "<Property key='name' weight='100'>" + window.split(" ")[1] + "</Property></Element>"
				+ "<Element><Property key='category' weight='100'>JAVACONTROL</Property>"
				+ "<Property key='class' weight='100'>" + control.split(" ")[0] + "</Property>"
				+ "<Property key='name' weight='100'>" + control.split(" ")[1] + "</Property></Element>"
				+ "</ObjectRepository>";
	}

	@After
	public void tearDown() throws Exception {
		// Runs on the event thread and waits, so every window, including the Info box, is gone
		// before the next test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** The program under test, started from a jar: a window titled by its first argument. */
	public static class Order {
		/**
		 * The frame title comes from args[0]; the script passes Order, which is the window name
		 * the repository records use.
		 */
		public static void main(String[] args) {
			SwingUtilities.invokeLater(() -> {
				JFrame frame = new JFrame(args[0]);
				frame.setLayout(new FlowLayout());
				JTextField qty = new JTextField(5);
				qty.setName("qty");
				JButton save = new JButton("Save");
				save.setName("save");
				// showMessageDialog is modal and blocks inside this listener until the box is
				// closed; saved is set before it, so the value is already there while the box is
				// open.
				save.addActionListener(e -> {
					saved = qty.getText();
					JOptionPane.showMessageDialog(frame, "Saved " + saved, "Info", JOptionPane.INFORMATION_MESSAGE);
				});
				frame.add(qty);
				frame.add(save);
				frame.setBounds(100, 100, 300, 100);
				frame.setVisible(true);
			});
		}
	}

	@Test
	public void startApplicationThenClickAndSetValueOnItsWindow() throws Exception {
		ScriptRun run = new ScriptRun();
		// FreshStart.jar packs Order into order.jar in the project folder; its path becomes the
		// first argument of startApplication.
		File jar = FreshStart.jar(new File(run.project, "order.jar"), Order.class);

		ObjectRepository repository = new ObjectRepository();
		repository.add(record("JFrame Order", "JTextField qty"));
		repository.add(record("JFrame Order", "JButton save"));
		// The message box is recorded as a JDialog named Info with an OK button, which matches the
		// title given to showMessageDialog.
		repository.add(record("JDialog Info", "JButton OK"));
		// The repository is written as test.xml next to test.bsh before the run, because the
		// script's lookups go through it.
		repository.writeToFile(new File(run.project, "test.xml").getPath());

		run.run("ar.startApplication(\"" + jar.getPath() + "\", \"Order\");\n"
				+ "ar.window(\"Order\").setValue(\"qty\", \"7\");\n"
				+ "ar.window(\"Order\").clickControl(\"save\");\n"
				+ "ar.checkMessageBox(\"Info\", \"Saved 7\");\n", true);
		// saved is 7 only if setValue filled the field before clickControl fired the listener.
		assertEquals("7", saved);
		// Script line four, checkMessageBox on Info, must be logged as a pass.
		assertTrue(run.log.toString().contains("<LineNo>4</LineNo><Object>Info</Object><Detail>checkMessageBox</Detail><Result>Successed"));
		assertFalse(run.log.toString().contains("Failed"));
	}
}
