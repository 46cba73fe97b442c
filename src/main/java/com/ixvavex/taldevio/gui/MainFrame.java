/*
 * Builds the main application window as a lazily created singleton. The constructor restores the
 * saved window bounds, then builds the menu bar, the toolbar and the split-pane layout. It then
 * either reloads the saved project tree and open scripts or, when WorkMode is not Normal, opens
 * the command-line scripts and runs them on a background thread. Menu items and toolbar buttons
 * are registered with Manager_MenuItem under string keys so their enabled state can be switched
 * together, and a toolbar button shares its key, icon name and action class with the matching menu
 * item. Window bounds and divider positions round-trip through Manager_Config as space-separated
 * strings: the constructor and initPane parse them, and processWindowEvent writes them when a
 * close is confirmed.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_About;
import com.ixvavex.taldevio.action.ActionMenuItem_ApplyLicense;
import com.ixvavex.taldevio.action.ActionMenuItem_CallScript;
import com.ixvavex.taldevio.action.ActionMenuItem_ChangeWorkspace;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckDatabase;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckExcelFile;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckFileText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckMessageBox;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckProperty;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRectText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRegex;
import com.ixvavex.taldevio.action.ActionMenuItem_Close;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseAll;
import com.ixvavex.taldevio.action.ActionMenuItem_CompleteWord;
import com.ixvavex.taldevio.action.ActionMenuItem_Copy;
import com.ixvavex.taldevio.action.ActionMenuItem_CurrentRun;
import com.ixvavex.taldevio.action.ActionMenuItem_Cut;
import com.ixvavex.taldevio.action.ActionMenuItem_FindNext;
import com.ixvavex.taldevio.action.ActionMenuItem_FindReplace;
import com.ixvavex.taldevio.action.ActionMenuItem_Help;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportLicense;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportProject;
import com.ixvavex.taldevio.action.ActionMenuItem_ImportScript;
import com.ixvavex.taldevio.action.ActionMenuItem_LogView;
import com.ixvavex.taldevio.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.taldevio.action.ActionMenuItem_NewProject;
import com.ixvavex.taldevio.action.ActionMenuItem_NewScript;
import com.ixvavex.taldevio.action.ActionMenuItem_ObjectRepository;
import com.ixvavex.taldevio.action.ActionMenuItem_ObjectView;
import com.ixvavex.taldevio.action.ActionMenuItem_Paste;
import com.ixvavex.taldevio.action.ActionMenuItem_PrintToOutput;
import com.ixvavex.taldevio.action.ActionMenuItem_Redo;
import com.ixvavex.taldevio.action.ActionMenuItem_Resume;
import com.ixvavex.taldevio.action.ActionMenuItem_RunProgram;
import com.ixvavex.taldevio.action.ActionMenuItem_Save;
import com.ixvavex.taldevio.action.ActionMenuItem_SaveAs;
import com.ixvavex.taldevio.action.ActionMenuItem_ScanJdkJre;
import com.ixvavex.taldevio.action.ActionMenuItem_SetFontSize;
import com.ixvavex.taldevio.action.ActionMenuItem_SetLanguage;
import com.ixvavex.taldevio.action.ActionMenuItem_SetNetLicenseMode;
import com.ixvavex.taldevio.action.ActionMenuItem_SetQTApplication;
import com.ixvavex.taldevio.action.ActionMenuItem_SetRecoder;
import com.ixvavex.taldevio.action.ActionMenuItem_SetShowRecordOption;
import com.ixvavex.taldevio.action.ActionMenuItem_SetSystemSetting;
import com.ixvavex.taldevio.action.ActionMenuItem_StartDebug;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRecord;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRun;
import com.ixvavex.taldevio.action.ActionMenuItem_StepInto;
import com.ixvavex.taldevio.action.ActionMenuItem_StepOver;
import com.ixvavex.taldevio.action.ActionMenuItem_StepReturn;
import com.ixvavex.taldevio.action.ActionMenuItem_StopDebug;
import com.ixvavex.taldevio.action.ActionMenuItem_StopRun;
import com.ixvavex.taldevio.action.ActionMenuItem_Undo;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Extends JFrame so that processWindowEvent can be overridden to intercept a close request before
 * JFrame's EXIT_ON_CLOSE handling runs.
 */
