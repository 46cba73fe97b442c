package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form the Edit menu's check items ask a keyword's arguments with: one row per argument, a
 * text field, a whole number or an editable choice, answered as the literals of a script line.
 */
class KeywordArgumentForm {

	private JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
	private LinkedList<JComponent> fieldList = new LinkedList<JComponent>();

	/**
	 * A Java string literal of the text, e.g. a"b gives "a\"b".
	 */
	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * The windows of the script's object repository, each holding its controls.
	 */
	static TreeSet<ObjectElement> readRepository(BreakpointsTextPane btp) {
		ObjectRepository repository = new ObjectRepository();
		repository.readFromFile(Manager_Config.getString("WorkspacePath") + btp.getName() + ".xml");
		return repository.getElementSet();
	}

	private static String[] names(TreeSet<ObjectElement> set) {
		LinkedList<String> list = new LinkedList<String>();
		for (ObjectElement ele : set) {
			list.add(ele.getFullName());
		}
		return list.toArray(new String[0]);
	}

	private void add(String labelId, JComponent field) {
		panel.add(new JLabel(StringManager.getSringById(labelId)));
		panel.add(field);
		fieldList.add(field);
	}

	void addText(String labelId) {
		add(labelId, new JTextField(20));
	}

	void addNumber(String labelId) {
		add(labelId, new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1)));
	}

	/**
	 * An editable choice, so a value not in the list can be typed as well.
	 */
	JComboBox<String> addChoice(String labelId, String[] items) {
		JComboBox<String> cb = new JComboBox<String>(items);
		cb.setEditable(true);
		add(labelId, cb);
		return cb;
	}

	JComboBox<String> addWindow(TreeSet<ObjectElement> windows) {
		return addChoice("DlgCheck.Window", names(windows));
	}

	/**
	 * A window of the repository and a control of the chosen window.
	 */
	void addWindowAndControl(final TreeSet<ObjectElement> windows) {
		final JComboBox<String> cbWindow = addWindow(windows);
		final JComboBox<String> cbControl = addChoice("DlgCheck.Control", new String[0]);
		ActionListener fillControls = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] controls = new String[0];
				for (ObjectElement window : windows) {
					if (window.getFullName().equals(cbWindow.getSelectedItem())) {
						controls = names(window.getSubElementSet());
					}
				}
				cbControl.setModel(new DefaultComboBoxModel<String>(controls));
			}
		};
		cbWindow.addActionListener(fillControls);
		fillControls.actionPerformed(null);
	}

	/**
	 * Shows the form; the arguments in their order as script literals, or null when cancelled.
	 */
	String[] show(String titleId) {
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), panel, StringManager.getSringById(titleId),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		String[] arguments = new String[fieldList.size()];
		int i = 0;
		for (JComponent field : fieldList) {
			if (field instanceof JSpinner) {
				arguments[i++] = ((JSpinner) field).getValue().toString();
			} else if (field instanceof JComboBox) {
				arguments[i++] = quote(((JComboBox<?>) field).getEditor().getItem().toString());
			} else {
				arguments[i++] = quote(((JTextField) field).getText());
			}
		}
		return arguments;
	}
}
