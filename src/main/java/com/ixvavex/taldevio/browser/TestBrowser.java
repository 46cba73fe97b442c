/*
 * Shows a log rendered as HTML in an embedded SWT Browser, inside a window with buttons to open a
 * .logd log, save it as .logd or as HTML, and play an associated video through LogInfoImpl. The
 * no-argument run() is meant for a worker thread: it sets the static exit flag so any open window
 * leaves its event loop, waits until runing clears, then calls run(location, logFile,
 * existsVedio). That method builds the shell, calls createContents and then showInfo, and pumps
 * events until the shell is disposed or exit is set. URLs loaded by showInfo, the open button and
 * new-window requests are recorded once in urlList and in the hidden url combo. Set logFile and
 * existsVedio before calling run().
 */
package com.ixvavex.taldevio.browser;

import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TestBrowser implements Runnable 
{
	private TestBrowser(){}          
	/**
	 * Created eagerly, and getInstance returns this same object each time, replacing its logInfo,
	 * so the most recent caller's LogInfoImpl is the one the buttons use.
	 */
	private static final TestBrowser single = new TestBrowser();   
	                                                                                                        
	public static TestBrowser getInstance(LogInfoImpl logInfo)                                                                  
	{                                                                                                                            
		single.logInfo = logInfo;                                                                                     
		return single;
	}	
	
	
	/**
	 * runing is true while an event loop in run(String,String,String) is active, and exit asks
	 * that loop to break; being static, they coordinate every TestBrowser, including ones made
	 * with the public constructor.
	 */
	private static boolean runing = false;
	private static boolean exit = false;
	Shell shell;
	javax.swing.JFileChooser chooser;
	public LogInfoImpl logInfo;
	javax.swing.filechooser.FileFilter filter;
	private String resPath = Manager_Config.getString("ResourcePath");
	private Label throbber;			  
	private Button openLodBtn;
	private Button saveFileBtn;
	private Button saveHtmlBtn;
	private Button vedioBtn;
	private Button button;
	private Combo url;
	private Browser browser;
	private Label status;
	public String logFile;
	public String existsVedio;
	/**
	 * Holds at most 256 distinct URLs, filled in order up to urlListItemCount; a 257th distinct
	 * URL indexes past the end and throws ArrayIndexOutOfBoundsException.
	 */
	private String[] urlList = new String[256];

	public TestBrowser(LogInfoImpl logInfo)
	{
		this.logInfo = logInfo;
	}
	
	
	int urlListItemCount = 0;
	public void run()
	{
		// The running loop tests exit only after readAndDispatch or sleep returns, so the old
		// window closes once its display wakes; this thread polls every 100 ms until that loop
		// clears runing.
		exit = true;
		while(runing) try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();

		}
		// Cleared before the new window starts; if it stayed true, the new loop would break after
		// its first pass.
		exit = false;

		try
		{
			// A null location makes createContents load nothing, so the page shown is chosen by
			// showInfo from logFile.
			run(null,logFile,existsVedio);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void run(String location, String logFile, String existsVedio)
	{
		runing = true;
		this.logFile = logFile;
		this.existsVedio = existsVedio;
		Display display = null;
		try{
		display = Display.getDefault();
		}catch(Exception e)
		{
			JOptionPane.showMessageDialog(null,e.toString());
		}
		shell = new Shell(display);
		shell.setSize(600, 500);
		Rectangle bounds = display.getPrimaryMonitor().getBounds();
		Rectangle rect = shell.getBounds();
		// Centers the 600x500 shell on the primary monitor; for a 1920x1080 monitor at 0,0 this
		// gives x = (1920-600)/2 = 660 and y = (1080-500)/2 = 290.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
		
		try{
			// The icon is read from the configured ResourcePath; if it can't be loaded, the error
			// is only printed and the shell has no icon.
			Image img= new Image(null,resPath+"TaldeVio.gif"); 
			shell.setImage(img); 
			}catch(Exception e){
				e.printStackTrace();
	 	}
		shell.setText(StringManager.getSringById("system.script.logInfo"));
		createContents(shell, location);
		shell.open();
		showInfo();
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
			// This check runs after every dispatch or wake-up, which is how run() on another
			// thread ends this window.
			if (exit)
			{
				break;
			}
		}
		// Disposing the display ends SWT use on this thread, and clearing runing then releases a
		// run() that is waiting to open the next window.
		display.dispose();
		runing = false;
	}

	public void createContents(Shell shell, String location)
	{
		// FormLayout stacks the button row at the top and the status label at the bottom, and the
		// browser is attached between them so it takes the rest of the height.
		shell.setLayout(new FormLayout());
		Composite controls = new Composite(shell, SWT.NONE);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		controls.setLayoutData(data);
		status = new Label(shell, SWT.NONE);
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		status.setLayoutData(data);
		browser = new Browser(shell,SWT.BORDER);
		browser.addOpenWindowListener(new OpenWindowListener ()
		{
			public void open(WindowEvent event)
			{
				// A page asked for a new window. This browser is hidden, and the new window's URL
				// is recorded once in urlList and in the combo. SWT hands a browser only where a
				// listener supplied one; without it the new window is refused.
				Browser browser2 = event.browser;
				if (browser2 == null)
				{
					return;
				}
				String urlStr = browser2.getUrl();
				boolean flag = true;

				browser.setVisible(false);
				for (int i = 0; i < urlListItemCount; i++)
				{
					if (urlList[i].equals(urlStr))
					{
						flag = false;
					}
				}
				if (flag)
				{
					urlList[urlListItemCount] = urlStr;
					url.add(urlStr);
					url.setText(urlStr);
					urlListItemCount++;
				}
			}
		});
		data = new FormData();
		data.top = new FormAttachment(controls);
		data.bottom = new FormAttachment(status);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		browser.setLayoutData(data);
		controls.setLayout(new GridLayout(7, false));
		url = new Combo(controls, 16777218);
		url.setLayoutData(new GridData(100, SWT.DEFAULT));
		url.setSize(600, url.getSize().y);
		// Hidden from view, but it still serves as the URL history and as the text target of
		// AdvancedLocationListener.
		url.setVisible(false);
		url.setFocus();
		
		openLodBtn = new Button(controls,SWT.PUSH);
		openLodBtn.setText(StringManager.getSringById("script.open_file.btn"));
		openLodBtn.addSelectionListener(new SelectionAdapter ()
			{
				public void widgetSelected(SelectionEvent event)
				{
					FileDialog fd = new FileDialog(shell, SWT.OPEN);
					fd.setText("Open");
					fd.setFilterPath(logFile);
					String[] filterExt = {"*.logd" };
					fd.setFilterExtensions(filterExt);
					String selected = fd.open();
					if (selected == null || "".equals(selected))
					{
						return;
					}
					// loadFromFile's result decides whether the video button is enabled; the
					// browser is then pointed at temporaryHtml.html in the working directory.
					boolean vedio = logInfo.loadFromFile(selected);
					String urlStr = url.getText();
					String s = System.getProperty("user.dir");
					urlStr = s + "/temporaryHtml.html";
					boolean flag = true;
					// The URL is loaded before the duplicate check, so a page already in the
					// history is still reloaded; it is just not added again.
					browser.setUrl(urlStr);
					for (int i = 0; i < urlListItemCount; i++)
					{
						if (urlList[i].equals(urlStr))
						{
							flag = false;
						}
					}
					if (flag)
					{
						urlList[urlListItemCount] = urlStr;
						url.add(urlStr);
						urlListItemCount++;
					}

					if (vedio) {
						vedioBtn.setEnabled(true);
					}
					else {
						vedioBtn.setEnabled(false);
					}
					// An empty logFile means the window opened with no log, and showInfo disabled
					// saving then. Loading a file here enables it again.
					if ("".equals(logFile)){
						//如果是以日志记录的结果显示则显示“保存为web页面”按钮
						saveHtmlBtn.setEnabled(true);
						saveFileBtn.setEnabled(true);
					}
				}
			});
				
		saveFileBtn = new Button(controls,SWT.PUSH);
		saveFileBtn.setText(StringManager.getSringById("script.file_save_as.btn"));
		saveFileBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){ 
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setText(StringManager.getSringById("dilog.save_file"));
				// The save dialogs always start in C:/, unlike the open dialog, which starts at
				// logFile.
				fd.setFilterPath("C:/");
				String[] filterExt = {"*.logd"};
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				String fileName = selected;
				if ( fileName == null || "".equals(fileName))
				{
					return;
				}
				selected = selected.substring(selected.lastIndexOf(".") + 1, selected.length());
					logInfo.saveToFile(fileName);
			}});
		
		saveHtmlBtn = new Button(controls,SWT.PUSH);
		saveHtmlBtn.setText(StringManager.getSringById("script.save_for_web_page.btn"));
		saveHtmlBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){ 
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setText(StringManager.getSringById("dilog.save_web"));
				fd.setFilterPath("C:/");
				String[] filterExt = {"*.html" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				String fileName = selected;
				if ( fileName == null || "".equals(fileName))
				{
					return;
				}
				selected = selected.substring(selected.lastIndexOf(".") + 1, selected.length());
					logInfo.saveAsHtml(fileName);
			}});
		
		vedioBtn = new Button(controls, SWT.PUSH);
		vedioBtn.setText(StringManager.getSringById("script.play_video.btn"));
		vedioBtn.addSelectionListener(new SelectionAdapter(){ 
			public void widgetSelected(SelectionEvent event){ 
				logInfo.playVideo();
			} 
		});

		// throbber is never assigned, so null is passed to the progress listener, which ignores
		// its argument.
		browser.addCloseWindowListener(new AdvancedCloseWindowListener ());
		browser.addLocationListener(new AdvancedLocationListener (url));
		browser.addProgressListener(new AdvancedProgressListener (throbber));
		browser.addStatusTextListener(new AdvancedStatusTextListener (status));
		// Any location given here is replaced right away, because run() calls showInfo after
		// createContents and showInfo sets its own URL.
		if (location != null)
		{
			browser.setUrl(location);
		}
	}

	/**
	 * When a page closes its window, this closes the whole shell, so the event loop in run ends.
	 */
	class AdvancedCloseWindowListener implements CloseWindowListener
	{
		public void close(WindowEvent event)
		{
			Browser browser = (Browser)event.widget;
			Shell shell = browser.getShell();
			shell.close();
		}
	}

	/**
	 * Mirrors navigation in the combo, showing "Loading <url>..." while a load is starting and the
	 * final URL once it has changed.
	 */
	class AdvancedLocationListener implements LocationListener
	{
		private Combo location;

		/**
		 * 构造函数
		 * 
		 * @param text
		 *            文本框
		 */
		public AdvancedLocationListener(Combo text)
		{
			this.location = text;
		}

		/**
		 * 位置改变之前的处理函数
		 * 
		 * @see org.eclipse.swt.browser.LocationListener#changing(org.eclipse.swt.browser.LocationEvent)
		 */
		public void changing(LocationEvent event)
		{
			location.setText("Loading " + event.location + "...");
		}

		/**
		 * 位置改变之后的处理函数
		 * 
		 * @see org.eclipse.swt.browser.LocationListener#changed(org.eclipse.swt.browser.LocationEvent)
		 */
		public void changed(LocationEvent event)
		{
			location.setText(event.location);
		}
	}

	/**
	 * 进度条事件监听器
	 */
	class AdvancedProgressListener implements ProgressListener
	{
		
		public AdvancedProgressListener(Label throBber)
		{
		}
		public void changed(ProgressEvent event)
		{
			
		}
		public void completed(ProgressEvent event)
		{
		}
	}

	/**
	 * 状态文字监听器
	 */
	class AdvancedStatusTextListener implements StatusTextListener
	{
		private Label status;

		/**
		 * 构造函数
		 * 
		 * @param label
		 *            标签
		 */
		public AdvancedStatusTextListener(Label status)
		{
			this.status = status;
		}

		/**
		 * 文字改变触发的事件处理
		 * 
		 * @see org.eclipse.swt.browser.StatusTextListener#changed(org.eclipse.swt.browser.StatusTextEvent)
		 */
		public void changed(StatusTextEvent event)
		{
			status.setText(event.text);
		}
	}
	
	/**
	 * 显示日志信息，包括加载日志文件，状态控制等
	 */
	public void showInfo()
	{
		// The video button is disabled only when existsVedio is null or empty; otherwise it keeps
		// the enabled state it was created with.
		if (existsVedio == null || "".equals(existsVedio))
		{
			vedioBtn.setEnabled(false);
		}
		
		String urlStr = "";
		// A non-empty logFile is a log file path that is loaded and shown as temporaryHtml.html.
		// Otherwise blankHtml.html is shown and all three action buttons are disabled.
		if(!"".equals(logFile))
		{
			logInfo.loadFromFile(logFile);
			String s = System.getProperty("user.dir");
			urlStr = s + "/temporaryHtml.html";
		}
		else
		{
			String s = System.getProperty("user.dir");
			urlStr = s + "/blankHtml.html";
			saveHtmlBtn.setEnabled(false);
			saveFileBtn.setEnabled(false);
			vedioBtn.setEnabled(false);
		}
		boolean flag = true;
		browser.setUrl(urlStr);
		// refresh makes the page load again even when urlStr matches the page already shown, so a
		// temporaryHtml.html that was rewritten is displayed fresh.
		browser.refresh();
		// Linear scan of the filled slots; a URL already in the history leaves urlList and the
		// combo unchanged.
		for (int i = 0; i < urlListItemCount; i++)
		{
			if (urlList[i].equals(urlStr))
			{
				flag = false;
			}
		}
		if (flag)
		{
			urlList[urlListItemCount] = urlStr;
			url.add(urlStr);
			urlListItemCount++;
		}
	}

}