public class MainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Root panel with a 5-pixel empty border. Its BorderLayout puts the toolbar at NORTH, and
	 * paneLR goes to CENTER because it is added without a constraint.
	 */
	private JPanel contentPane = new JPanel();

	/**
	 * Read once when the frame is created and joined directly to icon file names. A value of res/
	 * gives res/Save.gif, so the configured path must carry its own trailing separator.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");

	/**
	 * Installed by initMenuBar and filled by the initMenu methods, so the menus appear left to
	 * right in their call order.
	 */
	private JMenuBar menuBar = new JMenuBar();

	/**
	 * Read-only text area shown in the first tab of paneRightBottom. setTextToOutput replaces its
	 * whole text, and the right-click Clear item empties it.
	 */
	private JTextArea taOutput = new JTextArea();

	/**
	 * Holds Output at index 0 and the parameter table at index 1. setTextToOutput selects index 0,
	 * so it depends on initPane adding the tabs in that order.
	 */
	private JTabbedPane paneRightBottom;

	/**
	 * The divider positions of these three panes are saved together on close as one string and
	 * read back in initPane. adjustLayout also clicks the one-touch buttons of paneLR and paneTB2.
	 */
	private JSplitPane paneLR;
	private JSplitPane paneTB1;
	private JSplitPane paneTB2;

	/**
	 * The single instance. getInstance assigns it only after the constructor has returned, and
	 * CmdRunScript reads it directly rather than through getInstance.
	 */
	private static MainFrame self;

	// 单例模式
	public static MainFrame getInstance()
	{
		// The first call runs the whole constructor, including starting the command-line run
		// thread; later calls return the same frame.
		if (self == null)
			self = new MainFrame();

		return self;
	}

	private MainFrame()
	{
		// Window listeners are called from super.processWindowEvent, which the override below
		// reaches only after the user confirms the exit. The driver is therefore shut down just
		// before JFrame carries out EXIT_ON_CLOSE, and never on a cancelled close.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// 关闭窗口时退出webdriver(关闭浏览器和进程)
				ARChromeDriver.exitDriver();
			}
		}
		);

		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		// use custom icon on JTree
		ImageIcon collapsedIcon = new ImageIcon(resPath + "Collapsed.gif");
		// These go into the UI defaults before initPane fetches the project tree, so tree UIs
		// installed after this point use these expand and collapse icons.
		ImageIcon expandedIcon = new ImageIcon(resPath + "Expanded.gif");
		UIManager.put("Tree.collapsedIcon", collapsedIcon);
		UIManager.put("Tree.expandedIcon", expandedIcon);

		// set title
		setTitle();
		// Toolkit loads the image lazily, so a missing file gives no error here and the frame
		// simply shows no custom icon.
		setIconImage(Toolkit.getDefaultToolkit().getImage(resPath + "TaldeVio.gif"));

		// set window location
		String location = Manager_Config.getString("Location");
		// Stays true unless a saved Location parses completely; only then are the default size and
		// centering below skipped.
		boolean bRelativeTo = true;
		if (location != null)
		{
			// Expects five tokens: x, y, width, height and a state word, e.g. 120 80 1024 700
			// NORMAL. Any other token count keeps the default placement.
			String[] array = location.split(" ");
			if (array.length == 5)
			{
				try
				{
					// All four numbers are parsed before setBounds is entered, so a bad token
					// throws before any bound is applied and bRelativeTo stays true.
					setBounds(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]),
							Integer.parseInt(array[3]));
					// Any state word other than MAXIMIZED_BOTH leaves the frame at the saved
					// bounds. Because setBounds runs before maximizing, leaving the maximized
					// state later returns the window to those saved bounds.
					if (array[4].equals("MAXIMIZED_BOTH"))
					{
						setExtendedState(JFrame.MAXIMIZED_BOTH);
					}
					bRelativeTo = false;
				}
				catch (NumberFormatException e)
				{
					// A parse failure only prints the stack trace; startup goes on with the
					// default size and centering.
					e.printStackTrace();
				}
			}

		}
		// A saved size smaller than 800 by 600 is grown to that minimum here, because raising a
		// window's minimum size enlarges a smaller window.
		setMinimumSize(new Dimension(800, 600));
		if (bRelativeTo)
		{
			// Fallback when no usable Location exists: the default size, centered on the screen.
			setSize(800, 600);
			setLocationRelativeTo(null);
		}

		// init all component
		initMenuBar();
		// The menus and toolbar must exist, with their keys registered in Manager_MenuItem, before
		// the enable calls below name those keys.
		initToolBar();
		initPane();

		// With this close operation, JFrame ends the process once a WINDOW_CLOSING event reaches
		// super.processWindowEvent, so the override below decides whether the application exits.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Keeps window events delivered to processWindowEvent, the override that gates closing and
		// saving.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// enable "NewProject" "ImportProject", "ChangeWorkspace", the others inversely
		String[] items = { "NewProject", "ImportProject", "ChangeWorkspace" };
		// Starting state before any workspace content is loaded: these three keys are passed with
		// true to Manager_MenuItem.enableThese_OthersInverse. Command-line mode passes a longer
		// list the same way below.
		Manager_MenuItem.enableThese_OthersInverse(items, true);

		// Any WorkMode other than Normal is handled as a command-line run. The scripts in
		// Manager_Config.cmd_ScriptArray are opened from project cmd_Project and executed without
		// user input.
		if (!(Manager_Config.getString("WorkMode").equals("Normal")))
		{
			// open the command line scripts in the tabbedpane
			for (int i = 0; i < Manager_Config.cmd_ScriptArray.length; i++)
			{
				OpenScriptPane.addScript(Manager_Config.cmd_Project, Manager_Config.cmd_ScriptArray[i]);
			}
			// Shows the first of the scripts just opened.
			OpenScriptPane.setSelectedIndex(0);

			// enable those needed
			String[] menuItems =
					{ "Save", "Close", "CloseAll", "Undo", "Redo", "FindReplace", "FindNext",
							"Cut", "Copy", "Paste", "CompleteWord", "CallScript", "CheckProperty",
							"CheckDatabase", "CheckMessageBox", "CheckRectText", "CheckFileText",
							"CheckExcelFile", "CheckRegex", "LoopParameterTable", "PrintToOutput",
							"ObjectRepository", "StartRecord",
							"ParameterTablePanel.InsertFirstColumn",
							"ParameterTablePanel.InsertLastColumn",
							"ParameterTablePanel.DeleteFirstColumn",
							"ParameterTablePanel.DeleteLastColumn",
							"ParameterTablePanel.InsertFirstRow",
							"ParameterTablePanel.InsertLastRow",
							"ParameterTablePanel.DeleteFirstRow",
							"ParameterTablePanel.DeleteLastRow",
							"ParameterTablePanel.SortByAscent",
							"ParameterTablePanel.SortByDescent", "ParameterTablePanel.Reload" };
			// Enables the editing, checking, recording and parameter-table actions needed for the
			// opened scripts. The run keys are not in this list.
			Manager_MenuItem.enableThese_OthersInverse(menuItems, true);

			// run
			Manager_Config.runningAR = new Thread(new CmdRunScript());
			// The thread is kept in Manager_Config.runningAR as the running-run marker, and
			// CmdRunScript resets it to null when finished. It starts before this constructor
			// returns, so before getInstance has assigned self.
			Manager_Config.runningAR.start();
		}
		else
		{
			// Normal mode restores the saved project tree and reopens the scripts that were open.
			// processWindowEvent writes both back on a confirmed close.
			ProjectTree.readFromFile();

			OpenScriptPane.readFromFile();
		}
	}

	/**
	 * Handles WINDOW_CLOSING only. Every other window event returns without reaching super, so
	 * window listeners and JFrame's own handling see only the closing event, and only after it is
	 * confirmed.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Cancel, or dismissing the dialog, returns without calling super, so the window stays
			// open and nothing is saved.
			if (JOptionPane.showConfirmDialog(this,	StringManager.getSringById("ask when exit"), StringManager.getSringById("prompt.question"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;

			// logout
			JniService.getInstance().logout();

			// save SplitPane location
			int splitLR = paneLR.getDividerLocation();
			// Saved in the order LR TB1 TB2, e.g. 220 260 360, which is the order initPane parses.
			int splitTB1 = paneTB1.getDividerLocation();
			int splitTB2 = paneTB2.getDividerLocation();
			Manager_Config.putString("SplitPane", splitLR + " " + splitTB1 + " " + splitTB2);

			// A maximized frame is first returned to its normal state so that getBounds below
			// gives the restored bounds instead of the full-screen ones; bMax keeps the maximized
			// fact for the saved string.
			boolean bMax;
			if ((getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
			{
				setExtendedState(JFrame.NORMAL);
				bMax = true;
			}
			else
			{
				bMax = false;
			}

			// save Window location
			Rectangle rc = getBounds();
			// Example saved value: 100 60 1024 700 MAXIMIZED_BOTH, which the constructor splits
			// into exactly five tokens.
			if (bMax)
				Manager_Config.putString("Location", rc.x + " " + rc.y + " " + rc.width + " "
						+ rc.height + " " + "MAXIMIZED_BOTH");
			else
				Manager_Config.putString("Location", rc.x + " " + rc.y + " " + rc.width + " "
						+ rc.height + " " + "NORMAL");

			// Only Normal mode calls writeToFile and writes the project tree and open scripts. In
			// command-line mode the Location and SplitPane values put above are not followed by a
			// writeToFile here.
			if (Manager_Config.getString("WorkMode").equals("Normal"))
			{
				// write file
				Manager_Config.writeToFile();
				ProjectTree.writeToFile();
				OpenScriptPane.writeToFile();
			}

			// exit
			super.processWindowEvent(e);
		}
	}

	/**
	 * Builds the File menu. Each item gets a label from StringManager, an icon named after its
	 * key, an action object and a registration under that key. The Recent Files submenu and Exit
	 * are exceptions: the submenu is handed to Manager_MenuItem, and Exit is not registered.
	 */
	private void initMenuFile()
	{
		JMenu mnFile = new JMenu(StringManager.getSringById("MainFrame.Menubar.File"));
		menuBar.add(mnFile);

		// new
		JMenu mnNew = new JMenu(StringManager.getSringById("MainFrame.Menubar.File.New"));
		mnFile.add(mnNew);

		ImageIcon iconNewProject = new ImageIcon(resPath + "NewProject.gif");
		JMenuItem mntmNewProject =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.New.Project"),
						iconNewProject);
		mntmNewProject.addActionListener(new ActionMenuItem_NewProject());
		mnNew.add(mntmNewProject);
		Manager_MenuItem.AddItem("NewProject", mntmNewProject);

		ImageIcon iconNewScript = new ImageIcon(resPath + "NewScript.gif");
		JMenuItem mntmNewScript =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.New.Script"),
						iconNewScript);
		mntmNewScript.addActionListener(new ActionMenuItem_NewScript());
		mnNew.add(mntmNewScript);
		Manager_MenuItem.AddItem("NewScript", mntmNewScript);

		// import
		JMenu mnImport = new JMenu(StringManager.getSringById("MainFrame.Menubar.File.Import"));
		mnFile.add(mnImport);

		ImageIcon iconImportProject = new ImageIcon(resPath + "ImportProject.gif");
		JMenuItem mntmImportProject =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Import.Project"),
						iconImportProject);
		mntmImportProject.addActionListener(new ActionMenuItem_ImportProject());
		mnImport.add(mntmImportProject);
		Manager_MenuItem.AddItem("ImportProject", mntmImportProject);

		ImageIcon iconImportScript = new ImageIcon(resPath + "ImportScript.gif");
		JMenuItem mntmImportScript =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Import.Script"),
						iconImportScript);
		mntmImportScript.addActionListener(new ActionMenuItem_ImportScript());
		mnImport.add(mntmImportScript);
		Manager_MenuItem.AddItem("ImportScript", mntmImportScript);

		// run program
		ImageIcon iconRunProgram = new ImageIcon(resPath + "RunProgram.gif");
		JMenuItem mntmRunProgram =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.RunProgram"),
						iconRunProgram);
		// Ctrl+R triggers RunProgram, and Save below uses Ctrl+S; Save As, Close, Close All and
		// Change Workspace have no accelerator.
		mntmRunProgram.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
		mntmRunProgram.addActionListener(new ActionMenuItem_RunProgram());
		mnFile.add(mntmRunProgram);
		Manager_MenuItem.AddItem("RunProgram", mntmRunProgram);

		// Save
		ImageIcon iconSave = new ImageIcon(resPath + "Save.gif");
		JMenuItem mntmSave =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Save"), iconSave);
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		mntmSave.addActionListener(new ActionMenuItem_Save());
		mnFile.add(mntmSave);
		Manager_MenuItem.AddItem("Save", mntmSave);

		// Save As
		ImageIcon iconSaveAs = new ImageIcon(resPath + "SaveAs.gif");
		JMenuItem mntmSaveAs =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.SaveAs"),
						iconSaveAs);
		mntmSaveAs.addActionListener(new ActionMenuItem_SaveAs());
		mnFile.add(mntmSaveAs);
		Manager_MenuItem.AddItem("SaveAs", mntmSaveAs);

		// close
		JMenuItem mntmClose =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Close"));
		mntmClose.addActionListener(new ActionMenuItem_Close());
		mnFile.add(mntmClose);
		Manager_MenuItem.AddItem("Close", mntmClose);

		// close all
		JMenuItem mntmCloseAll =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.CloseAll"));
		mntmCloseAll.addActionListener(new ActionMenuItem_CloseAll());
		mnFile.add(mntmCloseAll);
		Manager_MenuItem.AddItem("CloseAll", mntmCloseAll);

		// separater
		mnFile.addSeparator();

		// ChangeWorkspace
		JMenuItem mntmChangeWorkspace =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.ChangeWorkspace"));
		mntmChangeWorkspace.addActionListener(new ActionMenuItem_ChangeWorkspace());
		mnFile.add(mntmChangeWorkspace);
		Manager_MenuItem.AddItem("ChangeWorkspace", mntmChangeWorkspace);

		// separater
		mnFile.addSeparator();

		JMenu mnRecentFiles =
				new JMenu(StringManager.getSringById("MainFrame.Menubar.File.RecentFiles"));
		mnFile.add(mnRecentFiles);
		// The submenu is created empty here and handed to Manager_MenuItem.setMenu_RecentFiles.
		Manager_MenuItem.setMenu_RecentFiles(mnRecentFiles);

		JMenuItem mntmExit =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.File.Exit"));
		// Exit posts nothing to the event queue; it calls processWindowEvent directly with a
		// synthetic closing event. The menu item therefore goes through the same confirm, save and
		// exit path as the window's close button.
		mntmExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WindowEvent ev = new WindowEvent(MainFrame.this, WindowEvent.WINDOW_CLOSING);
				processWindowEvent(ev);
			}
		});
		mnFile.add(mntmExit);
	}

	/**
	 * Builds the Edit menu in four groups split by separators: undo and redo, find, clipboard,
	 * then word completion and the script-insertion and check actions. Every item is registered
	 * under its key so that the constructor's enable lists can name it.
	 */
	private void initMenuEdit()
	{
		JMenu mnEdit = new JMenu(StringManager.getSringById("MainFrame.Menubar.Edit"));
		menuBar.add(mnEdit);

		// undo
		ImageIcon iconUndo = new ImageIcon(resPath + "Undo.gif");
		JMenuItem mntmUndo =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Undo"), iconUndo);
		// The accelerators in this menu are Ctrl+Z, Ctrl+Y, Ctrl+F, F3, Ctrl+X, Ctrl+C and Ctrl+V.
		// The items from CompleteWord onward have none and are reached through the menu or the
		// toolbar.
		mntmUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		mntmUndo.addActionListener(new ActionMenuItem_Undo());
		mnEdit.add(mntmUndo);
		Manager_MenuItem.AddItem("Undo", mntmUndo);

		// redo
		ImageIcon iconRedo = new ImageIcon(resPath + "Redo.gif");
		JMenuItem mntmRedo =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Redo"), iconRedo);
		mntmRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
		mntmRedo.addActionListener(new ActionMenuItem_Redo());
		mnEdit.add(mntmRedo);
		Manager_MenuItem.AddItem("Redo", mntmRedo);

		// separater
		mnEdit.addSeparator();

		// find replace
		ImageIcon iconFindReplace = new ImageIcon(resPath + "FindReplace.gif");
		JMenuItem mntmFindReplace =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.FindReplace"),
						iconFindReplace);
		mntmFindReplace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
		mntmFindReplace.addActionListener(new ActionMenuItem_FindReplace());
		mnEdit.add(mntmFindReplace);
		Manager_MenuItem.AddItem("FindReplace", mntmFindReplace);

		// find next
		ImageIcon iconFindNext = new ImageIcon(resPath + "FindNext.gif");
		JMenuItem mntmFindNext =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.FindNext"),
						iconFindNext);
		mntmFindNext.setAccelerator(KeyStroke.getKeyStroke("F3"));
		mntmFindNext.addActionListener(new ActionMenuItem_FindNext());
		mnEdit.add(mntmFindNext);
		Manager_MenuItem.AddItem("FindNext", mntmFindNext);

		// separater
		mnEdit.addSeparator();

		// cut
		ImageIcon iconCut = new ImageIcon(resPath + "Cut.gif");
		JMenuItem mntmCut =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Cut"), iconCut);
		mntmCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		mntmCut.addActionListener(new ActionMenuItem_Cut());
		mnEdit.add(mntmCut);
		Manager_MenuItem.AddItem("Cut", mntmCut);

		// copy
		ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
		JMenuItem mntmCopy =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Copy"), iconCopy);
		mntmCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		mntmCopy.addActionListener(new ActionMenuItem_Copy());
		mnEdit.add(mntmCopy);
		Manager_MenuItem.AddItem("Copy", mntmCopy);

		// paste
		ImageIcon iconPaste = new ImageIcon(resPath + "Paste.gif");
		JMenuItem mntmPaste =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.Paste"), iconPaste);
		mntmPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		mntmPaste.addActionListener(new ActionMenuItem_Paste());
		mnEdit.add(mntmPaste);
		Manager_MenuItem.AddItem("Paste", mntmPaste);

		// separater
		mnEdit.addSeparator();

		// completeWord
		ImageIcon iconCompleteWord = new ImageIcon(resPath + "CompleteWord.gif");
		JMenuItem mntmCompleteWord =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CompleteWord"),
						iconCompleteWord);
		mntmCompleteWord.addActionListener(new ActionMenuItem_CompleteWord());
		mnEdit.add(mntmCompleteWord);
		Manager_MenuItem.AddItem("CompleteWord", mntmCompleteWord);

		// callScript
		ImageIcon iconCallScript = new ImageIcon(resPath + "CallScript.gif");
		JMenuItem mntmCallScript =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CallScript"),
						iconCallScript);
		mntmCallScript.addActionListener(new ActionMenuItem_CallScript());
		mnEdit.add(mntmCallScript);
		Manager_MenuItem.AddItem("CallScript", mntmCallScript);

		// checkProperty
		ImageIcon iconCheckProperty = new ImageIcon(resPath + "CheckProperty.gif");
		JMenuItem mntmCheckProperty =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckProperty"),
						iconCheckProperty);
		mntmCheckProperty.addActionListener(new ActionMenuItem_CheckProperty());
		mnEdit.add(mntmCheckProperty);
		Manager_MenuItem.AddItem("CheckProperty", mntmCheckProperty);

		// checkDatabase
		ImageIcon iconCheckDatabase = new ImageIcon(resPath + "CheckDatabase.gif");
		JMenuItem mntmCheckDatabase =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckDatabase"),
						iconCheckDatabase);
		mntmCheckDatabase.addActionListener(new ActionMenuItem_CheckDatabase());
		mnEdit.add(mntmCheckDatabase);
		Manager_MenuItem.AddItem("CheckDatabase", mntmCheckDatabase);

		// checkMessageBox
		ImageIcon iconCheckMessageBox = new ImageIcon(resPath + "CheckMessageBox.gif");
		JMenuItem mntmCheckMessageBox =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckMessageBox"),
						iconCheckMessageBox);
		mntmCheckMessageBox.addActionListener(new ActionMenuItem_CheckMessageBox());
		mnEdit.add(mntmCheckMessageBox);
		Manager_MenuItem.AddItem("CheckMessageBox", mntmCheckMessageBox);

		// checkRectText
		ImageIcon iconCheckRectText = new ImageIcon(resPath + "CheckRectText.gif");
		JMenuItem mntmCheckRectText =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckRectText"),
						iconCheckRectText);
		mntmCheckRectText.addActionListener(new ActionMenuItem_CheckRectText());
		mnEdit.add(mntmCheckRectText);
		Manager_MenuItem.AddItem("CheckRectText", mntmCheckRectText);

		// checkFileText
		ImageIcon iconCheckFileText = new ImageIcon(resPath + "CheckFileText.gif");
		JMenuItem mntmCheckFileText =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckFileText"),
						iconCheckFileText);
		mntmCheckFileText.addActionListener(new ActionMenuItem_CheckFileText());
		mnEdit.add(mntmCheckFileText);
		Manager_MenuItem.AddItem("CheckFileText", mntmCheckFileText);

		// checkExcelFile
		ImageIcon iconCheckExcelFile = new ImageIcon(resPath + "CheckExcelFile.gif");
		JMenuItem mntmCheckExcelFile =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckExcelFile"),
						iconCheckExcelFile);
		mntmCheckExcelFile.addActionListener(new ActionMenuItem_CheckExcelFile());
		mnEdit.add(mntmCheckExcelFile);
		Manager_MenuItem.AddItem("CheckExcelFile", mntmCheckExcelFile);

		// checkRegex
		ImageIcon iconCheckRegex = new ImageIcon(resPath + "CheckRegex.gif");
		JMenuItem mntmCheckRegex =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.CheckRegex"),
						iconCheckRegex);
		mntmCheckRegex.addActionListener(new ActionMenuItem_CheckRegex());
		mnEdit.add(mntmCheckRegex);
		Manager_MenuItem.AddItem("CheckRegex", mntmCheckRegex);

		// loopParameterTable
		ImageIcon iconLoopParameterTable = new ImageIcon(resPath + "LoopParameterTable.gif");
		JMenuItem mntmLoopParameterTable =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Edit.LoopParameterTable"),
						iconLoopParameterTable);
		mntmLoopParameterTable.addActionListener(new ActionMenuItem_LoopParameterTable());
		mnEdit.add(mntmLoopParameterTable);
		Manager_MenuItem.AddItem("LoopParameterTable", mntmLoopParameterTable);

		// print to output
		ImageIcon iconPrintToOutput = new ImageIcon(resPath + "PrintToOutput.gif");
		JMenuItem mntmPrintToOutput =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.PrintToOutput"),
						iconPrintToOutput);
		mntmPrintToOutput.addActionListener(new ActionMenuItem_PrintToOutput());
		mnEdit.add(mntmPrintToOutput);
		Manager_MenuItem.AddItem("PrintToOutput", mntmPrintToOutput);

		// object repository
		ImageIcon iconObjectRepository = new ImageIcon(resPath + "ObjectRepository.gif");
		JMenuItem mntmObjectRepository =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Edit.ObjectRepository"),
						iconObjectRepository);
		mntmObjectRepository.addActionListener(new ActionMenuItem_ObjectRepository());
		mnEdit.add(mntmObjectRepository);
		Manager_MenuItem.AddItem("ObjectRepository", mntmObjectRepository);

	}

	/**
	 * Record menu with a single registered item; the toolbar's StartRecord button uses the same
	 * key and action class.
	 */
	private void initMenuRecord()
	{
		JMenu mnRecord = new JMenu(StringManager.getSringById("MainFrame.Menubar.Record"));
		menuBar.add(mnRecord);

		// start record
		ImageIcon iconStartRecord = new ImageIcon(resPath + "StartRecord.gif");
		JMenuItem mntmStartRecord =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Record.StartRecord"),
						iconStartRecord);
		mntmStartRecord.addActionListener(new ActionMenuItem_StartRecord());
		mnRecord.add(mntmStartRecord);
		Manager_MenuItem.AddItem("StartRecord", mntmStartRecord);
	}

	/**
	 * The Run menu items have no accelerators. Their keys match the toolbar's StartRun, CurrentRun
	 * and StopRun buttons, each with its own action instance.
	 */
	private void initMenuRun()
	{
		JMenu mnRun = new JMenu(StringManager.getSringById("MainFrame.Menubar.Run"));
		menuBar.add(mnRun);

		// start run
		ImageIcon iconStartRun = new ImageIcon(resPath + "StartRun.gif");
		JMenuItem mntmStartRun =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Run.StartRun"),
						iconStartRun);
		mntmStartRun.addActionListener(new ActionMenuItem_StartRun());
		mnRun.add(mntmStartRun);
		Manager_MenuItem.AddItem("StartRun", mntmStartRun);

		// current run
		ImageIcon iconCurrentRun = new ImageIcon(resPath + "CurrentRun.gif");
		JMenuItem mntmCurrentRun =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Run.CurrentRun"),
						iconCurrentRun);
		mntmCurrentRun.addActionListener(new ActionMenuItem_CurrentRun());
		mnRun.add(mntmCurrentRun);
		Manager_MenuItem.AddItem("CurrentRun", mntmCurrentRun);

		// stop run
		ImageIcon iconStopRun = new ImageIcon(resPath + "StopRun.gif");
		JMenuItem mntmStopRun =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Run.StopRun"),
						iconStopRun);
		mntmStopRun.addActionListener(new ActionMenuItem_StopRun());
		mnRun.add(mntmStopRun);
		Manager_MenuItem.AddItem("StopRun", mntmStopRun);
	}

	/**
	 * Builds a Debug menu whose accelerators are F11 to start, F8 to resume and Ctrl+F2 to stop,
	 * with F5, F6 and F7 for stepping into, over and out. Each item is registered under its key.
	 */
	private void initMenuDebug()
	{
		JMenu mnDebug = new JMenu(StringManager.getSringById("MainFrame.Menubar.Debug"));
		menuBar.add(mnDebug);

		// start debug
		ImageIcon iconStartDebug = new ImageIcon(resPath + "StartDebug.gif");
		JMenuItem mntmStartDebug =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StartDebug"),
						iconStartDebug);
		mntmStartDebug.setAccelerator(KeyStroke.getKeyStroke("F11"));
		mntmStartDebug.addActionListener(new ActionMenuItem_StartDebug());
		mnDebug.add(mntmStartDebug);
		Manager_MenuItem.AddItem("StartDebug", mntmStartDebug);

		// resume
		ImageIcon iconResume = new ImageIcon(resPath + "Resume.gif");
		JMenuItem mntmResume =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.Resume"),
						iconResume);
		mntmResume.setAccelerator(KeyStroke.getKeyStroke("F8"));
		mntmResume.addActionListener(new ActionMenuItem_Resume());
		mnDebug.add(mntmResume);
		Manager_MenuItem.AddItem("Resume", mntmResume);

		// stop debug
		ImageIcon iconStopDebug = new ImageIcon(resPath + "StopDebug.gif");
		JMenuItem mntmStopDebug =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StopDebug"),
						iconStopDebug);
		mntmStopDebug.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK));
		mntmStopDebug.addActionListener(new ActionMenuItem_StopDebug());
		mnDebug.add(mntmStopDebug);
		Manager_MenuItem.AddItem("StopDebug", mntmStopDebug);

		// step into
		ImageIcon iconStepInto = new ImageIcon(resPath + "StepInto.gif");
		JMenuItem mntmStepInto =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepInto"),
						iconStepInto);
		mntmStepInto.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		mntmStepInto.addActionListener(new ActionMenuItem_StepInto());
		mnDebug.add(mntmStepInto);
		Manager_MenuItem.AddItem("StepInto", mntmStepInto);

		// step over
		ImageIcon iconStepOver = new ImageIcon(resPath + "StepOver.gif");
		JMenuItem mntmStepOver =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepOver"),
						iconStepOver);
		mntmStepOver.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
		mntmStepOver.addActionListener(new ActionMenuItem_StepOver());
		mnDebug.add(mntmStepOver);
		Manager_MenuItem.AddItem("StepOver", mntmStepOver);

		// step return
		ImageIcon iconStepReturn = new ImageIcon(resPath + "StepReturn.gif");
		JMenuItem mntmStepReturn =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Debug.StepReturn"),
						iconStepReturn);
		mntmStepReturn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		mntmStepReturn.addActionListener(new ActionMenuItem_StepReturn());
		mnDebug.add(mntmStepReturn);
		Manager_MenuItem.AddItem("StepReturn", mntmStepReturn);
	}

	/**
	 * None of the Settings items is registered with Manager_MenuItem, so the constructor's enable
	 * lists do not touch them. Their initial checked states come from Manager_Config or from the
	 * file system.
	 */
	private void initMenuSettings()
	{
		JMenu mnSettings = new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings"));
		menuBar.add(mnSettings);
		
		// set system settings
		JMenuItem mnSystemSetting = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.System"));
		mnSettings.add(mnSystemSetting);
		mnSystemSetting.addActionListener(new ActionMenuItem_SetSystemSetting());
		
		// set recoder options
		JMenuItem mntSetRecoderOption = new JMenuItem(StringManager.getSringById("option.recoder"));
		mnSettings.add(mntSetRecoderOption);
		mntSetRecoderOption.addActionListener(new ActionMenuItem_SetRecoder());

		// set language
		JMenu mnLanguage =
				new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings.Language"));
		mnSettings.add(mnLanguage);

		// The ButtonGroup keeps at most one language selected. The item whose code equals the
		// Language value exactly, e.g. en_US, starts selected; if no code matches, none does.
		ButtonGroup btnGroup = new ButtonGroup();
		String langId = Manager_Config.getString("Language");
		// zh_CN
		JRadioButtonMenuItem mntm_zh_CN =
				new JRadioButtonMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_CN"),
						langId.equals("zh_CN"));
		// An ItemListener also fires on deselection, so switching languages notifies both the
		// previous item's and the new item's ActionMenuItem_SetLanguage.
		mntm_zh_CN.addItemListener(new ActionMenuItem_SetLanguage("zh_CN"));
		mnLanguage.add(mntm_zh_CN);
		btnGroup.add(mntm_zh_CN);

		// zh_TW
		JRadioButtonMenuItem mntm_zh_TW =
				new JRadioButtonMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_TW"),
						langId.equals("zh_TW"));
		mntm_zh_TW.addItemListener(new ActionMenuItem_SetLanguage("zh_TW"));
		mnLanguage.add(mntm_zh_TW);
		btnGroup.add(mntm_zh_TW);

		// en_US
		JRadioButtonMenuItem mntm_en_US =
				new JRadioButtonMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Settings.Language.en_US"),
						langId.equals("en_US"));
		mntm_en_US.addItemListener(new ActionMenuItem_SetLanguage("en_US"));
		mnLanguage.add(mntm_en_US);
		btnGroup.add(mntm_en_US);

		// scan Jdk path
		JMenuItem mntmScanJdkJre =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.ScanJdkJre"));
		mnSettings.add(mntmScanJdkJre);
		mntmScanJdkJre.addActionListener(new ActionMenuItem_ScanJdkJre());

		// set fontsize
		JMenuItem mntmFontSize =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"));
		mnSettings.add(mntmFontSize);
		mntmFontSize.addActionListener(new ActionMenuItem_SetFontSize());

		// set QT application
		JMenuItem mntmQTApplication =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Settings.QTApplication"));
		mnSettings.add(mntmQTApplication);
		mntmQTApplication.addActionListener(new ActionMenuItem_SetQTApplication());

		// show record options
		JCheckBoxMenuItem mntmShowRecordOption =
				new JCheckBoxMenuItem(
						StringManager
								.getSringById("MainFrame.Menubar.Settings.ShowRecordOption"),
						Boolean.parseBoolean(Manager_Config.getString("ShowRecordOption")));
		// parseBoolean gives true only for the word true in any letter case, so a missing or
		// different value leaves the box unchecked.
		mnSettings.add(mntmShowRecordOption);
		mntmShowRecordOption.addItemListener(new ActionMenuItem_SetShowRecordOption());

		// set license mode: net/local
		File f =
				new File(System.getProperty("user.dir") + File.separator + "LicenseServer.cfg");
		// Starts checked only if LicenseServer.cfg exists in the process's working directory at
		// the time the menu is built.
		JCheckBoxMenuItem mntmNetLicenseMode =
				new JCheckBoxMenuItem(
						StringManager
								.getSringById("MainFrame.Menubar.Settings.NetLicenseMode"), f
								.exists());
		mnSettings.add(mntmNetLicenseMode);
		// An ActionListener reacts to user clicks, while the ItemListener on ShowRecordOption
		// above fires on every change of the checked state.
		mntmNetLicenseMode.addActionListener(new ActionMenuItem_SetNetLicenseMode());
	}

	/**
	 * Tools menu with two items bound to their action classes and not registered with
	 * Manager_MenuItem.
	 */
	private void initMenuTools()
	{
		JMenu mnTools = new JMenu(StringManager.getSringById("MainFrame.Menubar.Tools"));
		menuBar.add(mnTools);
		
		ImageIcon iconLogView = new ImageIcon(resPath + "LogView.gif");
		JMenuItem mntmLogView =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Tool.Log"),
						iconLogView);
		mntmLogView.addActionListener(new ActionMenuItem_LogView());
		mnTools.add(mntmLogView);
		
		ImageIcon iconObjectView = new ImageIcon(resPath + "ObjectView.gif");
		JMenuItem mntmObjectView =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.Tool.Object"),
						iconObjectView);
		mntmObjectView.addActionListener(new ActionMenuItem_ObjectView());
		mnTools.add(mntmObjectView);
		
		
	}
	
	/**
	 * License menu with two items that are not registered with Manager_MenuItem, so the enable
	 * lists never change them.
	 */
	private void initMenuLicense()
	{
		JMenu mnLicense = new JMenu(StringManager.getSringById("MainFrame.Menubar.License"));
		menuBar.add(mnLicense);

		ImageIcon iconApplyLicense = new ImageIcon(resPath + "ApplyLicense.gif");
		JMenuItem mntmApplyLicense =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.License.ApplyLicense"),
						iconApplyLicense);
		mntmApplyLicense.addActionListener(new ActionMenuItem_ApplyLicense());
		mnLicense.add(mntmApplyLicense);

		ImageIcon iconImportLicense = new ImageIcon(resPath + "ImportLicense.gif");
		JMenuItem mntmImportLicense =
				new JMenuItem(
						StringManager.getSringById("MainFrame.Menubar.License.ImportLicense"),
						iconImportLicense);
		mntmImportLicense.addActionListener(new ActionMenuItem_ImportLicense());
		mnLicense.add(mntmImportLicense);

	}

	/**
	 * Help menu with two items that are not registered with Manager_MenuItem.
	 */
	private void initMenuHelp()
	{
		JMenu mnHelp = new JMenu(StringManager.getSringById("MainFrame.Menubar.Help"));
		menuBar.add(mnHelp);

		ImageIcon iconHelp = new ImageIcon(resPath + "Help.gif");
		JMenuItem mntmHelp =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.Help"), iconHelp);
		mntmHelp.addActionListener(new ActionMenuItem_Help());
		mnHelp.add(mntmHelp);

		ImageIcon iconAbout = new ImageIcon(resPath + "About.gif");
		JMenuItem mntmAbout =
				new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.About"),
						iconAbout);
		mntmAbout.addActionListener(new ActionMenuItem_About());
		mnHelp.add(mntmAbout);
	}

	/**
	 * Installs the bar before filling it; the menus appear left to right in this call order.
	 */
	private void initMenuBar()
	{
		setJMenuBar(menuBar);

		initMenuFile();
		initMenuEdit();
		initMenuRecord();
		initMenuRun();
		initMenuSettings();
		initMenuTools();
		initMenuLicense();
		initMenuHelp();
	}

	/**
	 * Walks btnImageFile once. Each name serves as the icon file base, the tooltip key suffix
	 * after MainFrame.Toolbar., and the Manager_MenuItem key. For example, Save loads Save.gif,
	 * reads the tooltip MainFrame.Toolbar.Save and is registered as Save, the same key the File
	 * menu item used.
	 */
	private void initToolBar()
	{
		JToolBar toolBar = new JToolBar();
		contentPane.add(toolBar, BorderLayout.NORTH);
		// A fixed toolbar that cannot be dragged out of the frame.
		toolBar.setFloatable(false);

		// The order here is the on-screen order. Separator is a marker that adds a gap, not a
		// button.
		String[] btnImageFile =
				{
						// file
						"NewScript", "RunProgram", "Save", "Separator",
						// record
						"StartRecord", "Separator",
						// run
						"StartRun", "CurrentRun", "StopRun",
						// edit
						"Separator", "Undo", "Redo", "FindReplace", "FindNext", "Separator",
						"CompleteWord", "CallScript", "CheckProperty", "CheckDatabase",
						"CheckMessageBox", "CheckRectText", "CheckFileText", "CheckExcelFile",
						"CheckRegex", "LoopParameterTable", "PrintToOutput", "ObjectRepository" };

		for (int i = 0; i < btnImageFile.length; i++)
		{
			if (btnImageFile[i].equals("Separator"))
			{
				toolBar.addSeparator();
			}
			else
			{
				ImageIcon btnImageIcon = new ImageIcon(resPath + btnImageFile[i] + ".gif");
				JButton btn = new JButton(btnImageIcon);
				btn.setToolTipText(StringManager.getSringById("MainFrame.Toolbar."
						+ btnImageFile[i]));

				// file
				if (btnImageFile[i].equals("NewScript"))
				{
					btn.addActionListener(new ActionMenuItem_NewScript());
				}
				else if (btnImageFile[i].equals("RunProgram"))
				{
					btn.addActionListener(new ActionMenuItem_RunProgram());
				}
				else if (btnImageFile[i].equals("Save"))
				{
					btn.addActionListener(new ActionMenuItem_Save());
				}
				// record
				else if (btnImageFile[i].equals("StartRecord"))
				{
					btn.addActionListener(new ActionMenuItem_StartRecord());
				}
				// run
				else if (btnImageFile[i].equals("StartRun"))
				{
					btn.addActionListener(new ActionMenuItem_StartRun());
				}
				else if (btnImageFile[i].equals("CurrentRun"))
				{
					btn.addActionListener(new ActionMenuItem_CurrentRun());
				}
				else if (btnImageFile[i].equals("StopRun"))
				{
					btn.addActionListener(new ActionMenuItem_StopRun());
				}
				// debug
				else if (btnImageFile[i].equals("StartDebug"))
				{
					btn.addActionListener(new ActionMenuItem_StartDebug());
				}
				else if (btnImageFile[i].equals("Resume"))
				{
					btn.addActionListener(new ActionMenuItem_Resume());
				}
				else if (btnImageFile[i].equals("StopDebug"))
				{
					btn.addActionListener(new ActionMenuItem_StopDebug());
				}
				else if (btnImageFile[i].equals("StepInto"))
				{
					btn.addActionListener(new ActionMenuItem_StepInto());
				}
				else if (btnImageFile[i].equals("StepOver"))
				{
					btn.addActionListener(new ActionMenuItem_StepOver());
				}
				else if (btnImageFile[i].equals("StepReturn"))
				{
					btn.addActionListener(new ActionMenuItem_StepReturn());
				}
				// edit
				else if (btnImageFile[i].equals("Undo"))
				{
					btn.addActionListener(new ActionMenuItem_Undo());
				}
				else if (btnImageFile[i].equals("Redo"))
				{
					btn.addActionListener(new ActionMenuItem_Redo());
				}
				else if (btnImageFile[i].equals("FindReplace"))
				{
					btn.addActionListener(new ActionMenuItem_FindReplace());
				}
				else if (btnImageFile[i].equals("FindNext"))
				{
					btn.addActionListener(new ActionMenuItem_FindNext());
				}
				else if (btnImageFile[i].equals("CompleteWord"))
				{
					btn.addActionListener(new ActionMenuItem_CompleteWord());
				}
				else if (btnImageFile[i].equals("CallScript"))
				{
					btn.addActionListener(new ActionMenuItem_CallScript());
				}
				else if (btnImageFile[i].equals("CheckProperty"))
				{
					btn.addActionListener(new ActionMenuItem_CheckProperty());
				}
				else if (btnImageFile[i].equals("CheckDatabase"))
				{
					btn.addActionListener(new ActionMenuItem_CheckDatabase());
				}
				else if (btnImageFile[i].equals("CheckMessageBox"))
				{
					btn.addActionListener(new ActionMenuItem_CheckMessageBox());
				}
				else if (btnImageFile[i].equals("CheckRectText"))
				{
					btn.addActionListener(new ActionMenuItem_CheckRectText());
				}
				else if (btnImageFile[i].equals("CheckFileText"))
				{
					btn.addActionListener(new ActionMenuItem_CheckFileText());
				}
				else if (btnImageFile[i].equals("CheckExcelFile"))
				{
					btn.addActionListener(new ActionMenuItem_CheckExcelFile());
				}
				else if (btnImageFile[i].equals("CheckRegex"))
				{
					btn.addActionListener(new ActionMenuItem_CheckRegex());
				}
				else if (btnImageFile[i].equals("LoopParameterTable"))
				{
					btn.addActionListener(new ActionMenuItem_LoopParameterTable());
				}
				else if (btnImageFile[i].equals("PrintToOutput"))
				{
					btn.addActionListener(new ActionMenuItem_PrintToOutput());
				}
				// object repository
				else if (btnImageFile[i].equals("ObjectRepository"))
				{
					btn.addActionListener(new ActionMenuItem_ObjectRepository());
				}

				toolBar.add(btn);

				// Registered under the same key as the matching menu item, e.g. Undo, so key-based
				// enabling in Manager_MenuItem sees both the button and the item.
				Manager_MenuItem.AddItem(btnImageFile[i], btn);
			}
		}
	}

	/**
	 * Builds the central layout. paneLR splits the project explorer tabs on the left from paneTB2
	 * on the right, and paneTB2 stacks the open-script tabs above the Output and parameter-table
	 * tabs. Positive saved divider positions from SplitPane replace the defaults 220, 260 and 360.
	 */
	private void initPane()
	{
		// -1 means no saved value; any value at or below zero falls back to the default below.
		int dividerLR = -1;
		int dividerTB1 = -1;
		int dividerTB2 = -1;
		String splitPane = Manager_Config.getString("SplitPane");
		if (splitPane != null)
		{
			// Parsing stops at the first bad token. For example, 300 abc 400 sets dividerLR to 300
			// and leaves the other two at -1, so those get their defaults.
			String[] array = splitPane.split(" ");
			if (array.length == 3)
			{
				try
				{
					dividerLR = Integer.parseInt(array[0]);
					dividerTB1 = Integer.parseInt(array[1]);
					dividerTB2 = Integer.parseInt(array[2]);
				}
				catch (NumberFormatException e)
				{
					// A parse failure only prints the stack trace; the panes still get their
					// default or already-parsed positions.
					e.printStackTrace();
				}
			}
		}

		// With continuous layout off, components are resized only when a divider drag ends.
		// One-touch expansion adds the arrow buttons that adjustLayout finds by position.
		paneLR = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false); // not
																		// continuousLayout
		paneLR.setOneTouchExpandable(true);
		contentPane.add(paneLR);

		paneTB1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false); // not
																		// continuousLayout
		paneTB1.setOneTouchExpandable(true);
		paneTB2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false); // not
																		// continuousLayout
		paneTB2.setOneTouchExpandable(true);
		// paneLeftTop
		JTabbedPane paneLeftTop = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// paneLeftBottom
		JTabbedPane paneLeftBottom = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// paneRightTop
		JTabbedPane paneRightTop = OpenScriptPane.getTabbedPane();
		// paneRightBottom
		paneRightBottom = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		// The project explorer tabs go on the left, and paneTB2 with the scripts and output goes
		// on the right.
		paneLR.setLeftComponent(paneLeftTop);
		paneLR.setRightComponent(paneTB2);
		// A resize weight of 0 gives all extra space from resizing the window to the right or
		// bottom component, so a divider keeps its pixel distance from the left or top.
		paneLR.setResizeWeight(0);
		if (dividerLR <= 0)
			paneLR.setDividerLocation(220);
		else
			paneLR.setDividerLocation(dividerLR);

		paneTB1.setResizeWeight(0);
		if (dividerTB1 <= 0)
			paneTB1.setDividerLocation(260);
		else
			paneTB1.setDividerLocation(dividerTB1);

		// The open-script tabs from OpenScriptPane go on top, and the output and parameter-table
		// tabs go below.
		paneTB2.setTopComponent(paneRightTop);
		paneTB2.setBottomComponent(paneRightBottom);
		paneTB2.setResizeWeight(0);
		if (dividerTB2 <= 0)
			paneTB2.setDividerLocation(360);
		else
			paneTB2.setDividerLocation(dividerTB2);

		// tree
		JTree tree = ProjectTree.getTree();

		// paneLeftTop
		String imageFileProjectExplorer = "ProjectExplorer";
		ImageIcon iconProjectExplorer = new ImageIcon(resPath + imageFileProjectExplorer + ".gif");
		// The project tree is wrapped in a scroll pane as the only Project Explorer tab.
		paneLeftTop.addTab(StringManager.getSringById("MainFrame.Tabpage.ProjectExplorer"),
				iconProjectExplorer, new JScrollPane(tree));

		// paneLeftBottom
		String imageFileWatchVariable = "WatchVariable";
		ImageIcon iconWatchVariable = new ImageIcon(resPath + imageFileWatchVariable + ".gif");
		// The Watch Variable tab is added with no content component.
		paneLeftBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.WatchVariable"),
				iconWatchVariable, null);

		// paneRightTop has already done

		// paneRightBottom. output
		String imageFileOutput = "Output";
		ImageIcon iconOutput = new ImageIcon(resPath + imageFileOutput + ".gif");
		// Read-only, so printed output cannot be edited; copying is still offered through the
		// popup.
		taOutput.setEditable(false);
		taOutput.addMouseListener(new MouseAdapter()
		{
			// The popup is rebuilt on each release of the right mouse button and shown at the
			// click point. The Ctrl-C in the Copy label is text only, with no accelerator set on
			// the item.
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// show right-click menu
				if (e.getButton() == MouseEvent.BUTTON3)
				{
					JPopupMenu popupMenu = new JPopupMenu();
					// copy
					ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
					JMenuItem mntmCopy =
							new JMenuItem(StringManager.getSringById("Output.Popupmenu.Copy")
									+ "   Ctrl-C", iconCopy);
					mntmCopy.addActionListener(new ActionMenuItem_Copy());
					popupMenu.add(mntmCopy);
					// clear
					ImageIcon iconClear = new ImageIcon(resPath + "Clear.gif");
					JMenuItem mntmClear =
							new JMenuItem(StringManager.getSringById("Output.Popupmenu.Clear"),
									iconClear);
					mntmClear.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							taOutput.setText("");
						}
					}
					);
					popupMenu.add(mntmClear);
					popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
				}
			}
		}
		);
		// Output is the first tab added to paneRightBottom, index 0, which setTextToOutput
		// selects.
		paneRightBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.Output"), iconOutput,
				new JScrollPane(taOutput));

		// paneRightBottom. parameter table
		String imageFileParameterTable = "ParameterTable";
		ImageIcon iconParameterTable = new ImageIcon(resPath + imageFileParameterTable + ".gif");
		// The shared ParameterTablePanel instance becomes the second tab, index 1.
		paneRightBottom.addTab(StringManager.getSringById("MainFrame.Tabpage.ParameterTable"),
				iconParameterTable, ParameterTablePanel.getInstance());
	}

	/**
	 * Overloads JFrame.setTitle(String) with a no-argument form that rebuilds the title from the
	 * current WorkspacePath every time it is called.
	 */
	public void setTitle()
	{
		// Gives a title such as "TaldeVio  " followed by the workspace path.
		super.setTitle("TaldeVio" + "  " + Manager_Config.getString("WorkspacePath"));
	}

	/**
	 * Switches to the Output tab and replaces its text instead of appending. An empty string
	 * clears it, as CmdRunScript does before a run.
	 */
	public void setTextToOutput(String str)
	{
		paneRightBottom.setSelectedIndex(0);
		taOutput.setText(str);
		taOutput.repaint();
	}

	/**
	 * Simulates clicks on the one-touch arrows of paneLR and paneTB2, reaching them by position. A
	 * split pane's first child is taken to be the divider, and that divider's first two children
	 * the two arrow buttons. These exist only because initPane turned one-touch expansion on; a
	 * different child order makes the JButton casts throw ClassCastException.
	 */
	public void adjustLayout()
	{
		JButton btLR;
		// For paneLR the first arrow is clicked unless the divider sits exactly at pixel 1, in
		// which case the second is clicked.
		if (paneLR.getDividerLocation() != 1)
			btLR = (JButton) ((Container) paneLR.getComponent(0)).getComponent(0);
		else
			btLR = (JButton) ((Container) paneLR.getComponent(0)).getComponent(1);
		// doClick fires the button's listeners as a user press would, so the divider moves as it
		// would from a real click.
		btLR.doClick();

		JButton btTB2;
		// For paneTB2 the second arrow is clicked while the divider location is at most
		// getMaximumDividerLocation(); once it lies beyond that, the first arrow is clicked.
		if (paneTB2.getDividerLocation() <= paneTB2.getMaximumDividerLocation())
			btTB2 = (JButton) ((Container) paneTB2.getComponent(0)).getComponent(1);
		else
			btTB2 = (JButton) ((Container) paneTB2.getComponent(0)).getComponent(0);
		btTB2.doClick();
	}

	/**
	 * 后台运行的类。<br>
	 * 该类用于执行AutoRunner命令行启动时的业务。
	 */
	private class CmdRunScript implements Runnable
	{
		/**
		 * Runs on the thread the constructor starts in command-line mode. It iconifies the frame
		 * and runs each script in cmd_ScriptArray in order, each with a fresh log object and
		 * optional video recording, showing a log dialog after each one. At the end it restores
		 * the window and puts everything printed during the run into the Output tab.
		 */
		public void run()
		{
			// 暂停以等待AutoRunner初始化完成
			try
			{
				// The pause also covers the time until getInstance assigns self. This thread
				// starts inside the constructor, and self stays null until the constructor has
				// returned.
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// minimize
			boolean bMax;
			// The maximized state is read before iconifying, because ICONIFIED replaces it and the
			// end of the run needs it to restore the window.
			if((MainFrame.self.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
				bMax = true;
			else
				bMax = false;
				
			MainFrame.self.setExtendedState(JFrame.ICONIFIED);

			// clear console
			MainFrame.self.setTextToOutput("");

			// Assumes WorkspacePath already ends with a separator. For example, /ws/ and project
			// Demo give /ws/Demo/; without that trailing separator the two names run together.
			String projectPath =
					Manager_Config.getString("WorkspacePath") + Manager_Config.cmd_Project
							+ File.separator;
			// capture console output
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			// From here on, everything any thread prints to System.out goes into baos. It is shown
			// in the Output tab once all scripts are done, and the console gets System.out back.
			PrintStream out = System.out;
			System.setOut(ps);
			// 执行指定的所有脚本
			for (int i = 0; i < Manager_Config.cmd_ScriptArray.length; i++)
			{
				// A new log object and recorder for each script keep each script's log and video
				// separate. Every BshUtil.run call reads the log, stop-on-error, screenshot, speed
				// and command-timeout settings afresh from Manager_Config.
				LogInfoImpl logInfo = new LogInfoImpl();

				CamStudioBean cam = new CamStudioBean();
				// 录像
				if (Manager_Config.isRunVR())
				{
					// Recording starts just before this script runs and stops just after it, so
					// each video covers exactly one script.
					cam.startRecord();
				}

				// run script
				BshUtil.run(projectPath, Manager_Config.cmd_ScriptArray[i], 0, null, logInfo,
						Manager_Config.isWriteLog(), Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),
						Manager_Config.getRunSpeed(), Manager_Config.getCmdTimeout());

				// 录像完成
				if (Manager_Config.isRunVR())
				{
					cam.stopRecord();

					// The video file is attached to this script's log before showLogDlg is called.
					// One dialog is shown per script, inside the loop, not once at the end.
					logInfo.setVideoFile(cam.getOutFile());
				}

				// 处理LogInfo
				logInfo.showLogDlg();
			}


			System.setOut(out);
			// Clearing runningAR after System.out has been restored marks the run as finished.
			// After the window state is restored, baos.toString decodes the captured bytes with
			// the platform default charset, and that text replaces the Output tab's content.
			Manager_Config.runningAR = null;
			// restore window state
			if(bMax)
				MainFrame.self.setExtendedState(JFrame.MAXIMIZED_BOTH);
			else
				MainFrame.self.setExtendedState(JFrame.NORMAL);

			// show captured console output
			MainFrame.self.setTextToOutput(baos.toString());
		}
	}
}
