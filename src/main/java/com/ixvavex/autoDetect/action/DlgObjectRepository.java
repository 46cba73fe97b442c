/*
 * Builds a modal editor for one script's object repository: a tree of elements on the left, a
 * property table above an image preview on the right, and buttons below. The repository is the one
 * held statically by SetObjectProperty, so objects added by the detect actions appear here. Its
 * save path is the workspace path plus the script name with its last four characters replaced by
 * ".xml". Closing by button or title bar commits table edits and writes the file only if the table
 * or the tree reports a change.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.autoDetect.gui.SetObjectProperty;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DlgObjectRepository extends JDialog {
	private static final long serialVersionUID = 1L;
	// 对象库的属性配置文件
	private String strFile;
	// 对象库
	private ObjectRepository objectRepository; 
	private ObjectTable objectTable;
	private ObjectView objectView;
	private ObjectTree objectTree;

	/**
	 * 构造对象库编辑界面
	 */
	public DlgObjectRepository(Frame owner, String strProject, String strScript) {
		// Modal with respect to owner.
		super(owner, true);
		setSize(800, 708);
		
		
		Container ctn = getContentPane();
		// With a null layout, each component sits exactly at its setBounds values; buttons at y
		// 642 fit within the 708-pixel height.
		ctn.setLayout(null);

		// 增加对象按钮
		JButton btnAddObject = new JButton(StringManager.getSringById("DlgObjectRepository.button.Add"));
		btnAddObject.setBounds(10, 642, 116, 23);
		btnAddObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SetObjectProperty s = new SetObjectProperty();
				// addClz runs only when SetObjectProperty.undefClass has entries; otherwise the
				// click does nothing.
				if(SetObjectProperty.undefClass.size() > 0) {
					s.addClz();
				}
			}
		});
		ctn.add(btnAddObject);

		// 增加图像对象按钮
		JButton btnAddImageObject = new JButton("增加图像对象");
		btnAddImageObject.setBounds(136, 642, 116, 23);
		btnAddImageObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		ctn.add(btnAddImageObject);

		// 关闭按钮
		JButton btnClose = new JButton(StringManager.getSringById("DlgObjectRepository.button.Close"));
		btnClose.setBounds(666, 642, 116, 23);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button sends a WINDOW_CLOSING event to processWindowEvent, so it goes
				// through the same save step as the title-bar close.
				WindowEvent ev = new WindowEvent(DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING);
				processWindowEvent(ev);
			}
		});
		ctn.add(btnClose);
		
		System.out.println(strScript);
		// 设置对象库的标题
		setTitle(StringManager.getSringById("DlgObjectRepository.Title") + "  " + strScript);

		// 获取对象库的文件名
		String strPath = Manager_Config.getString("WorkspacePath")
				+ strScript.substring(0, strScript.length() - 4);
		// 获取对象库中图像对象的存储路径
		String imagePath = strPath + ".img" + File.separator;
		strFile = strPath + ".xml";
		// 获取对象库
		objectRepository = SetObjectProperty.repository;
		// 创建对象树
		JScrollPane leftScrollPane = new JScrollPane();
		leftScrollPane.setBounds(10, 10, 300, 618);
		ctn.add(leftScrollPane);
		// 创建对象列表和对象图预览
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		rightPanel.setBounds(320, 10, 462, 618);
		ctn.add(rightPanel);
		// 创建对象列表
		JScrollPane righttopScrollPane = new JScrollPane();
		objectTable = new ObjectTable();
		objectView = new ObjectView(imagePath);

		// 创建对象树
		objectTree = new ObjectTree(objectRepository.getElementSet(),
				objectTable, objectView, imagePath);
		leftScrollPane.setViewportView(objectTree.getTree());
		// 加载对象列表
		righttopScrollPane.setViewportView(objectTable.getTable());
		rightPanel.add(righttopScrollPane);
		// 加载对象图
		rightPanel.add(objectView.getLabel());

		// 设置此界面的关闭操作，关闭事件由此类的方法处理
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Enabling window events lets processWindowEvent receive them even though no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		

		// 阻止调整窗口大小
		setResizable(false);
		// 居中
		setLocationRelativeTo(getParent());
		// Because the dialog is modal, setVisible(true) blocks here until the dialog is closed;
		// only then is its content pane added to DetectFrame and repainted.
		setVisible(true);
		DetectFrame.getInstance().getContentPane().add(getContentPane());
		DetectFrame.getInstance().getContentPane().repaint();
		setVisible(false);
	}

	/* 执行关闭窗口的操作 */
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is passed on to super, which then applies DISPOSE_ON_CLOSE; other
		// window events stop here.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// 将表格中的修改更新到对象树，防止表格的修改丢失
			objectTable.stopCellEditing();
			// 如果表格中有修改或对象树中有修改，就保存，否则不保存
			if (objectTable.isChanged() || objectTree.isChanged()) {
				objectRepository.writeToFile(strFile);
			}
			super.processWindowEvent(e);
		}
	}
}
