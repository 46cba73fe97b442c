/*
 * Always-on-top recording panel whose run method prepares an object repository file and starts an
 * external tool. startRecord runs run on a new thread. run hides the owner window and creates the
 * selected script's XML file if it is missing. It then shows this panel in the bottom-right corner
 * of the screen work area and launches the tool with that file's path. stopRecord, from the
 * toolbar button or the window close box, hides the panel and shows the owner again. The recording
 * flag stops a second thread from starting until stopRecord clears it.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class DlgImageRecord extends JDialog implements Runnable{
	private static final long serialVersionUID = 1L;

	private static DlgImageRecord self = null; 
	public static DlgImageRecord getInstance(Frame owner) {
		if (self == null) {
			self =  new DlgImageRecord(owner);
		}
		return self;
	}
	/**
	 * Set by startRecord and cleared only by stopRecord.
	 */
	private boolean recording;
	private JTextArea textArea = new JTextArea();
	private DlgImageRecord() {
		init();
	}

	private DlgImageRecord(Frame owner) {
		super(owner);
		init();
	}
	
	private void init() {
		this.setTitle(StringManager.getSringById("DlgRecord.Title"));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		JButton btn = new JButton(new ImageIcon(Manager_Config.getString("ResourcePath") + "StopRecord.gif"));
		btn.setToolTipText(StringManager.getSringById("DlgRecord.StopRecord"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopRecord();
			}
		});
		toolBar.add(btn);

		textArea.setEditable(false);
		
		Container cnt = getContentPane();
		cnt.setLayout(new BorderLayout());
		cnt.add(toolBar, BorderLayout.NORTH);
		cnt.add(new JScrollPane(textArea), BorderLayout.CENTER);

		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		Rectangle rc = gc.getBounds();
		// Removes the screen insets so the panel sits inside the work area. For a 1920x1080 screen
		// with a 40-pixel bottom inset, rc is 1920x1040 and the panel goes to (1320, 690).
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		rc.x += insets.left;
		rc.y += insets.top;
		rc.width -= (insets.left + insets.right);
		rc.height -= (insets.top + insets.bottom);

		int iWidth = 600;
		int iHeight = 350;

		setBounds(rc.x + rc.width - iWidth,
				rc.y + rc.height - iHeight,
				iWidth, iHeight);

		// The close box does nothing by itself; the listener added in run routes it to stopRecord.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setAlwaysOnTop(true);
		setVisible(false);
	}

	/**
	 * Runs on the thread started by startRecord, not the event dispatch thread.
	 */
	public void run() {
		textArea.setText("");
		final Container ctnParent = getParent();
		ctnParent.setVisible(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stopRecord();
			}
		});
		String strScript = OpenScriptPane.getScriptOfSelected();
		// Drops the last four characters of the script name (an extension with its dot), so
		// "case1.abc" becomes "case1" and the file is "case1.xml".
		String strTmp = strScript.substring(0, strScript.length()-4);
		
		// WorkspacePath is joined without a separator, so it must end with one.
		String strFile = Manager_Config.getString("WorkspacePath") + 
				OpenScriptPane.getProjectOfSelected() + File.separator + strTmp + ".xml";
		System.out.println(strFile);
		File pFile = new File(strFile);
		// A new file gets an XML declaration and an empty ObjectRepository root.
		if(pFile.exists() == false){
			try {
				pFile.createNewFile();
				FileOutputStream out = new FileOutputStream(pFile);
				String xmlStartStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				xmlStartStr += "<ObjectRepository/>";
				out.write(xmlStartStr.getBytes());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setVisible(true);
		
		Runtime rn = Runtime.getRuntime(); 
		Process p = null;
		try {
			// The tool is looked up in the working directory and gets the XML path as its only
			// argument. Its process is not waited on, and a launch failure only prints a message.
			String tmpPath = System.getProperty("user.dir")+ File.separator +"DemoUI.exe";
			p = rn.exec(new String[] { tmpPath, strFile });
		}
		catch( Exception e) {
			System.out.println("Error exec!");
		}		
	}

	public void startRecord( String path ) {
		// Starts a new run thread only while no recording is active.
		if( recording == false ) {
			recording = true;

			new Thread(this).start();
		}
	}

	public void stopRecord() {
		recording = false;
		setVisible(false);
		Container ctnParent = getParent();
		ctnParent.setVisible(true);
	}
}
