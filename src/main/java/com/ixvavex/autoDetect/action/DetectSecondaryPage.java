/*
 * Asks for a window name, reads that window's tree-node titles through the JNI service and offers
 * them in a combobox dialog. Confirm scans the one chosen node, and Select All scans every node in
 * turn; each scan result goes to SetObjectProperty with 0. The listeners read strName, arrTitle
 * and service from fields set in actionPerformed, so they act on the window entered last.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.autoDetect.gui.SetObjectProperty;
import com.ixvavex.taldevio.jni.JniService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DetectSecondaryPage implements ActionListener {

	JDialog dialog;
	String[] arrTitle = null;
	String[] arrObj = null;
	String strName;
	JniService service;
	JComboBox<String> menuName;

	SetObjectProperty s = new SetObjectProperty();

	public void actionPerformed(ActionEvent e) {

		strName = JOptionPane.showInputDialog(DetectFrame.getInstance(),
				"请输入窗口名字：", "输入框", JOptionPane.WARNING_MESSAGE);
		// Cancel ends the command; an empty entry falls through to the default name below.
		if(strName == null){
			return;
		}
		
		// 如果没有输入则使用默认值
		if ("".equals(strName)) {
			System.out.println("Didn't input name of Window ");
			strName = "网上股票交易系统5.0";
		}

		// Each use scans into lists of its own, so an emptied repository gets no earlier page back.
		s = new SetObjectProperty();
		service = JniService.getInstance();
		arrTitle = service.getTreeNode(strName);
		// 构造下拉列表
		menuName = new JComboBox<String>();
		int maxLen = 0;
		for (int i = 0; i < arrTitle.length; i++) {
			System.out.println(arrTitle[i]);
			// Line breaks are shown as " -> " so a multi-line title fits one item. "\r\n" is
			// replaced first so that "File\r\nOpen" becomes "File -> Open" with one arrow, not
			// two.
			menuName.addItem(arrTitle[i].replaceAll("\r\n", " -> ").replaceAll("\r", " -> ")
					.replaceAll("\n", " -> "));
			// The raw length is measured before replacement, so "A\r\nB" counts as 4 although it
			// is shown as "A -> B" (6).
			if(arrTitle[i].length() > maxLen){
				maxLen = arrTitle[i].length();
			}
		}
		
		dialog = new JDialog(DetectFrame.getInstance(), "选择项目");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Width grows by 15 pixels per character of the longest title, plus 50.
		dialog.setBounds(500, 500, maxLen*15 + 50, 250);
		menuName.setBounds(100, 20, 100, 50);

		JPanel jp = new JPanel();
		jp.setBounds(10, 10, 200, 180);

		jp.add(menuName, BorderLayout.CENTER);
		
		JButton jbtnSelectAll = new JButton("全选");
		jbtnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Scans every title in array order, adds each result separately, and then closes
				// the dialog.
				for(int i=0;i<arrTitle.length;i++){
			        arrObj = service.scanTreeNode(strName,
			        		arrTitle[i]);
			        s.readFromFileAndAddToProperty(arrObj, 0);
				}
				
				dialog.dispose();
			}
		});
		jp.add(jbtnSelectAll, BorderLayout.SOUTH);
		
		JPanel jpBtn = new JPanel();
		jpBtn.setBounds(100, 100, 200, 80);

		JButton jbtnYes = new JButton("确定");
		jbtnYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combobox index equals the arrTitle index because items were added in array
				// order; an empty list (a window without tree nodes) gives -1 and nothing to scan.
				int index = menuName.getSelectedIndex();
				dialog.dispose();
				if (index < 0) {
					return;
				}
				// The raw title, with its original line breaks, is sent to the JNI call rather
				// than the text shown in the combobox.
				arrObj = service.scanTreeNode(strName,
					        arrTitle[index]);
				s.readFromFileAndAddToProperty(arrObj, 0);
			}
		});

		JButton jbtnNo = new JButton("取消");
		jbtnNo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		jpBtn.add(jbtnYes, BorderLayout.EAST);
		jpBtn.add(jbtnNo, BorderLayout.WEST);

		dialog.add(jp, BorderLayout.CENTER);
		dialog.add(jpBtn, BorderLayout.SOUTH);
		dialog.setVisible(true);
	}

}
