package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Edit > Find/Replace: a dialog that finds and replaces text in the selected script. The search
 * goes forward from the caret and wraps to the start; the last search is kept for Find Next (F3).
 */
public class ActionMenuItem_FindReplace implements ActionListener {

	private static JDialog dialog = null;
	private static JTextField tfFind = new JTextField(20);
	private static JTextField tfReplace = new JTextField(20);

	/**
	 * The last searched text; null before the first search.
	 */
	private static String lastFind = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		if(dialog == null) {
			dialog = createDialog();
		}
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		// The selected text, if any, is what is looked for.
		if(ntp != null && ntp.getSelectedText() != null) {
			tfFind.setText(ntp.getSelectedText());
		}
		dialog.setVisible(true);
		tfFind.requestFocusInWindow();
	}

	private static JDialog createDialog() {
		JDialog dlg = new JDialog(MainFrame.getInstance(), StringManager.getSringById("MainFrame.Toolbar.FindReplace"), false);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(new EmptyBorder(5, 5, 5, 5));
		fields.add(new JLabel(StringManager.getSringById("DlgFindReplace.Find")));
		fields.add(tfFind);
		fields.add(new JLabel(StringManager.getSringById("DlgFindReplace.ReplaceWith")));
		fields.add(tfReplace);
		dlg.add(fields, BorderLayout.CENTER);
		
		JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
		buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
		JButton btnFindNext = new JButton(StringManager.getSringById("DlgFindReplace.FindNext"));
		btnFindNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remember();
				findNext();
			}
		});
		buttons.add(btnFindNext);
		JButton btnReplace = new JButton(StringManager.getSringById("DlgFindReplace.Replace"));
		btnReplace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remember();
				replace();
			}
		});
		buttons.add(btnReplace);
		JButton btnReplaceAll = new JButton(StringManager.getSringById("DlgFindReplace.ReplaceAll"));
		btnReplaceAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remember();
				replaceAll();
			}
		});
		buttons.add(btnReplaceAll);
		JButton btnClose = new JButton(StringManager.getSringById("DlgFindReplace.Close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		buttons.add(btnClose);
		dlg.add(buttons, BorderLayout.EAST);
		
		dlg.getRootPane().setDefaultButton(btnFindNext);
		dlg.pack();
		dlg.setLocationRelativeTo(MainFrame.getInstance());
		return dlg;
	}

	private static void remember() {
		lastFind = tfFind.getText();
	}

	static boolean hasLastFind() {
		return lastFind != null;
	}

	private static Pattern pattern() {
		return Pattern.compile(lastFind, Pattern.LITERAL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	private static Matcher matcher(NumberTextPane ntp) throws BadLocationException {
		Document doc = ntp.getDocument();
		return pattern().matcher(doc.getText(0, doc.getLength()));
	}

	/**
	 * Selects the next match of the last search after the selection, wrapping to the start; a
	 * message tells when there is none.
	 */
	static void findNext() {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no script tab is shown; an empty text finds nothing.
		if(ntp == null || lastFind.length() == 0) {
			return;
		}
		try {
			Matcher m = matcher(ntp);
			if(m.find(ntp.getSelectionEnd()) || m.find(0)) {
				ntp.select(m.start(), m.end());
				// Shows the selection although the focus may be in the dialog.
				ntp.getCaret().setSelectionVisible(true);
			}
			else {
				JOptionPane.showMessageDialog(dialog.isVisible() ? dialog : MainFrame.getInstance(),
						String.format(StringManager.getSringById("DlgFindReplace.NotFound"), lastFind),
						StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the selection when it is a match, then finds the next one.
	 */
	private static void replace() {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null || lastFind.length() == 0) {
			return;
		}
		String selected = ntp.getSelectedText();
		if(selected != null && pattern().matcher(selected).matches()) {
			ntp.replaceSelection(tfReplace.getText());
		}
		findNext();
	}

	private static void replaceAll() {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null || lastFind.length() == 0) {
			return;
		}
		String replacement = tfReplace.getText();
		try {
			Matcher m = matcher(ntp);
			// Each replacement moves the later matches, so the search runs again past it.
			for(int from = 0; m.find(from); m = matcher(ntp)) {
				ntp.select(m.start(), m.end());
				ntp.replaceSelection(replacement);
				from = m.start() + replacement.length();
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}
}
