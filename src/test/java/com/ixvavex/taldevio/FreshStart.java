package com.ixvavex.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test help for the window tests. The program keeps its state in statics and reads user.dir and
 * user.home, so each start loads its classes in a class loader of its own, with user.dir set to a
 * test folder that links the run-time files of the repository root, as a new start from that
 * folder. Swing classes are shared, so the windows are found and answered directly.
 */
public class FreshStart {
	public static final String ROOT = System.getProperty("user.dir");

	public final File dir;
	public final ClassLoader loader;

	public FreshStart(File dir) throws Exception {
		this.dir = dir;
		for (String name : new String[] { "language", "resource", "ParameterSource.xls", "blankHtml.html", "object-whitelist.xml", "keywordview.xml", "stubs" }) {
			File target = new File(ROOT, name);
			File link = new File(dir, name);
			if (target.exists() && !link.exists())
				Files.createSymbolicLink(link.toPath(), target.toPath());
		}
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++)
			urls[i] = new File(entries[i]).toURI().toURL();
		loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		System.setProperty("user.dir", dir.getAbsolutePath());
		// the single-instance lock file lives in user.home and stays locked until the JVM ends
		System.setProperty("user.home", Files.createTempDirectory(dir.toPath(), "home").toString());
	}

	/** Writes a Config.cfg naming the workspace (and English), then starts the program. */
	public void startInWorkspace(File ws) throws Exception {
		Files.write(new File(dir, "Config.cfg").toPath(), ("<Config><WorkspacePath>" + ws.getPath() + File.separator
				+ "</WorkspacePath><Language>en_US</Language></Config>").getBytes());
		main();
	}

	/** Clicks, later on the event thread, the menu item or button registered under id once enabled. */
	public void click(String id) throws Exception {
		final AbstractButton item = (AbstractButton) ((Set<?>) call("com.ixvavex.taldevio.gui.Manager_MenuItem", "getItemById", id)).iterator().next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.isEnabled();
			}
		});
		later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** Exits through the close button's path, the window disposed rather than the JVM ended. */
	public void exit(final JFrame frame) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			}
		});
		later(new Runnable() {
			public void run() {
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		JOptionPane ask = optionPane();
		assertEquals(text("ask when exit"), ask.getMessage());
		answer(ask, null, JOptionPane.OK_OPTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !frame.isDisplayable();
			}
		});
	}

	/** Ends what the start left running for the next test: its windows and its socket server. */
	public void end() throws Exception {
		disposeAll();
		Object server = call("com.ixvavex.webServer.SocketServer", "getInstance");
		invoke(server, "com.ixvavex.webServer.SocketServer", "stop");
		restoreUserDir();
		Thread.currentThread().setContextClassLoader(FreshStart.class.getClassLoader());
	}

	/** Puts user.dir back; the test calls it when done. */
	public static void restoreUserDir() {
		System.setProperty("user.dir", ROOT);
	}

	public Class<?> type(String name) throws Exception {
		return Class.forName(name, true, loader);
	}

	/** A public method by name and argument count, static when target is null. */
	public Object invoke(Object target, String className, String method, Object... args) throws Exception {
		for (Method m : type(className).getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				Thread.currentThread().setContextClassLoader(loader);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}

	public Object call(String className, String method, Object... args) throws Exception {
		return invoke(null, className, method, args);
	}

	public Object field(String className, String name) throws Exception {
		return type(className).getField(name).get(null);
	}

	public String text(String id) throws Exception {
		return (String) call("com.ixvavex.util.StringManager", "getSringById", id);
	}

	/** TaldeVioMain.main on a thread of its own: it asks questions before the window exists. */
	public void main(final String... args) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.currentThread().setContextClassLoader(loader);
					type("com.ixvavex.taldevio.TaldeVioMain").getMethod("main", String[].class).invoke(null, (Object) args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/** Runs an action's actionPerformed later on the event thread (it may open a modal dialog). */
	public void perform(final String actionClass) throws Exception {
		final Object action = type(actionClass).getConstructor().newInstance();
		later(new Runnable() {
			public void run() {
				try {
					action.getClass().getMethod("actionPerformed", java.awt.event.ActionEvent.class).invoke(action, (Object) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The value c gives on the event thread. */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> ref = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ref.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return ref.get();
	}

	public static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The button of the given text in c. */
	public static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The showing window of the given class name. */
	public static Window window(final String className) throws Exception {
		return waitFor(new Callable<Window>() {
			public Window call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w.getClass().getName().equals(className))
						return w;
				return null;
			}
		});
	}

	/** The option pane of the showing question or message dialog. */
	public static JOptionPane optionPane() throws Exception {
		return waitFor(new Callable<JOptionPane>() {
			public JOptionPane call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JOptionPane.class) != null)
						return find(w, JOptionPane.class);
				return null;
			}
		});
	}

	/** Answers an option pane as its buttons do, and waits until its dialog is gone. */
	public static void answer(final JOptionPane pane, final Object inputValue, final Object value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				if (inputValue != null)
					pane.setInputValue(inputValue);
				pane.setValue(value);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pane.isShowing();
			}
		});
	}

	/** Chooses the folder in the showing file chooser, as its Open button does. */
	public static void chooseFolder(final File folder) throws Exception {
		final JFileChooser fc = waitFor(new Callable<JFileChooser>() {
			public JFileChooser call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JFileChooser.class) != null)
						return find(w, JFileChooser.class);
				return null;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				fc.setSelectedFile(folder);
				fc.approveSelection();
			}
		});
	}

	/** A double click on a row of the tree, as the mouse gives it. */
	public static void doubleClickRow(final JTree tree, final int row) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Rectangle r = tree.getRowBounds(row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Writes jar: the class main and a manifest that names it as the Main-Class. */
	public static File jar(File jar, Class<?> main) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, main.getName());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			String name = main.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			out.write(main.getClassLoader().getResourceAsStream(name).readAllBytes());
		}
		return jar;
	}

	public static void disposeAll() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}
}
