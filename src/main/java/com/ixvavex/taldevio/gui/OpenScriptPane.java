/*
 * Manages the tabbed area of open scripts: a static root JTabbedPane holds one inner,
 * bottom-tabbed pane per script. In each inner pane, tab 0 is the shared KeywordView and tab 1 is
 * a scroll pane around a BreakpointsTextPane holding the script text. A parallel list of
 * ScriptItem records maps each root tab, by position, to its project and script file name, so the
 * methods that add, close, rename or remove tabs update root and list together. Listeners set up
 * in the static block and in addScript keep menu items, the unsaved mark in tab titles, the view
 * and the script text in step as selections change. writeToFile and readFromFile save and restore
 * the set of open scripts in OpenScript.cfg under the workspace path, and compileScriptOfSelected
 * saves and compiles the selected script.
 */
package com.ixvavex.taldevio.gui;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.taldevio.action.ActionMenuItem_CallScript;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckDatabase;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckExcelFile;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckFileText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckMessageBox;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckProperty;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRectText;
import com.ixvavex.taldevio.action.ActionMenuItem_CheckRegex;
import com.ixvavex.taldevio.action.ActionMenuItem_Close;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseAll;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseOthers;
import com.ixvavex.taldevio.action.ActionMenuItem_CompleteWord;
import com.ixvavex.taldevio.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.taldevio.action.ActionMenuItem_PrintToOutput;
import com.ixvavex.taldevio.action.ActionMenuItem_Redo;
import com.ixvavex.taldevio.action.ActionMenuItem_Undo;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.ColoredStyledEditorKit;
import com.ixvavex.util.CompilerUtil;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class OpenScriptPane {	
	public static boolean changeTokeyview=false;
	/**
	 * Record tying one open script to its inner tabbed pane; script is the file name with a
	 * four-character extension, e.g. "Login.bsh", which callers cut to "Login" with substring(0,
	 * length - 4) to build the paths of related files.
	 */
	private static class ScriptItem {
		private String project;	
		private String script;
		private JTabbedPane pane;		
		public ScriptItem(String pr, String sc, JTabbedPane pa) {
			project = pr;
			script = sc;
			pane = pa;
		}
		public String getProject() {
			return project;
		} 
		public String getScript() {
			return script;
		} 
		public JTabbedPane getPane() {
			return pane;
		}

		public void setProject(String pr) {
			project = pr;
		}
		public void setScript(String sc) {
			script = sc;
		}
		/**
		 * Renames the script text pane at inner tab 1 after a project or script rename, e.g.
		 * project "Demo" and script "Login.bsh" give "Demo" + separator + "Login"; it assumes tab
		 * 1 already holds a JScrollPane around a BreakpointsTextPane.
		 */
		public void refresh() {
			JScrollPane scrollPane = (JScrollPane) pane.getComponentAt(1);
			BreakpointsTextPane btp = (BreakpointsTextPane) scrollPane.getViewport().getView();
			btp.setName(project + File.separator + script.substring(0, script.length() - 4));
		}
	}
	
	// the root tab
	public static final JTabbedPane root = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT) {
		private static final long serialVersionUID = 1L;
		
		// JTabbedPane.addTab ends in insertTab, so every new script tab switches the listed run,
		// save and repository items on.
		@Override
		public void insertTab(String title, Icon icon, Component component, String tip, int index) 
		{
			super.insertTab(title, icon, component, tip, index);		
			
			// if first child tab pane has been added, we enable some menu items
			String[] items = {"RunProgram", "Save", "SaveAs", "Close", "CloseAll", 
							  "StartRecord", "StartRun", "CurrentRun", "StartDebug", 
							  "ObjectRepository"};
			Manager_MenuItem.enableThese_Only(items, true);
		}
	
		// JTabbedPane's remove(int), remove(Component) and removeAll all end in removeTabAt, so
		// closing the last tab by any route leaves zero tab runs and switches the edit, check and
		// parameter-table items off.
		@Override
		public void removeTabAt(int index) {
			super.removeTabAt(index);
			
			// if all children have been removed, we disable some menu items
			if(getTabRunCount() == 0) {
				String[] items = {"Save", "SaveAs", "Close", "CloseAll", 
						  		  "StartRecord", "StartRun", "CurrentRun", "StartDebug", 
						  		  "ObjectRepository", "Undo", "Redo", "FindReplace",
						  		  "FindNext", "Cut", "Copy", "Paste", "CompleteWord",
						  		  "CallScript", "CheckProperty", "CheckDatabase", "CheckMessageBox",
						  		  "CheckRectText", "CheckFileText", "CheckExcelFile", "CheckRegex",
						  		  "LoopParameterTable", "PrintToOutput", "ParameterTablePanel.Reload",
						  		  "ParameterTablePanel.InsertFirstColumn", "ParameterTablePanel.InsertLastColumn",
						  		  "ParameterTablePanel.DeleteFirstColumn", "ParameterTablePanel.DeleteLastColumn",
						  		  "ParameterTablePanel.InsertFirstRow", "ParameterTablePanel.InsertLastRow",
						  		  "ParameterTablePanel.DeleteFirstRow", "ParameterTablePanel.DeleteLastRow",
						  		  "ParameterTablePanel.SortByAscent", "ParameterTablePanel.SortByDescent" };
				Manager_MenuItem.enableThese_Only(items, false);
			}
		}
	};
	
	/**
	 * Folder prefix for the icon files; icon names are appended directly, so the configured value
	 * is expected to end with a separator.
	 */
	private final static String resPath = Manager_Config.getString("ResourcePath");
	private final static ImageIcon icon = new ImageIcon(resPath + "Script.gif");
	/**
	 * Open scripts in the same order as root's tabs: element i describes tab i, which close,
	 * closeOthers, renameScript and writeToFile rely on when they index one by the other.
	 */
	private final static LinkedList<ScriptItem> list = new LinkedList<ScriptItem>();
	public static JTabbedPane getTabbedPane(){
		return root;
	}
	static {
		// Right-clicking a tab shows a Close, Close Others and Close All menu and then selects
		// that tab, so those actions work on the tab under the mouse; a left double-click calls
		// the frame's adjustLayout.
		root.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int iButton = e.getButton();
				if (iButton == MouseEvent.BUTTON3) { // right button
					int x = e.getX();
					int y = e.getY();
					int index = root.indexAtLocation(x, y);
					if (index != -1) {
						JPopupMenu popupMenu = new JPopupMenu();	
						JMenuItem miClose = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.Close"));
						miClose.addActionListener(new ActionMenuItem_Close());
						popupMenu.add(miClose);
						JMenuItem miCloseOthers = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.CloseOthers"));
						miCloseOthers.addActionListener(new ActionMenuItem_CloseOthers());
						popupMenu.add(miCloseOthers);
						JMenuItem miCloseAll = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.CloseAll"));
						miCloseAll.addActionListener(new ActionMenuItem_CloseAll());
						popupMenu.add(miCloseAll);
						
						popupMenu.show(root, x, y);
						root.setSelectedIndex(index); // refresh the selected tab
					}
				}
				else if(iButton == MouseEvent.BUTTON1) {
					if(e.getClickCount() == 2) { // left button and double clicked
						MainFrame.getInstance().adjustLayout();
					}
				}
			}
		});
		
		// When root moves and the tab strip can still scroll forward, presses
		// scrollTabsForwardAction until the selected tab's right edge lies within root's width, or
		// the tab is at least as wide as root and its x is under 30; at most index + 1 presses are
		// made, e.g. 4 for selected index 3.
		root.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				Action action = root.getActionMap().get("scrollTabsForwardAction");
				if(action.isEnabled()) {
					int index = root.getSelectedIndex();
					int rootWidth = root.getWidth();
					for(int i=0;i<=index;i++) {
						Rectangle rc = root.getBoundsAt(index);
						if(rc.x+rc.width<=rootWidth || rc.width>=rootWidth && rc.x<30) {
							return;
						}
						action.actionPerformed(new ActionEvent(root, 
								ActionEvent.ACTION_PERFORMED, ""));
					}
				}
			}
		});
		
		// On a change of selected tab, first stores the table and text of the script pane
		// KeywordView is currently linked to, before the view is pointed at another script;
		// nothing happens while root has no width.
		root.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(root.getWidth()>0) {
					BreakpointsTextPane textPane = KeywordView.getInstance().getBreakpointsTextPane();
					textPane.storeTable();
					textPane.storeText();
				
					// pane is null once the last tab is removed; the empty project and script
					// check below returns before it is used.
					JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
					String project = getProjectOfSelected();
					String script = getScriptOfSelected();

					// The parameter table shows the selected script's table. A tab that is not in
					// the list, or an empty selection, goes no further.
					ParameterTablePanel.refresh(false);
					if(project.length()==0 || script.length()==0){
						
						return;
						}
					if(pane.getTabCount() == 2) { // both tabs are already built
						return;
					}
					
					// generate xml file or read xml file
					String keywvNeedPath = Manager_Config.getString("WorkspacePath") + 
											project + File.separator + script.substring(0, script.length() - 4);
					KeywordView keywordView = KeywordView.getInstance();
					keywordView.setName(project + File.separator + script.substring(0, script.length() - 4));
					keywordView.loadObjectXML(keywvNeedPath + ".xml");
					keywordView.loadText(keywordView.getScriptTextFromFile());
					
					// add view tab					
					pane.setTitleAt(0, StringManager.getSringById("OpenScriptPane.View"));
					pane.setComponentAt(0, KeywordView.getInstance());
					
					// add script tab
					BreakpointsTextPane btp = new BreakpointsTextPane();
					ColoredStyledEditorKit csek = new ColoredStyledEditorKit();
					btp.setEditorKit(csek);
					btp.setFont(new Font("monospaced", Font.PLAIN, Manager_Config.fontSize));
					
					btp.setOwner(root);
					btp.setName(project + File.separator + script.substring(0, script.length() - 4));
					btp.loadText();
					pane.addTab(StringManager.getSringById("OpenScriptPane.Script"), new JScrollPane(btp));
					// loadTable runs after the pane is wrapped and added, and the view is then
					// linked to btp, so later stores and code generation act on this script.
					btp.loadTable();
					keywordView.setBreakpointsTextPane(btp);
					setMenuToTextPane(btp);
					new CodeHelper(btp);
					
					// The view is parsed again from the script pane's text; if parsing fails, the
					// script tab (index 1) is selected so the raw text is shown instead of the
					// view.
					boolean parsed = keywordView.loadText(getNumberTextPaneOfSelected(false).getText());
					
					if(!parsed) {
						
						pane.setSelectedIndex(1);
					} 
				}
			}
		});
		
		// property change if the textTextPane text is changed
		root.addPropertyChangeListener("NumberTextPane.textChanged", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				int index = root.getSelectedIndex();
				if(index == -1) {
					return;
				}
				// Adds or strips a trailing '*' on the selected tab's title, following the event's
				// boolean for changed text, e.g. "Login.bsh" becomes "Login.bsh*" and back;
				// checking the last character keeps the mark from doubling.
				String str = root.getTitleAt(index);
				int len = str.length() - 1;
				char ch = str.charAt(len);
				
				if((Boolean) evt.getNewValue()) {					
					if(ch != '*') {
						root.setTitleAt(index, str + "*");
					}
				}
				else {
					if(ch == '*') {
						root.setTitleAt(index, str.substring(0, len));
					}
				}
			}
		});
	}
	
	private OpenScriptPane() {}
	
	// save script, view or script
	public static void saveCurrentScript() {
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent(); 
		// With the script tab shown, the text and table are stored as they are; with the view
		// shown, the view's generated code replaces the whole script text, and setRecordedResult
		// then clicks Save.
		if(pane.getSelectedIndex() == 1) { // script tab 
			BreakpointsTextPane ntp = (BreakpointsTextPane) getNumberTextPaneOfSelected(false);
			if(ntp != null){
				ntp.requestFocusInWindow();
				ntp.storeText();
				ntp.storeTable();
			}	
		}else{
			setRecordedResult(KeywordView.getInstance().returnInversionCode(), false);
		}
	}
	
	// load script, and reload the view if it is shown
	public static void loadCurrentScript() {
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent(); 
		
		// Text and table are reloaded whichever inner tab is shown. The view is reparsed only when
		// tab 0 is selected: a parse failure switches to the script tab and writes KeywordView's
		// error stack to the output, while success clears the output.
		BreakpointsTextPane ntp = (BreakpointsTextPane) getNumberTextPaneOfSelected(false);
		if(ntp != null){
			ntp.requestFocusInWindow();
			ntp.loadText();
			ntp.loadTable();
		}
		
		if(pane.getSelectedIndex() == 0) { //view tab	
			String project = getProjectOfSelected();
			String script = getScriptOfSelected();	
			
			if(project.length()==0||script.length()==0){
				return;
				}
			
			String keywvNeedPath = Manager_Config.getString("WorkspacePath") + 
			                        project + File.separator + script.substring(0, script.length() - 4);
			KeywordView keywordView = KeywordView.getInstance();
			keywordView.loadObjectXML(keywvNeedPath + ".xml");
			
			boolean parsed = keywordView.loadText(getNumberTextPaneOfSelected(false).getText());
			
			if(!parsed) {
				pane.setSelectedIndex(1);
				MainFrame.getInstance().setTextToOutput(keywordView.getErrorStackMessage().toString());
			} 
			else {
				MainFrame.getInstance().setTextToOutput("");
			}
		}
	}
	
	/**
	 * Opening a script that is already in the list only selects its tab, so each project and
	 * script pair has at most one tab; a script file missing from the workspace is ignored without
	 * a message.
	 */
	public static void addScript(String project, String script) {
		for(ScriptItem si : list) {
			if(si.getProject().equals(project) && si.getScript().equals(script)) {
				root.setSelectedComponent(si.getPane()); // if recorded already, then set to selected
				return;
			}
		}
		
		File f = new File(Manager_Config.getString("WorkspacePath") + project + File.separator + script);
		if(!f.exists()) {
			return;
		}
		
		// Inner pane with the view at tab 0 and the script text at tab 1; the listener below
		// reacts to switches between them.
		JTabbedPane pane = new JTabbedPane(SwingConstants.BOTTOM);
		
		// add change listener to pane  
		pane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				
				String[] items = {"Undo", "Redo", "FindReplace",
						  		  "FindNext", "Cut", "Copy", "Paste", "CompleteWord",
						  		  "CallScript", "CheckProperty", "CheckDatabase", "CheckMessageBox",
						  		  "CheckRectText", "CheckFileText", "CheckExcelFile", "CheckRegex",
						  		  "LoopParameterTable", "PrintToOutput", "ParameterTablePanel.Reload",
						  		  "ParameterTablePanel.InsertFirstColumn", "ParameterTablePanel.InsertLastColumn",
						  		  "ParameterTablePanel.DeleteFirstColumn", "ParameterTablePanel.DeleteLastColumn",
						  		  "ParameterTablePanel.InsertFirstRow", "ParameterTablePanel.InsertLastRow",
						  		  "ParameterTablePanel.DeleteFirstRow", "ParameterTablePanel.DeleteLastRow",
						  		  "ParameterTablePanel.SortByAscent", "ParameterTablePanel.SortByDescent" };
				if(pane.getSelectedIndex() == 1) { // script tab
					String[] tableItems = {"ParameterTablePanel.InsertFirstColumn", "ParameterTablePanel.InsertLastColumn",
					  		  "ParameterTablePanel.DeleteFirstColumn", "ParameterTablePanel.DeleteLastColumn",
					  		  "ParameterTablePanel.InsertFirstRow", "ParameterTablePanel.InsertLastRow",
					  		  "ParameterTablePanel.DeleteFirstRow", "ParameterTablePanel.DeleteLastRow",
					  		  "ParameterTablePanel.SortByAscent", "ParameterTablePanel.SortByDescent"};
					Manager_MenuItem.enableThese_Only(tableItems, true);
					// Leaving the view for the script tab writes the view's generated code over
					// the script text and saves it through setRecordedResult, so edits made in the
					// view reach the script file.
					if(pane.getTabCount() > 1) { // view tab has been added
						setRecordedResult(
								KeywordView.getInstance().returnInversionCode(), false);
					}
				}
				else { // view tab
					
					Manager_MenuItem.enableThese_Only(items, true);
					
					// This local shadows the outer pane and is read from root's current selection,
					// which during addScript is still the previously selected script until
					// root.setSelectedComponent runs.
					JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
					String project = getProjectOfSelected();
					String script = getScriptOfSelected();
					
					if(project.length()==0||script.length()==0){
						return;
						}
				
					if(pane.getTabCount() == 1) { // only the view tab exists
						return;
					}
					
					// generate xml file or read xml file
					String keywvNeedPath = Manager_Config.getString("WorkspacePath") + 
											project + File.separator + script.substring(0, script.length() - 4);
					KeywordView keywordView = KeywordView.getInstance();
					keywordView.loadObjectXML(keywvNeedPath + ".xml");
					boolean parsed = keywordView.loadText(getNumberTextPaneOfSelected(false).getText());
					
					// After the view is reparsed, the script pane's table and text are stored; a
					// parse failure sends the user back to the script tab with KeywordView's error
					// stack in the output, while success clears the output.
					BreakpointsTextPane btp=(BreakpointsTextPane)getNumberTextPaneOfSelected(false);
					btp.storeTable();
					btp.storeText();
					
					if(!parsed) {
						pane.setSelectedIndex(1);
						MainFrame.getInstance().setTextToOutput(keywordView.getErrorStackMessage().toString());
					} 
					else {
						MainFrame.getInstance().setTextToOutput("");
					}
				}							
			}
		});
		
		// script tab
		BreakpointsTextPane btp = new BreakpointsTextPane();
		ColoredStyledEditorKit csek = new ColoredStyledEditorKit();
		btp.setEditorKit(csek);
		btp.setFont(new Font("monospaced", Font.PLAIN, Manager_Config.fontSize));
		// The name is the project-relative base path, e.g. "Demo" + separator + "Login" for
		// "Login.bsh", and it is set before loadText and loadTable are called.
		btp.setName(project + File.separator + script.substring(0, script.length() - 4));
		btp.loadText();
		
		// set the owner of the text pane, modify title if text has changed
		btp.setOwner(root);
		btp.loadTable();
		setMenuToTextPane(btp);
		new CodeHelper(btp);
		
		// view tab
		String keywvNeedPath = Manager_Config.getString("WorkspacePath") + 
								project + File.separator + script.substring(0, script.length() - 4);
		// A script without its .xml file first gets an empty ObjectRepository written there, so
		// loadObjectXML below has a file to read.
		File file = new File(keywvNeedPath + ".xml");
		if(!file.exists()) {
			ObjectRepository repository = new ObjectRepository();
			repository.writeToFile(keywvNeedPath + ".xml");
		}
		// KeywordView is one shared instance; adding it as tab 0 here takes it out of any pane
		// that held it, and linking it to btp makes stores and code generation act on this script.
		KeywordView keywordView = KeywordView.getInstance();
		keywordView.loadObjectXML(keywvNeedPath + ".xml");
		keywordView.loadText(btp.getText());
		keywordView.setBreakpointsTextPane(btp);
		
		pane.addTab(StringManager.getSringById("OpenScriptPane.View"), keywordView);
		pane.addTab(StringManager.getSringById("OpenScriptPane.Script"), new JScrollPane(btp));
		
		// The title is the script file name and the tooltip is project + separator + script.
		// Selecting the new pane fires root's change listener, which returns before building
		// anything because this pane's item is not yet in list.
		root.addTab(script, icon, pane, project + File.separator + script);
		root.setSelectedComponent(pane);
		
		// Same scrolling as the componentMoved listener, aimed at the new last tab so that it
		// becomes visible; skipped while root has no width yet.
		int rootWidth = root.getWidth();
		if(rootWidth > 0){
			Action action = root.getActionMap().get("scrollTabsForwardAction");
			if(action.isEnabled()) {
				int index = root.getTabCount() - 1;
				
				for(int i=0;i<=index;i++) {
					Rectangle rc = root.getBoundsAt(index);
					if(rc.x+rc.width<=rootWidth || rc.width>=rootWidth && rc.x<30) {
						break;
					}
					action.actionPerformed(new ActionEvent(root, 
							ActionEvent.ACTION_PERFORMED, ""));
				}
			}
		}
		
		LinkedList<ScriptItem> list = OpenScriptPane.list;
		ScriptItem si = new ScriptItem(project, script, pane);
		// The item is appended only after its tab was added at the end, which keeps list index
		// equal to tab index.
		list.add(si);
		
		Manager_MenuItem.offerToRecentFiles(Manager_Config.getString("WorkspacePath") + 
    			project + File.separator + script);
	}
	
	/**
	 * Closes the tab of one script and, with delete, removes its files too; returns false when the
	 * user cancels or a file delete fails, true otherwise.
	 */
	public static boolean removeScript(String project, String script, boolean delete) {
		MainFrame mf = MainFrame.getInstance();
		if(delete) {
			if(JOptionPane.showConfirmDialog(mf, StringManager.getSringById("sure to delete"), 
					StringManager.getSringById("prompt.question"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		
		// Finds the tab by project and script name; a script that is not open leaves root and list
		// unchanged.
		LinkedList<ScriptItem> list = OpenScriptPane.list;
		Iterator<ScriptItem> itr = list.iterator();
		ScriptItem si;
		while(itr.hasNext()) {
			si = itr.next();
			if(si.getProject().equals(project) && si.getScript().equals(script)) {
				root.remove(si.getPane()); // remove from tabbed pane				
				itr.remove(); // remove from list
				break;
			}
		}
		
		// Files sharing the script's base name are deleted in turn: the script, then .xml, .xls,
		// .log, .cap, .img and .bsh. The first failure shows an error and returns false, with the
		// later files kept and the tab already closed.
		if(delete) {
			String strProject = Manager_Config.getString("WorkspacePath") +
								project + File.separator;
			File fScript = new File(strProject + script);
			if(!FileUtil.deleteFile(fScript)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			String tmp = script.substring(0, script.length() - 4);
			
			File fXml = new File(strProject + tmp + ".xml");
			if(!FileUtil.deleteFile(fXml)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File fExcel = new File(strProject + tmp + ".xls");
			if(!FileUtil.deleteFile(fExcel)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File fLog = new File(strProject + tmp + ".log");
			if(!FileUtil.deleteFile(fLog)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File fCap = new File(strProject + tmp + ".cap");
			if(!FileUtil.deleteFile(fCap)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File fImg = new File(strProject + tmp + ".img");
			if(!FileUtil.deleteFile(fImg)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File fbsh = new File(strProject + tmp + ".bsh");
			if(!FileUtil.deleteFile(fbsh)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	// remove all the script the project contains
	public static boolean removeProject(String project, boolean delete) {
		MainFrame mf = MainFrame.getInstance();
		if(delete) {
			if(JOptionPane.showConfirmDialog(mf, StringManager.getSringById("sure to delete"), 
					StringManager.getSringById("prompt.question"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		
		// Every tab of the project is dropped; the iterator's remove keeps root and list in step
		// while the loop goes on.
		LinkedList<ScriptItem> list = OpenScriptPane.list;
		Iterator<ScriptItem> itr = list.iterator();
		ScriptItem si;
		while(itr.hasNext()) {
			si = itr.next();
			if(si.getProject().equals(project)) {
				root.remove(si.getPane()); // remove from tabbed pane
				itr.remove(); // remove from list
			}
		}			
		
		// A failed folder delete shows an error, but the method still returns true; only
		// cancelling the confirmation returns false.
		if(delete) {			
			File f = new File(Manager_Config.getString("WorkspacePath") + project);
			if(!FileUtil.deleteFile(f)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete project failed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
	}
	
	/**
	 * Asks for a new name until one is accepted or the dialog is cancelled; returns null on
	 * cancel, otherwise the new file name with ".bsh" appended.
	 */
	public static String renameScript(String project, String scriptOld) {
		String scriptNew = null;
		MainFrame mf = MainFrame.getInstance();
		while(true) {
			scriptNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));	
			if(scriptNew == null) { // cancel pressed
				return scriptNew;
			}
			if(scriptNew.length() == 0) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(scriptNew.indexOf('\\') != -1 || scriptNew.indexOf('/') != -1) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// The name must start with a letter or underscore followed by word characters, e.g.
			// "login_2" passes, while "2login" and "log-in" fail.
			if(!scriptNew.matches("^[a-zA-Z_][\\w_]*")) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
		
			String projPath = Manager_Config.getString("WorkspacePath") + project + File.separator;		
			// Example: input "login_2" becomes "login_2.bsh", and the base "login_2" names the new
			// .xls, .xml, .cap, .log and .img files.
			scriptNew = scriptNew + ".bsh";
			File fScriptOld = new File(projPath + scriptOld);
			File fScriptNew = new File(projPath + scriptNew);
			String strTmpOld = scriptOld.substring(0, scriptOld.length()-4);
			String strTmpNew = scriptNew.substring(0, scriptNew.length()-4);
			File fExcelOld = new File(projPath + strTmpOld + ".xls");
			File fExcelNew = new File(projPath + strTmpNew + ".xls");
			File fXmlOld = new File(projPath + strTmpOld + ".xml");
			File fXmlNew = new File(projPath + strTmpNew + ".xml");
			File fCapOld = new File(projPath + strTmpOld + ".cap");
			File fCapNew = new File(projPath + strTmpNew + ".cap");
			File fLogOld = new File(projPath + strTmpOld + ".log");
			File fLogNew = new File(projPath + strTmpNew + ".log");
			File fImgOld = new File(projPath + strTmpOld + ".img");
			File fImgNew = new File(projPath + strTmpNew + ".img");
			// If any target among the script, .xls, .xml, .cap, .log and .img files already
			// exists, the name is rejected before anything is renamed.
			if(fScriptNew.exists() || fExcelNew.exists() || fXmlNew.exists() 
				|| fCapNew.exists() || fLogNew.exists() || fImgNew.exists()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// Each old file that exists is renamed in this order. Evaluation stops at the first
			// failed rename, files renamed before it keep their new names, and the user is asked
			// again.
			if((fScriptOld.exists() && !fScriptOld.renameTo(fScriptNew)) 
				|| (fExcelOld.exists() && !fExcelOld.renameTo(fExcelNew))
				|| (fXmlOld.exists() && !fXmlOld.renameTo(fXmlNew))
				|| (fCapOld.exists() && !fCapOld.renameTo(fCapNew))
				|| (fLogOld.exists() && !fLogOld.renameTo(fLogNew))
				|| (fImgOld.exists() && !fImgOld.renameTo(fImgNew))) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// Counter i tracks the tab position of the matching item, relying on list order
			// matching tab order, so the title and tooltip of the right tab are updated.
			LinkedList<ScriptItem> list = OpenScriptPane.list;
			Iterator<ScriptItem> itr = list.iterator();
			ScriptItem si;
			int i = 0;
			while(itr.hasNext()) {
				si = itr.next();
				if(si.getProject().equals(project) && si.getScript().equals(scriptOld)) {
					si.setScript(scriptNew);				
					si.refresh();				
					root.setTitleAt(i, scriptNew);
					root.setToolTipTextAt(i, project + File.separator + scriptNew);
					break;
				}
				i++;
			}	

			return scriptNew;
		}
	}
	
	/**
	 * Same prompt loop as renameScript, for a project folder and without the name pattern check;
	 * returns null on cancel, otherwise the new folder name.
	 */
	public static String renameProject(String projectOld) {		
		String projectNew = null;
		MainFrame mf = MainFrame.getInstance();
		while(true) {
			projectNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter project name"));	
			if(projectNew == null) { // cancel pressed
				return projectNew;
			}
			if(projectNew.length() == 0) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(projectNew.indexOf('\\') != -1 || projectNew.indexOf('/') != -1) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
		
			File fOld = new File(Manager_Config.getString("WorkspacePath") + projectOld);
			File fNew = new File(Manager_Config.getString("WorkspacePath") + projectNew);
			if(fNew.exists()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// A failed rename is reported with the folder-rule message, and the loop asks again.
			if(!fOld.renameTo(fNew)) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match folder rule"), 
						   StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// Every open script of the project gets the new project and a renamed text pane; only
			// the tooltips change, since titles hold just the script name.
			LinkedList<ScriptItem> list = OpenScriptPane.list;
			Iterator<ScriptItem> itr = list.iterator();
			ScriptItem si;
			int i = 0;
			while(itr.hasNext()) {
				si = itr.next();
				if(si.getProject().equals(projectOld)) {
					si.setProject(projectNew);				
					si.refresh();
					root.setToolTipTextAt(i, projectNew + File.separator + si.getScript());
				}
				i++;
			}	

			return projectNew;
		}
	}
	
	/**
	 * The unsaved-changes prompt appears only when the script tab is shown, because
	 * getNumberTextPaneOfSelected(true) returns null for the view tab. The selected tab and its
	 * list item are then dropped at the same index.
	 */
	public static void close() {
		NumberTextPane ntp = getNumberTextPaneOfSelected(true);
		if(ntp != null && ntp.isChanged()) {
			if(JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
					StringManager.getSringById("script not saved, sure to close"), 
					StringManager.getSringById("prompt.question"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
		}
		
		int index = root.getSelectedIndex();
		if(index != -1) {
			root.remove(index);
			list.remove(index);
		}
	}
	
	// close all pane
	public static boolean closeAll() {
		// No unsaved check is made and the result is always true; removeAll goes through
		// removeTabAt, which switches the menu items off once root is empty.
		root.removeAll();
		list.clear();
		
		return true;
	}
	
	// remove all pane but the selected one
	public static void closeOthers() {
		// Removes from the last index down, so removing tab i never shifts the lower indices still
		// to visit, including iSel; with no tabs, iSel is -1 and the loop does nothing.
		int iSel = root.getSelectedIndex();
		for(int i=root.getTabCount()-1; i>=0; --i) {
			if(i != iSel) {
				root.remove(i);
				list.remove(i);
			}
		}
	}
	
	/**
	 * Walks from an inner pane to its script text pane: tab 1 must be exactly a JScrollPane whose
	 * first child is exactly a JViewport viewing a NumberTextPane. Any other shape, a null pane, a
	 * single-tab pane, or needShow with tab 1 not selected gives null.
	 */
	private static NumberTextPane doGetNumberTextPane(JTabbedPane pane, boolean needShow) {
		if(pane == null) {
			return null;
		}
		if(needShow && pane.getSelectedIndex() != 1) {
			return null;
		}
		if(pane.getTabCount() == 1) {
			return null;
		}
		
		JComponent scrollPane = (JComponent) pane.getComponentAt(1);
		if(!scrollPane.getClass().equals(JScrollPane.class)) {
			return null;
		}
		
		JComponent viewport = (JComponent) scrollPane.getComponent(0);
		if(!viewport.getClass().equals(JViewport.class)) {
			return null;
		}
		
		Component numberTextPane = ((JViewport) viewport).getView(); 
		if(!(numberTextPane instanceof NumberTextPane)) {
			return null;
		}
		
		return (NumberTextPane) numberTextPane;
	}
	
	/**
	 * Looks up the script pane of the tab at index, without requiring it to be shown.
	 */
	private static NumberTextPane getNumberTextPaneByIndex(int index) {
		return doGetNumberTextPane((JTabbedPane) root.getComponentAt(index), false);
	}
	
	public static NumberTextPane getNumberTextPaneOfSelected(boolean bShow) {
		return doGetNumberTextPane((JTabbedPane) root.getSelectedComponent(), bShow);
	}
	
	public static void setSelectedIndex(int index) {
		root.setSelectedIndex(index);
	}
	
	// get the script name of the selected tab, or "" if none
	public static String getScriptOfSelected() {
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null) {
			return "";
		}
		// Matches the selected pane by identity against list; a tab with no list item yet, as
		// during addScript, gives "".
		for(ScriptItem si : list) {
			if(si.getPane() == pane) {
				return si.getScript();
			}
		}
		return "";
	}
	
   /**
    * This method is to get the project of the currently selected pane
    * @return the project name, or an empty String if none
    */ 
	public static String getProjectOfSelected() {
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null) {
			return "";
		}
		for(ScriptItem si : list) {
			if(si.getPane() == pane) {
				return si.getProject();
			}
		}
		return "";
	}
	
	// set popup menu and all default listeners to the given numbertextpane
	private static void setMenuToTextPane(NumberTextPane ntp){
	
		// The popup is built anew on each right-button release, with undo, redo, the shared edit
		// items from CommonEditMenuUtil and the insert actions, and each item gets a new action
		// listener every time.
		ntp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) { // right button
					JPopupMenu popupMenu = new JPopupMenu();
					
					ImageIcon iconUndo = new ImageIcon(resPath + "Undo.gif");
					JMenuItem mntmUndo = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.Undo") + "   Ctrl-Z", iconUndo);
					mntmUndo.addActionListener(new ActionMenuItem_Undo());
					popupMenu.add(mntmUndo);
					
					ImageIcon iconRedo = new ImageIcon(resPath + "Redo.gif");
					JMenuItem mntmRedo = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.Redo") + "   Ctrl-Y", iconRedo);
					mntmRedo.addActionListener(new ActionMenuItem_Redo());
					popupMenu.add(mntmRedo);
					
					popupMenu.addSeparator();
					
					CommonEditMenuUtil.createPopupMenu(popupMenu);
					
					popupMenu.addSeparator();
					
					ImageIcon iconCompleteWord = new ImageIcon(resPath + "CompleteWord.gif");
					JMenuItem mntmCompleteWord = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CompleteWord"), iconCompleteWord);
					mntmCompleteWord.addActionListener(new ActionMenuItem_CompleteWord());
					popupMenu.add(mntmCompleteWord);
					
					ImageIcon iconCallScript = new ImageIcon(resPath + "CallScript.gif");
					JMenuItem mntmCallScript = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CallScript"), iconCallScript);
					mntmCallScript.addActionListener(new ActionMenuItem_CallScript());
					popupMenu.add(mntmCallScript);
					
					ImageIcon iconCheckProperty = new ImageIcon(resPath + "CheckProperty.gif");
					JMenuItem mntmCheckProperty = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckProperty"), iconCheckProperty);
					mntmCheckProperty.addActionListener(new ActionMenuItem_CheckProperty());
					popupMenu.add(mntmCheckProperty);
					
					ImageIcon iconCheckDatabase = new ImageIcon(resPath + "CheckDatabase.gif");
					JMenuItem mntmCheckDatabase = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckDatabase"), iconCheckDatabase);
					mntmCheckDatabase.addActionListener(new ActionMenuItem_CheckDatabase());
					popupMenu.add(mntmCheckDatabase);
					
					ImageIcon iconCheckMessageBox = new ImageIcon(resPath + "CheckMessageBox.gif");
					JMenuItem mntmCheckMessageBox = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckMessageBox"), iconCheckMessageBox);
					mntmCheckMessageBox.addActionListener(new ActionMenuItem_CheckMessageBox());
					popupMenu.add(mntmCheckMessageBox);
					
					ImageIcon iconCheckRectText = new ImageIcon(resPath + "CheckRectText.gif");
					JMenuItem mntmCheckRectText = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckRectText"), iconCheckRectText);
					mntmCheckRectText.addActionListener(new ActionMenuItem_CheckRectText());
					popupMenu.add(mntmCheckRectText);
					
					ImageIcon iconCheckFileText = new ImageIcon(resPath + "CheckFileText.gif");
					JMenuItem mntmCheckFileText = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckFileText"), iconCheckFileText);
					mntmCheckFileText.addActionListener(new ActionMenuItem_CheckFileText());
					popupMenu.add(mntmCheckFileText);
					
					ImageIcon iconCheckExcelFile = new ImageIcon(resPath + "CheckExcelFile.gif");
					JMenuItem mntmCheckExcelFile = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckExcelFile"), iconCheckExcelFile);
					mntmCheckExcelFile.addActionListener(new ActionMenuItem_CheckExcelFile());
					popupMenu.add(mntmCheckExcelFile);
					
					ImageIcon iconCheckRegex = new ImageIcon(resPath + "CheckRegex.gif");
					JMenuItem mntmCheckRegex = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.CheckRegex"), iconCheckRegex);
					mntmCheckRegex.addActionListener(new ActionMenuItem_CheckRegex());
					popupMenu.add(mntmCheckRegex);
					
					ImageIcon iconLoopParameterTable = new ImageIcon(resPath + "LoopParameterTable.gif");
					JMenuItem mntmLoopParameterTable = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.LoopParameterTable"), iconLoopParameterTable);
					mntmLoopParameterTable.addActionListener(new ActionMenuItem_LoopParameterTable());
					popupMenu.add(mntmLoopParameterTable);
					
					ImageIcon iconPrintToOutput = new ImageIcon(resPath + "PrintToOutput.gif");
					JMenuItem mntmPrintToOutput = new JMenuItem(
							StringManager.getSringById("OpenScriptPane.TextPane.PrintToOutput"), iconPrintToOutput);
					mntmPrintToOutput.addActionListener(new ActionMenuItem_PrintToOutput());
					popupMenu.add(mntmPrintToOutput);

					popupMenu.show(ntp, e.getX(), e.getY());
				}
			}
		});
	}
	
	/**
	 * Writes root element OpenScript with projectSelected and scriptSelected attributes and one
	 * Script child per tab in tab order, e.g. OpenScript projectSelected="Demo"
	 * scriptSelected="Login.bsh" holding Script project="Demo" name="Login.bsh"; with no tabs,
	 * both attributes are empty and no children are written.
	 */
	public static void writeToFile() {
		Document doc = DocumentHelper.createDocument();
		Element domRoot = doc.addElement("OpenScript");
		int count = root.getTabCount();
		if(count != 0) {
			// The selected item is read from list by root's selected index, relying on the two
			// sharing the same order.
			ScriptItem si = list.get(root.getSelectedIndex());
			domRoot.addAttribute("projectSelected", si.getProject());
			domRoot.addAttribute("scriptSelected", si.getScript());
			for(int i=0; i<count; i++) {
				Element ele = domRoot.addElement("Script");
				si = list.get(i);
				ele.addAttribute("project", si.getProject());
				ele.addAttribute("name", si.getScript());
			}
		}
		else {
			domRoot.addAttribute("projectSelected", "");
			domRoot.addAttribute("scriptSelected", "");
		}
		
		// Write and close errors are printed and shown in a dialog; finally closes the writer
		// whether or not writing succeeded.
		XMLWriter writer = null;
		try {
			writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath") +
					"OpenScript.cfg"));
			writer.write(doc);
		} catch(IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), 
					e, "error", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			try {
				if(writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(), 
						e, "error", JOptionPane.ERROR_MESSAGE);
			}
	    }			
	}
	
	/**
	 * Reopens the scripts saved by writeToFile and rebuilds the tabs of the one that was selected;
	 * a missing config file means nothing is restored.
	 */
	public static void readFromFile() {
		String strWorkspacePath = Manager_Config.getString("WorkspacePath");
		
		String cfgFile = strWorkspacePath + "OpenScript.cfg";
		File f = new File(cfgFile);
		if(!f.exists()) {
			return;
		}
		
		SAXReader saxr = new SAXReader();
		// never resolve external entities
		saxr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc;
		try {
			doc = saxr.read(f);
			Element domRoot = doc.getRootElement();
			String projectSelected="", scriptSelected="";
			boolean bSelected = false;
			int index = 0;
			projectSelected = domRoot.attributeValue("projectSelected");
			scriptSelected = domRoot.attributeValue("scriptSelected");
			// Each Script element is opened through ProjectTree.openRecentFiles. index counts the
			// opened scripts before the selected one, so with no tabs beforehand it ends at the
			// selected script's tab position; e.g. A opened, B not opened and C selected and
			// opened gives index 1.
			for (Iterator itr = domRoot.elementIterator(); itr.hasNext();) {
				Element ele = (Element) itr.next();
				String projectName = ele.attributeValue("project");
				String scriptName = ele.attributeValue("name");
				boolean bOpen = ProjectTree.openRecentFiles(projectName, scriptName);
				if(projectSelected.equals(projectName) && scriptSelected.equals(scriptName) && bOpen) {
					bSelected = true;
				}
				if(!bSelected &&bOpen) {
					index++;
				}
			}
			
			// Builds the selected pane the same way as root's change listener: KeywordView goes
			// into tab 0 and a new script pane into tab 1, replacing tab 1 when the pane already
			// has one.
			if(bSelected) {
				root.setSelectedIndex(index);
				
				JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
				String project = getProjectOfSelected();
				String script = getScriptOfSelected();

				if(project.length()==0||script.length()==0){
					return;
					}

				// generate xml file or read xml file
				String keywvNeedPath = Manager_Config.getString("WorkspacePath") + 
										project + File.separator + script.substring(0, script.length() - 4);
				KeywordView keywordView = KeywordView.getInstance();
				keywordView.setName(project + File.separator + script.substring(0, script.length() - 4));
				keywordView.loadObjectXML(keywvNeedPath + ".xml");
				keywordView.getScriptTextFromFile();
				keywordView.loadText(keywordView.getScriptTextFromFile());
				
				// add view tab					
				pane.setTitleAt(0, StringManager.getSringById("OpenScriptPane.View"));
				pane.setComponentAt(0, keywordView);
				
				// add script tab
				BreakpointsTextPane btp = new BreakpointsTextPane();
				ColoredStyledEditorKit csek = new ColoredStyledEditorKit();
				btp.setEditorKit(csek);
				btp.setFont(new Font("monospaced", Font.PLAIN, Manager_Config.fontSize));
				btp.setName(project + File.separator + script.substring(0, script.length() - 4));
				btp.loadText();
				if(pane.getTabCount() == 2) {
					pane.setComponentAt(1, new JScrollPane(btp));
				}
				else {
					pane.addTab(StringManager.getSringById("OpenScriptPane.Script"), new JScrollPane(btp));
				}
				btp.setOwner(root);
				btp.loadTable();
				keywordView.setBreakpointsTextPane(btp);
				setMenuToTextPane(btp);
				new CodeHelper(btp);
				
				// If parsing the script text fails, the script tab is selected instead of the
				// view.
				boolean parsed = keywordView.loadText(getNumberTextPaneOfSelected(false).getText());
				
				if(!parsed) {
					
					pane.setSelectedIndex(1);
				}
			}
			
		} 
		catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), 
					e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * This method is to insert into the record content to the bsh script
	 * @param str the record results of a bsh command
	 * @param bInsertAtCaretPosition set true if inserting at the caret position, else replace the whole text
	 */
	public static void setRecordedResult(String str, boolean bInsertAtCaretPosition) {
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		// With no selected pane or no script pane, nothing changes and Save is not clicked;
		// otherwise the text is changed and Save is clicked, so the result is written at once.
		if(pane == null) {
			return;
		}
		BreakpointsTextPane ntp = (BreakpointsTextPane) getNumberTextPaneOfSelected(false);
		if(ntp == null) {
			return;
		}
		if(bInsertAtCaretPosition) {			
			ntp.insertLineAtCaretPosition(str);
		}
		else {
			ntp.setText(str);
		}
		ntp.repaint(); // need repaint
		clickSaveMenuItem();
	}
	
	/**
	 * True if any tab's script pane reports changes, whether or not that pane is shown; tabs
	 * without a script pane count as unchanged.
	 */
	public static boolean existUnsavedScript() {
		boolean b = false;
		int count = root.getTabCount();
		for(int i=0; i<count; i++) {
			NumberTextPane ntp = getNumberTextPaneByIndex(i);
			if(ntp != null) {
				if(ntp.isChanged()) {
					b = true;
					break;
				}
			}
		}
		return b;
	}
	
	/**
	 * Triggers a save through the UI: takes the first component registered under "Save", enables
	 * it and clicks it so its listeners run. At least one item must be registered, since next()
	 * throws on an empty set.
	 */
	public static void clickSaveMenuItem() {
		Set<JComponent> set = Manager_MenuItem.getItemById("Save");
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton) cmp).doClick();
	}
	
	/**
	 * Saves the selected script if it changed, then compiles it; returns false when there is no
	 * selection, no script pane or a nonzero compiler result.
	 */
	public static boolean compileScriptOfSelected() {
		int index = root.getSelectedIndex();
		if(index == -1) {
			return false;
		}
		NumberTextPane ntp = getNumberTextPaneByIndex(index);
		if(ntp == null){
			return false;
		}
		ntp.requestFocusInWindow();
		if(ntp.isChanged()){
			clickSaveMenuItem();
		}
		
		// The class path joins three jars from the lib folder under the working directory and the
		// project folder, with ';' separators.
		String strLib = System.getProperty("user.dir") + File.separator + "lib" + File.separator;
		String strSourcePath = Manager_Config.getString("WorkspacePath") + getProjectOfSelected();
		String strFile = strSourcePath + File.separator + getScriptOfSelected();
		String strClassPath = strLib + "dom4j-1.6.1.jar;" +
							  strLib + "IxvavexUtil.jar;" +
							  strLib + "TaldeVioKernel.jar;" + 
							  strSourcePath;
		StringWriter sw = new StringWriter();
		// Compiler messages are captured in sw. On failure the output shows the current date, the
		// failure text and those messages; on success the output is cleared.
		if(CompilerUtil.compile(strSourcePath, strClassPath, strFile, new PrintWriter(sw)) != 0) {
			String strInfo = new Date().toString() + "\n" +
							 StringManager.getSringById("compile failed") + "\n" +
							 sw;
			MainFrame.getInstance().setTextToOutput(strInfo);			
			return false;
		}
		else {
			MainFrame.getInstance().setTextToOutput("");
			return true;
		}
	}
}
