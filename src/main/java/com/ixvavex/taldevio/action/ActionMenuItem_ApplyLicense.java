/*
 * Collects license request options and runs an external request tool. The user picks object types
 * and a usage time of up to three digits. The choices are built into one quoted product argument,
 * and RequestLicense.exe is run through cmd while the handler waits for it to exit. A success
 * message appears only when the tool exits with code 0.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 功 能: 【平台】【申请许可证】菜单<BR>
 * 类 名: ActionMenuItem_ApplyLicense<BR>
 */
public class ActionMenuItem_ApplyLicense implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox cbWindows = new JCheckBox(StringManager.getSringById("DlgApplyLicense.Windows"), true);
		// The Windows box stays checked and disabled, so every request includes Windows.
		cbWindows.setEnabled(false);
		JCheckBox cbIE = new JCheckBox(StringManager.getSringById("DlgApplyLicense.IE Web"), true);
		JCheckBox cbJava = new JCheckBox(StringManager.getSringById("DlgApplyLicense.Java"), true);
		JCheckBox cbFlex = new JCheckBox(StringManager.getSringById("DlgApplyLicense.Flex"), true);
		JCheckBox cbSilverlight = new JCheckBox(StringManager.getSringById("DlgApplyLicense.Silverlight"), true);
		JCheckBox cbWPF = new JCheckBox(StringManager.getSringById("DlgApplyLicense.WPF"), true);
		JCheckBox cbQT = new JCheckBox(StringManager.getSringById("DlgApplyLicense.QT"), true);
		
		final JTextField tf = new JTextField();
		// Text goes in only when the inserted string is all digits and the field's current length
		// plus the insert stays at three or less. For example, "12" plus "3" is accepted, while
		// "123" plus "4" or a pasted "1a" is rejected as a whole.
		tf.setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				String oldText = tf.getText();
				// 如果加在一起超过3位数字，则不让插入
				if(oldText.length() + str.length() <= 3) {
					// 是否是一个合法的数字
					if(str.matches("\\d+")) {
						super.insertString(offs, str, a);
					}
				}
			}
		});
		// The default value "12" passes the digit filter above.
		tf.setText("12");
		
		JPanel panel = new JPanel(new BorderLayout()); // JPanel默认是FlowLayout，要通过其构造函数，传入参数，才可改变样式
		panel.add(new JLabel(new String(StringManager.getSringById("DlgApplyLicense.Use Time"))), BorderLayout.WEST);
		panel.add(tf, BorderLayout.CENTER);
		
		Object[] msg = new Object[9];
		msg[0] = new String(StringManager.getSringById("DlgApplyLicense.Object Type"));
		msg[1] = cbWindows;
		msg[2] = cbIE;
		msg[3] = cbJava;
		msg[4] = cbFlex;
		msg[5] = cbSilverlight;
		msg[6] = cbWPF;
		msg[7] = cbQT;
		msg[8] = panel;
		
		MainFrame mf = MainFrame.getInstance();
		if(JOptionPane.showConfirmDialog(mf, msg, StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return; // 取消操作
		}
		
		// For example, Windows and Java selected gives "TaldeVio:Windows;Java;". The quotes are
		// added so cmd passes it as one argument.
		String product = "TaldeVio:";
		if(cbWindows.isSelected()) {
			product += "Windows;";
		}
		if(cbIE.isSelected()) {
			product += "IE;";
		}
		if(cbJava.isSelected()) {
			product += "Java;";
		}
		if(cbFlex.isSelected()) {
			product += "Flex;";
		}
		if(cbSilverlight.isSelected()) {
			product += "Silverlight;";
		}
		if(cbWPF.isSelected()) {
			product += "WPF;";
		}
		if(cbQT.isSelected()) {
			product += "QT;";
		}
		product = "\"" + product + "\"";	// 包含了生成一个新字符串
		
		// An empty field is sent as "1". With the default field, the command is cmd /C
		// RequestLicense.exe "<product>;" request 12 1.
		String text = tf.getText();
		if(text.length() == 0) {
			text = "1";
		}
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("cmd /C RequestLicense.exe " + product + " request " + text + " 1");
			// waitFor blocks this handler until the tool exits. A nonzero exit code shows nothing,
			// and an interrupt is only printed.
			process.waitFor();
			if(process.exitValue() == 0) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("Successfully created req file"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (IOException ex) {
			JOptionPane.showMessageDialog(mf, ex.getMessage(), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
