/*
 * Builds the single main window of the detection tool: a lazily created instance, centered on
 * screen, whose menu bar wires each recording entry to an action object given a program-type
 * index, and whose settings menu edits values held by Manager_Config. The object repository path
 * and the selected type index are static fields, so they are reachable without the instance.
 * Closing the window writes the configuration and hides the frame rather than disposing it, so
 * getInstance keeps returning the same usable frame.
 */
package com.ixvavex.autoDetect.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.autoDetect.action.ConfigAction;
import com.ixvavex.autoDetect.action.DetectAction;
import com.ixvavex.autoDetect.action.DetectCurrentPageAction;
import com.ixvavex.autoDetect.action.DetectPagesAction;
import com.ixvavex.autoDetect.action.DetectSecondaryPage;
import com.ixvavex.autoDetect.action.TypeAction;
import com.ixvavex.webServer.SocketServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public class DetectFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	String resPath=Manager_Config.getString("ResourcePath");
	static String xmlPath="xml";
	/**
	 * Filled lazily by getInstance; because the constructor is private, getInstance is the only
	 * way to obtain a frame.
	 */
	private static DetectFrame self;
	public JPanel contentPane = new JPanel();
	/**
	 * Static popup that init fills with the per-type record submenus.
	 */
	private static JPopupMenu appRecordSelection = new JPopupMenu();
	public static String RepositoryFilePath = "temp.xml";
	/**
	 * Display names listed in the same order as the type indices documented on classIndex, which
	 * are also the numbers passed to the action constructors in init.
	 */
	public static final String className[] = { "win32程序", "谷歌浏览器",
			"QT程序", "IE浏览器", "火狐浏览器" };
	private SocketServer socket;

	/**
	 * listing index: 0: win32, 1: chrome 2: QT 3: IE 4:FireFox
	 */
	public static int classIndex = 0;

	/**
	 * Creates the frame on the first call and returns that same object afterwards; since the
	 * constructor builds all menus, the first call is the one that does the Swing setup.
	 */
	public static DetectFrame getInstance() {
		if (self == null) {
			self = new DetectFrame();
		}
		return self;
	}

	public void setScoket(SocketServer socket) {
		this.socket = socket;
	}

	public SocketServer getScoket() {
		return socket;
	}

	/**
	 * Create the frame.
	 */
	private DetectFrame() {
		// This listener runs from inside super.processWindowEvent, so by the time it prints,
		// processWindowEvent below has already written the configuration.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.out.println("关闭");
			}
		});
		setTitle("自动检测工具");
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		setSize(910, 900);
		// Hiding instead of disposing keeps the singleton valid after the user closes the window.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// 居中显示
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so the clamping below changes only the position math, not the
		// frame size. Example: 910x900 on a 1920x1080 screen is placed at (505, 90); on 1366x768
		// the height is clamped to 768, giving (228, 0).
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		init();
	}

	void init() {

		// 录制菜单
		JMenu recordMenu = new JMenu();
		recordMenu.setText("录制");
		JMenu itemForWIN32 = new JMenu("WIN32程序");
		JMenu itemForQT = new JMenu("QT程序");
		JMenu itemForIE = new JMenu("IE浏览器");
		JMenu itemForChrome = new JMenu("谷歌浏览器");
		JMenu itemForFireFox = new JMenu("火狐浏览器");
		
		JMenuItem startForWin32 = new JMenuItem("启动程序");
		// The constructor argument is the type index from classIndex: 0 for win32 here, then 2 for
		// QT, 3 for IE, 1 for Chrome and 4 for FireFox below.
		startForWin32.addActionListener(new DetectAction(0));
		JMenuItem currentForWin32 = new JMenuItem("获取进程对象");
		currentForWin32.addActionListener(new DetectPagesAction(0));
		JMenuItem secondMenuForWin32 = new JMenuItem("获取二级目录页面");
		secondMenuForWin32.addActionListener(new DetectSecondaryPage());
		
		itemForWIN32.add(startForWin32);
		itemForWIN32.add(currentForWin32);
		itemForWIN32.add(secondMenuForWin32);
		JMenuItem startForQT = new JMenuItem("获得程序对象");
		startForQT.addActionListener(new DetectAction(2));
		JMenuItem currentForQT = new JMenuItem("获取进程对象");
		currentForQT.addActionListener(new DetectPagesAction(2));
		itemForQT.add(startForQT);
		itemForQT.add(currentForQT);

		JMenuItem startForIE = new JMenuItem("获取网页单页面");
		startForIE.addActionListener(new DetectAction(3));
		JMenuItem currentForIE = new JMenuItem("获取当前网页");
		currentForIE.addActionListener(new DetectPagesAction(3));
		JMenuItem pagesForIE = new JMenuItem("获取网页多页面");
		pagesForIE.addActionListener(new DetectCurrentPageAction(3));
		itemForIE.add(startForIE);
		itemForIE.add(currentForIE);
		itemForIE.add(pagesForIE);

		JMenuItem startForChrome = new JMenuItem("获取网页单页面");
		startForChrome.addActionListener(new DetectAction(1));
		JMenuItem currentForChrome = new JMenuItem("获取当前单页面");
		currentForChrome.addActionListener(new DetectCurrentPageAction(1));
		JMenuItem pagesForChrome = new JMenuItem("获取网页多页面");
		pagesForChrome.addActionListener(new DetectPagesAction(1));
		itemForChrome.add(startForChrome);
		itemForChrome.add(currentForChrome);
		itemForChrome.add(pagesForChrome);

		JMenuItem startForFireFox = new JMenuItem("获取网页单页面");
		startForFireFox.addActionListener(new DetectAction(4));
		JMenuItem currentForFireFox = new JMenuItem("获取当前单页面");
		currentForFireFox.addActionListener(new DetectCurrentPageAction(4));
		JMenuItem pagesForFireFox = new JMenuItem("获取网页多页面");
		pagesForFireFox.addActionListener(new DetectPagesAction(4));
		itemForFireFox.add(startForFireFox);
		itemForFireFox.add(currentForFireFox);
		itemForFireFox.add(pagesForFireFox);

		
		appRecordSelection.add(itemForWIN32);
		appRecordSelection.add(itemForQT);
		appRecordSelection.add(itemForIE);
		appRecordSelection.add(itemForFireFox);
		appRecordSelection.add(itemForChrome);
		
		recordMenu.add(itemForWIN32);
		recordMenu.addSeparator();
		recordMenu.add(itemForQT);
		recordMenu.addSeparator();
		recordMenu.add(itemForIE);
		recordMenu.addSeparator();
		recordMenu.add(itemForChrome);
		recordMenu.addSeparator();
		recordMenu.add(itemForFireFox);

		// 设置菜单
		JMenu configMenu = new JMenu();
		configMenu.setText("设置");
		JMenuItem repositoryPathItem = new JMenuItem("配置对象库路径");
		repositoryPathItem.addActionListener(new ConfigAction());
		configMenu.add(repositoryPathItem);
		JCheckBoxMenuItem typeItem = new JCheckBoxMenuItem("识别对象");
		// The checkbox starts from the stored flag; later toggles are handled by TypeAction.
		typeItem.setSelected(Manager_Config.isType());
		typeItem.addActionListener(new TypeAction());
		configMenu.add(typeItem);
		JMenuBar menubar = new JMenuBar();
		menubar.add(recordMenu);
		menubar.add(configMenu);
		setJMenuBar(menubar);
	}

	/**
	 * Returns the static repository path, which is temp.xml until setObjectRepositoryFile replaces
	 * it.
	 */
	public static String getObjectRepositoryFile() {
		return RepositoryFilePath;
	}

	public static void setObjectRepositoryFile(String objectRepositoryFile) {
		DetectFrame.RepositoryFilePath = objectRepositoryFile;
	}

	// 关闭时 保存配置
	protected void processWindowEvent(WindowEvent e) {
		// The configuration is saved on the closing event before super dispatches it to listeners
		// and applies HIDE_ON_CLOSE; every other event passes straight through.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			Manager_Config.writeToFile();
		}
		super.processWindowEvent(e);
	}
}
