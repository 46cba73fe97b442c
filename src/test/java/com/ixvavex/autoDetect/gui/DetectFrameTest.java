package com.ixvavex.autoDetect.gui;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.button;
import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.later;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;
import com.sun.net.httpserver.HttpServer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The object-detection tool under Xvfb, opened from Tools > Object in the IDE: each DetectFrame
 * menu item with the JniService stand-in, Chromium with the recorder replacement on pages served
 * from 127.0.0.1, and the image-type stand-in.
 */
public class DetectFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PrintStream err = System.err;
	private FreshStart s;
	private JFrame frame;
	private File repo;
	private Process imageType;
	private HttpServer http;

	/** The Order program: fields, a tree whose items show pages, and a slider the white list lacks. */
	public static class Order {
		public static void main(String[] args) {
			JFrame order = new JFrame("Order");
			JPanel top = new JPanel(new FlowLayout());
			JTextField qty = new JTextField(5);
			qty.setName("qty");
			JButton save = new JButton("Save");
			save.setName("save");
			JSlider volume = new JSlider();
			volume.setName("volume");
			DefaultMutableTreeNode goods = new DefaultMutableTreeNode("Goods");
			goods.add(new DefaultMutableTreeNode("Fruit"));
			goods.add(new DefaultMutableTreeNode("Tools"));
			JTree tree = new JTree(goods);
			CardLayout cards = new CardLayout();
			JPanel pages = new JPanel(cards);
			pages.add(new JPanel(), "Goods");
			pages.add(new JButton("Buy"), "Fruit");
			pages.add(new JCheckBox("Rent"), "Tools");
			tree.addTreeSelectionListener(e -> cards.show(pages, String.valueOf(e.getPath().getLastPathComponent())));
			top.add(qty);
			top.add(save);
			top.add(volume);
			top.add(tree);
			top.add(pages);
			order.add(top);
			order.setBounds(20, 20, 600, 200);
			order.setVisible(true);
		}
	}

	@After
	public void tearDown() throws Exception {
		System.setErr(err);
		if (imageType != null)
			imageType.destroy();
		if (http != null)
			http.stop(0);
		s.call("com.ixvavex.taldevio.run.ARChromeDriver", "exitDriver");
		s.end();
		// DetectAction writes its scan to node.txt in the working directory
		new File("node.txt").delete();
	}

	/** Starts the IDE, Tools > Object, then Settings > repository path: repo.xml in a folder of its own. */
	private void start() throws Exception {
		File ws = tmp.newFolder("ws");
		s = new FreshStart(tmp.getRoot());
		// a copy of the white list, as Add writes to it
		File list = new File(tmp.getRoot(), "object-whitelist.xml");
		list.delete();
		Files.copy(new File(FreshStart.ROOT, "object-whitelist.xml").toPath(), list.toPath());
		s.startInWorkspace(ws);
		window("com.ixvavex.taldevio.gui.MainFrame");
		s.perform("com.ixvavex.taldevio.action.ActionMenuItem_ObjectView");
		frame = (JFrame) window("com.ixvavex.autoDetect.gui.DetectFrame");
		repo = new File(tmp.newFolder("repo"), "repo.xml");
		click("设置", "配置对象库路径");
		FreshStart.chooseFolder(repo);
		waitFor(() -> repo.getPath().equals(s.call("com.ixvavex.autoDetect.gui.DetectFrame", "getObjectRepositoryFile")));
	}

	/** Clicks, later on the event thread, the DetectFrame menu item of that path. */
	private void click(String... path) {
		MenuElement e = frame.getJMenuBar();
		for (String text : path) {
			MenuElement next = null;
			for (MenuElement sub : e.getSubElements())
				for (MenuElement item : sub instanceof JMenuItem ? new MenuElement[] { sub } : sub.getSubElements())
					if (text.equals(((JMenuItem) item).getText()))
						next = item;
			e = next;
		}
		final JMenuItem item = (JMenuItem) e;
		later(() -> item.doClick());
	}

	private void ask(String text) throws Exception {
		answer(optionPane(), text, JOptionPane.OK_OPTION);
	}

	/** The repository file's text once it holds the name. */
	private String repoWith(String name) throws Exception {
		return waitFor(() -> {
			String xml = repo.isFile() ? new String(Files.readAllBytes(repo.toPath()), StandardCharsets.UTF_8) : "";
			return xml.contains(">" + name + "<") ? xml : null;
		});
	}

	private static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/** The showing dialog or frame of that title. */
	private static Window titled(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof JDialog && title.equals(((JDialog) w).getTitle())
						|| w instanceof JFrame && title.equals(((JFrame) w).getTitle())))
					return w;
			return null;
		});
	}

	/** Picks (in a check combo box: checks) the item of w's combo box shown ending with that text. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void check(Window w, String text) throws Exception {
		final JComboBox combo = find(w, JComboBox.class);
		onEdt(() -> {
			for (int i = 0; i < combo.getItemCount(); i++) {
				Component c = combo.getRenderer().getListCellRendererComponent(new JList(), combo.getItemAt(i), i, false, false);
				if ((c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()).endsWith(text))
					combo.setSelectedIndex(i);
			}
		});
	}

	private static void press(Window w, String text) {
		final JButton b = (JButton) button(w, text);
		later(() -> b.doClick());
	}

	/** WIN32 > secondary page on the Order window, with the tree item of that text. */
	private void secondaryPageOfOrder(String item) throws Exception {
		click("录制", "WIN32程序", "获取二级目录页面");
		ask("Order");
		Window items = titled("选择项目");
		check(items, item);
		press(items, "确定");
	}

	@Test
	public void win32ItemsStartProgramGetProcessObjectsAndSecondaryPage() throws Exception {
		start();
		// Settings > Type on, with the image-type stand-in at Client.cfg's port
		imageType = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "com.ixvavex.imagetype.ImageTypeServer").start();
		new BufferedReader(new InputStreamReader(imageType.getInputStream())).readLine();
		click("设置", "识别对象");
		waitFor(() -> s.call("com.ixvavex.util.Manager_Config", "isType"));

		// start program: the jar's window, its controls in the file, a screenshot and type each
		click("录制", "WIN32程序", "启动程序");
		ask(FreshStart.jar(new File(tmp.getRoot(), "order.jar"), Order.class).getPath());
		String xml = repoWith("save");
		assertTrue(xml.contains(">qty<"));
		assertFalse(xml.contains(">volume<"));
		Matcher image = Pattern.compile("name=\"save\" imageName=\"([^\"]+)\"").matcher(xml);
		assertTrue(image.find());
		File saveImage = new File(repo.getParent(), "repo.img/" + image.group(1) + ".jpg");
		waitFor(() -> saveImage.isFile());
		assertNotNull(ImageIO.read(saveImage));
		// the frame shows the object tree
		JTree tree = waitFor(() -> find(frame.getContentPane(), JTree.class));
		assertEquals(1, tree.getRowCount());

		// get process objects: a window opened since, of this process
		onEdt(() -> {
			JFrame stock = new JFrame("Stock");
			JButton count = new JButton("Count");
			count.setName("count");
			stock.add(count);
			stock.setBounds(20, 300, 200, 80);
			stock.setVisible(true);
		});
		click("录制", "WIN32程序", "获取进程对象");
		ask("java");
		xml = repoWith("count");
		assertEquals(1, count(xml, ">save<"));
		// the types the image-type stand-in gave at the start are saved with this scan
		assertTrue(xml.contains("<Property key=\"type\" weight=\"0\">wide</Property>"));

		// secondary page: the Tools item of Order's tree shows its page
		secondaryPageOfOrder("Tools");
		assertTrue(repoWith("Rent").contains(">save<"));

		// start program, cancelled, leaves the repository empty; the next secondary page holds
		// only its own page
		click("录制", "WIN32程序", "启动程序");
		answer(optionPane(), null, JOptionPane.CANCEL_OPTION);
		waitFor(() -> !new String(Files.readAllBytes(repo.toPath()), StandardCharsets.UTF_8).contains(">save<"));
		secondaryPageOfOrder("Fruit");
		assertFalse(repoWith("Buy").contains(">Rent<"));

		// a window without a tree offers nothing, and OK scans nothing
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		click("录制", "WIN32程序", "获取二级目录页面");
		ask("Stock");
		press(titled("选择项目"), "确定");
		onEdt(() -> {});
		assertFalse(log.toString().contains("Exception"));
	}

	@Test
	public void chromeItemsSinglePageCurrentPageAndSeveralPages() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String page = exchange.getRequestURI().getPath();
			String body = page.equals("/fruit") ? "<title>Fruit</title><button>Buy</button><a href='/'>Home</a><div title='d'>News</div>"
					: page.equals("/tools") ? "<title>Tools</title><input id='qty'><button>Rent</button>"
					: page.equals("/garden") ? "<title>Garden</title><button>Dig</button>"
					: "<title>Shop</title><a href='fruit'>Fruit</a><a href='fruit'>Fruit again</a><a href='garden'>Garden</a>";
			byte[] bytes = ("<html><head>" + body.replaceFirst("</title>", "</title></head><body>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		start();

		// single page
		click("录制", "谷歌浏览器", "获取网页单页面");
		ask(url + "/fruit");
		String xml = repoWith("Buy");
		assertTrue(xml.contains(">Home<"));
		assertFalse(xml.contains(">News<"));

		// current page: the page the user opened since
		Object driver = s.field("com.ixvavex.taldevio.run.ARChromeDriver", "instance");
		s.invoke(driver, "org.openqa.selenium.remote.RemoteWebDriver", "get", url + "/tools");
		click("录制", "谷歌浏览器", "获取当前单页面");
		assertTrue(repoWith("Rent").contains(">Buy<"));

		// several pages: the links chosen, one page twice, each page's controls once; the links
		// are relative to the page's own address
		click("录制", "谷歌浏览器", "获取网页多页面");
		ask(url + "/index.html");
		Window menu = titled("选择菜单");
		check(menu, "Fruit");
		check(menu, "Fruit again");
		check(menu, "Garden");
		press(menu, "确定");
		xml = repoWith("Dig");
		assertEquals(1, count(xml, "name=\"Buy\""));
		assertEquals(1, count(xml, "name=\"Rent\""));
		// used again, it offers the new page's links alone
		click("录制", "谷歌浏览器", "获取网页多页面");
		ask(url + "/fruit");
		menu = titled("选择菜单");
		assertEquals(1, find(menu, JComboBox.class).getItemCount());
		press(menu, "取消");
	}

	@Test
	public void addPutsChosenClassesInTheRepositoryAndTheWhiteList() throws Exception {
		start();
		onEdt(() -> Order.main(new String[0]));
		click("录制", "WIN32程序", "获取进程对象");
		ask("java");
		repoWith("save");

		// Add: the class JSlider, its object volume to the repository
		final JButton add = waitFor(() -> (JButton) button(frame, s.text("DlgObjectRepository.button.Add")));
		later(() -> add.doClick());
		Window classes = titled("是否添加新类型");
		check(classes, "JSlider");
		press(classes, "确定");
		Window objects = titled("添加新对象？");
		check(objects, "volume");
		press(objects, "确定");
		repoWith("volume");

		// Add: the class to the white list
		press(classes, "添加");
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "object-whitelist.xml").toPath()), StandardCharsets.UTF_8)
				.contains("<ClassName>JSlider</ClassName>"));
	}

	@Test
	public void firefoxAndIeItemsEndWithoutHangingTheWindow() throws Exception {
		start();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));

		// Firefox: no driver here, each item ends at the driver's start error
		click("录制", "火狐浏览器", "获取网页单页面");
		ask("http://127.0.0.1/");
		click("录制", "火狐浏览器", "获取当前单页面");
		click("录制", "火狐浏览器", "获取网页多页面");
		ask("http://127.0.0.1/");
		waitFor(() -> count(log.toString(), "ARFireFoxDriver.getInstance") == 3);

		// IE: no Internet Explorer here, nothing is found
		click("录制", "IE浏览器", "获取网页单页面");
		ask("http://127.0.0.1/");
		click("录制", "IE浏览器", "获取当前网页");
		click("录制", "IE浏览器", "获取网页多页面");
		ask("http://127.0.0.1/");
		Window menu = titled("选择菜单");
		assertEquals(0, find(menu, JComboBox.class).getItemCount());
		press(menu, "取消");
		waitFor(() -> !menu.isShowing());
		assertTrue(frame.isShowing());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository/>", new String(Files.readAllBytes(repo.toPath())));
	}
}
