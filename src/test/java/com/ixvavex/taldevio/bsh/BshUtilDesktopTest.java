package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Desktop keywords on a window of this process, through the JniService stand-in: the button's
 * listener really fires, and the message box it shows is read.
 */
public class BshUtilDesktopTest {
	private String saved = "";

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
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void clickAndSetValueOnAJavaWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Order");
			frame.setLayout(new FlowLayout());
			JTextField qty = new JTextField(5);
			qty.setName("qty");
			JButton save = new JButton("Save");
			save.setName("save");
			save.addActionListener(e -> {
				saved = qty.getText();
				JOptionPane.showMessageDialog(frame, "Saved " + saved, "Info", JOptionPane.INFORMATION_MESSAGE);
			});
			frame.add(qty);
			frame.add(save);
			frame.setBounds(100, 100, 300, 100);
			frame.setVisible(true);
		});

		ScriptRun run = new ScriptRun();
		ObjectRepository repository = new ObjectRepository();
		repository.add(record("JFrame Order", "JTextField qty"));
		repository.add(record("JFrame Order", "JButton save"));
		repository.add(record("JDialog Info", "JButton OK"));
		repository.writeToFile(new File(run.project, "test.xml").getPath());

		run.run("ar.window(\"Order\").setValue(\"qty\", \"7\");\n"
				+ "ar.window(\"Order\").clickControl(\"save\");\n"
				+ "ar.checkMessageBox(\"Info\", \"Saved 7\");\n", true);
		assertEquals("7", saved);
		assertTrue(run.log.toString().contains("<LineNo>3</LineNo><Object>Info</Object><Detail>checkMessageBox</Detail><Result>Successed"));
		assertFalse(run.log.toString().contains("Failed"));
	}
}
