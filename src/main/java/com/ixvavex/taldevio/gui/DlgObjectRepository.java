/*
 * Modal editor for the object repository XML of one script. The constructor builds the paths by
 * removing the last four characters of project/script, prefixing WorkspacePath, and adding ".xml"
 * or ".img/". It loads the repository and wires a tree, an attribute table and an image view that
 * share its element set and image folder. The constructor makes the dialog visible itself and
 * blocks until the dialog closes. The Close button, the Add button, Escape and the window close
 * box all send WINDOW_CLOSING through processWindowEvent. That method saves changes and refreshes
 * the keyword view before the dialog is disposed.
 */
package com.ixvavex.taldevio.gui;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.autoDetect.action.ObjectTable;
import com.ixvavex.autoDetect.action.ObjectTree;
import com.ixvavex.autoDetect.action.ObjectView;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class DlgObjectRepository extends JDialog {

	private static final long serialVersionUID = 1L;
	private String strFile;
	private ObjectRepository objectRepository;
	private ObjectTable objectTable;
	private ObjectView objectView;
	private ObjectTree objectTree;

	public DlgObjectRepository(Frame owner, String strProject, String strScript) {
		// Modal, so the setVisible(true) at the end of this constructor blocks until the dialog
		// closes.
		super(owner, true);
		this.setSize(new java.awt.Dimension(800, 708));
		final Container ctn = getContentPane();
		ctn.setLayout(null);
		
		JButton btnAddObject = new JButton(StringManager.getSringById("DlgObjectRepository.button.Add"));
		btnAddObject.setBounds(10, 642, 116, 23);
		btnAddObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes this dialog first, so edits are saved, and then starts recording mode 2
				// with all three flags false.
				WindowEvent ev = new WindowEvent(DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING);
				processWindowEvent(ev);
				DlgRecord.getInstance(MainFrame.getInstance()).startRecord(2, false, false, false);
			}
		});
		ctn.add(btnAddObject);

		JButton btnAddImageObject = new JButton("增加图像对象");
		btnAddImageObject.setBounds(136, 642, 116, 23);
		btnAddImageObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Starts image recording while this dialog stays open; the recording panel hides
				// its own owner window.
				DlgImageRecord.getInstance(MainFrame.getInstance()).startRecord("");
			}
		});
		ctn.add(btnAddImageObject);
		
		
		JButton btnClose = new JButton(StringManager.getSringById("DlgObjectRepository.button.Close"));
		btnClose.setBounds(666, 642, 116, 23);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WindowEvent ev = new WindowEvent(DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING);
				processWindowEvent(ev);
			}
		});
		ctn.add(btnClose);
		
		String str = strProject + File.separator + strScript;
		this.setTitle(StringManager.getSringById("DlgObjectRepository.Title") + "  " + str );
		// For project "p" and script "s.abc" this gives WorkspacePath + "p/s", so the files are
		// "p/s.xml" and the folder is "p/s.img/".
		String tmp = Manager_Config.getString("WorkspacePath") + str.substring(0, str.length()-4);
		
		String imagePath = tmp + ".img" + File.separator;
		strFile = tmp + ".xml";
		objectRepository = new ObjectRepository();
		objectRepository.readFromFile(strFile);
		
		JScrollPane leftScrollPane = new JScrollPane();
		leftScrollPane.setBounds(10, 10, 300, 618);
		ctn.add(leftScrollPane);
		
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		rightPanel.setBounds(320, 10, 462, 618);
		ctn.add(rightPanel);
		
		JScrollPane righttopScrollPane = new JScrollPane();
		objectTable = new ObjectTable();
		objectView = new ObjectView(imagePath);
		// The tree holds the element set and pushes the selected object to the table and the image
		// view.
		objectTree = new ObjectTree(objectRepository.getElementSet(),objectTable,objectView,imagePath);
		leftScrollPane.setViewportView(objectTree.getTree());
		righttopScrollPane.setViewportView(objectTable.getTable());
		rightPanel.add(righttopScrollPane);
		rightPanel.add(objectView.getLabel());
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Enables window events so that processWindowEvent receives the closing events sent below.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.setResizable(false);
		this.setLocationRelativeTo(this.getParent());
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				dispatchEvent(new WindowEvent(DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING));			
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.setVisible(true);
	}
	
	protected void processWindowEvent(WindowEvent e){
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			// Commits any cell still being edited, so that its value counts in isChanged and is
			// written.
			objectTable.stopCellEditing();
			if(objectTable.isChanged() || objectTree.isChanged()){
                objectRepository.writeToFile(strFile);
                // The paths come from the script currently selected in OpenScriptPane, not from
                // the constructor arguments.
                String strProject = OpenScriptPane.getProjectOfSelected();
                String strScript = OpenScriptPane.getScriptOfSelected();
                String str = strProject + File.separator + strScript;
                // the editor's text is stored before the rename pass rewrites the file, and read again after it
                BreakpointsTextPane btp = KeywordView.getInstance().getBreakpointsTextPane();
                btp.storeText();
                // The rename pass gets the full path of the script file.
                objectTree.renameObject.enableChange(Manager_Config.getString("WorkspacePath") + str);
                btp.loadText();
                
        		// Reloads the saved repository XML and the restored text into the keyword view.
        		String tmp = Manager_Config.getString("WorkspacePath") + str.substring(0, str.length()-4) + ".xml";
        		KeywordView.getInstance().loadObjectXML(tmp);
        		KeywordView.getInstance().loadText(btp.getText());
			}
		}
		// Runs for every event, so a closing event is disposed only after the save above.
		super.processWindowEvent(e);
	}
}
