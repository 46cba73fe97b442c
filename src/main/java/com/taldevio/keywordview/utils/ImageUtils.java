/*
 * Maps control roles to icon file names under the resource folder, and loads, scales and sizes
 * images for the view. There are two lookups: a hexadecimal role string is parsed into a direct
 * index of objectIconArray, while a Java role name is found by position in javaControlTypeArray
 * and that same position is read from javaControlIcoArray. The remaining methods turn a file name
 * into a classpath URL, shrink icons to fit a box, and report the usable desktop size.
 */
package com.taldevio.keywordview.utils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils {

	/**
	 * Prefixed to every file name in getUrl. The leading slash makes Class.getResource search from
	 * the classpath root rather than from this class's package.
	 */
	public final static String ICON_FOLDER = "/resource/";

	/**
	 * java大对象的控件类型集合，具体加载的ico参照javaControlIcoArray
	 */
	public final static String[] javaControlTypeArray = { "alert", "column header", "canvas", "combo box", "desktop icon", // 桌面图标
			"internal frame", "desktop pane", "option pane", "window", "frame", "dialog", "color chooser",
			"directory pane",
			"file chooser", "filler", "hyperlink", "icon", "labe", "root pane",
			"glass pane", "layered pane", "list", "list item", "menu bar", "popup menu", "menu", "menu item", "separator",
			"page tab list", "page tab", "pane", "progress bar", "password text", "push button", "toggle button",
			"check box", "radio button", "row header", "scroll pane", "scroll bar", "viewport", "slider", "split pane",
			"table", "text", "tree", "tool bar", "tool tip", "awt component", "swing component", "unknown", "status bar",
			"date editor", "spinbox", "font chooser", "group box", "header", "footer", "paragraph", "ruler", "editbar",
			"progress monitor", };

	/**
	 * Read at the index where getIcoPosByType found the role in javaControlTypeArray, so the two
	 * arrays must stay aligned entry for entry. Adding or removing an entry in only one of them
	 * shifts every icon after it. Example: "combo box" is found at index 3, which selects
	 * "kv_treetable_ComboBox.gif".
	 */
	public final static String[] javaControlIcoArray = { "kv_treetable_Alert.gif", // 提示框
			"kv_treetable_ColumnHeader.gif", // 列头
			"kv_treetable_Canvas.gif", // 画布
			"kv_treetable_ComboBox.gif", // 下拉框
			"kv_treetable_desktopicon.gif", // 桌面图标
			"kv_treetable_internalframe.gif", // 内部框架
			"kv_treetable_Pane.gif", // 桌面窗格
			"kv_treetable_Pane.gif", // 选项窗格
			"kv_treetable_Window.gif", // 窗口
			"kv_treetable_Frame.gif", // 框架
			"kv_treetable_Dialog.gif", // 对话框
			"kv_treetable_colorchooser.gif", // 颜色选择器
			"kv_treetable_Pane.gif", // 目录窗格
			"kv_treetable_filechooser.gif", // 文件选择器
			"kv_default.gif", // 填充物
			"kv_treetable_Link.gif", // 超链接
			"kv_treetable_Icon.gif", // 图标
			"kv_treetable_Label.gif", // 标签
			"kv_treetable_Pane.gif", // 根窗格
			"kv_treetable_Pane.gif", // 玻璃窗格
			"kv_treetable_Pane.gif", // 分层窗格
			"kv_treetable_List.gif", // 列表框
			"kv_treetable_ListItem.gif", // 列表项
			"kv_treetable_MenuBar.gif", // 菜单条
			"kv_treetable_PopupMenu.gif", // 弹出菜单
			"kv_treetable_menu.gif", // 菜单
			"kv_treetable_MenuItem.gif", // 菜单项
			"kv_treetable_Separator.gif", // 分隔符
			"kv_treetable_PageTabList.gif", // 页列表
			"kv_treetable_PageTab.gif", // 页签
			"kv_treetable_Pane.gif", // 窗格
			"kv_treetable_ProgressBar.gif", // 进度条
			"kv_treetable_passwordfield.gif", // 密码字段
			"kv_treetable_Button.gif", // 按钮
			"kv_treetable_ToggleButton.gif", // 切换按钮
			"kv_treetable_CheckBox.gif", // 复选框
			"kv_treetable_RadioButton.gif", // 单选按钮
			"kv_treetable_RowHeader.gif", // 行头
			"kv_treetable_ScrollPane.gif", // 滚动窗格
			"kv_treetable_ScrollBar.gif", // 滚动条
			"kv_treetable_Canvas.gif", // 视口
			"kv_treetable_Slider.gif", // 滑块
			"kv_treetable_SplitPane.gif", // 分隔窗格
			"kv_treetable_Table.gif", // 表格
			"kv_treetable_Text.gif", // 文本
			"kv_treetable_Tree.gif", // 树
			"kv_treetable_ToolBar.gif", // 工具条
			"kv_default.gif", // 工具提示
			"kv_default.gif", // AWT Component
			"kv_default.gif", // Swing Component
			"kv_default.gif", // 未知
			"kv_treetable_StatusBar.gif", // 状态栏
			"kv_treetable_DataEditor.gif", // 日期编辑器
			"kv_treetable_SpinButton.gif", // spininputbox
			"kv_treetable_FontChooser.gif", // 字体选择器
			"kv_treetable_GroupBox.gif", // 组框
			"kv_treetable_Header.gif", // 标题
			"kv_default.gif", // 页脚
			"kv_treetable_Paragraph.gif", // 段落
			"kv_treetable_Ruler.gif", // 标尺
			"kv_treetable_EditBar.gif", // 编辑栏
			"kv_treetable_ProgressBar.gif", // 进度监视器
	};

	/**
	 * Indexed directly by the role parsed as hexadecimal, and each trailing comment gives the
	 * entry's index in hex. Example: role "0000002b" parses to 43 and selects
	 * "kv_treetable_Button.gif".
	 */
	public final static String[] objectIconArray = { "kv_default.gif", // 0
			"kv_treetable_TitleBar.gif", // 1
			"kv_treetable_MenuBar.gif", // 2
			"kv_treetable_ScrollBar.gif", // 3
			"kv_default.gif", // 4
			"kv_treetable_Sound.gif", // 5
			"kv_treetable_Cursor.gif", // 6
			"kv_default.gif", // 7
			"kv_treetable_Alert.gif", // 8
			"kv_treetable_Window.gif", // 9
			"kv_treetable_Client.gif", // a
			"kv_treetable_MenuPopup.gif", // b
			"kv_treetable_MenuItem.gif", // c
			"kv_default.gif", // d
			"kv_treetable_Application.gif", // e
			"kv_treetable_Document.gif", // f
			"kv_treetable_Pane.gif", // 10
			"kv_default.gif", // 11
			"kv_treetable_Dialog.gif", // 12
			"kv_treetable_Border.gif", // 13
			"kv_treetable_Grouping.gif", // 14
			"kv_treetable_Separator.gif", // 15
			"kv_treetable_ToolBar.gif", // 16
			"kv_treetable_StatusBar.gif", // 17
			"kv_treetable_Table.gif", // 18
			"kv_treetable_ColumnHeader.gif", // 19
			"kv_treetable_RowHeader.gif", // 1a
			"kv_treetable_Column.gif", // 1b
			"kv_treetable_Row.gif", // 1c
			"kv_treetable_Cell.gif", // 1d
			"kv_treetable_Link.gif", // 1e
			"kv_treetable_HelpBalloon.gif", // 1f
			"kv_treetable_Character.gif", // 20
			"kv_treetable_List.gif", // 21
			"kv_treetable_ListItem.gif", // 22
			"kv_treetable_Tree.gif", // 23
			"kv_treetable_TreeItem.gif", // 24
			"kv_treetable_PageTab.gif", // 25
			"kv_treetable_PropertyPage.gif", // 26
			"kv_default.gif", // 27
			"kv_treetable_Graphic.gif", // 28
			"kv_treetable_StaticText.gif", // 29
			"kv_treetable_Text.gif", // 2a
			"kv_treetable_Button.gif", // 2b
			"kv_treetable_CheckBox.gif", // 2c
			"kv_treetable_RadioButton.gif", // 2d
			"kv_treetable_ComboBox.gif", // 2e
			"kv_treetable_DropList.gif", // 2f
			"kv_treetable_ProgressBar.gif", // 30
			"kv_default.gif", // 31
			"kv_treetable_HotkeyField.gif", // 32
			"kv_treetable_Slider.gif", // 33
			"kv_treetable_SpinButton.gif", // 34
			"kv_treetable_Diagram.gif", // 35
			"kv_treetable_Animation.gif", // 36
			"kv_default.gif", // 37
			"kv_treetable_ButtonDropdown.gif", // 38
			"kv_treetable_ButtonMenu.gif", // 39
			"kv_treetable_ButtonDropdownGrid.gif", // 3a
			"kv_treetable_Whitespace.gif", // 3b
			"kv_treetable_PageTabList.gif", // 3c
			"kv_default.gif", // 3d
			"kv_treetable_ToggleButton.gif", // 3e
			"kv_treetable_IPAddress.gif", // 3f
			"kv_treetable_TitleBar.gif", // 40
	};

	/**
	 * 根据十六进制的角色信息获取大对象的图标名称
	 *
	 * @param role
	 *            角色信息
	 */
	public static String getBigObject_ICO(final String role) {

		// A null or non-hexadecimal role makes Integer.parseInt throw NumberFormatException, which
		// leaves pos at -1 and selects "kv_default.gif".
		String result = "";
		int pos = -1;

		try {
			// Leading zeros are accepted, so "0000000b" parses to 11 and selects
			// "kv_treetable_MenuPopup.gif".
			pos = Integer.parseInt(role, 16);
		} catch (final NumberFormatException e) {
			pos = -1;
		}

		if (pos == -1) {
			result = "kv_default.gif";
		} else {
			result = objectIconArray[pos];
		}

		return result;
	}

	/**
	 * 获取java大对象的ico
	 *
	 */
	public static String getBigObject_JAVA_ICO(final String role) {

		String result = "";
		// The match ignores case and the first match wins. A role that is not listed is printed
		// and gets "kv_default.gif".
		final int pos = getIcoPosByType(javaControlTypeArray, role);

		if (pos == -1) {
			System.out.println("未知java图标类型:" + role);
			result = "kv_default.gif";
		} else {
			result = javaControlIcoArray[pos];
		}

		return result;
	}

	/**
	 * 遍历数组，定位ico获取的index
	 *
	 * @return -1--未找到对应的
	 */
	private static int getIcoPosByType(final String[] array, final String javaRole) {

		// Counts positions by hand so the index found in one array can be used to read the
		// matching entry in the other.
		int i = 0;

		for (final String element : array) {

			if (element.equalsIgnoreCase(javaRole)) {
				return i;
			}

			i++;
		}

		return -1;

	}

	public static ImageIcon getImageIcon(final String path) {

		// The file name is resolved through getUrl, so it is looked up under the resource folder
		// on the classpath.
		return new ImageIcon(getUrl(path));
	}

	public static Image getImage(final String path) {
		// Toolkit.getImage may load the image data asynchronously, so the returned Image can still
		// be loading when it is first drawn.
		return Toolkit.getDefaultToolkit().getImage(getUrl(path));
	}

	public static URL getUrl(final String path) {

		// Class.getResource returns null when no such resource exists.
		return ImageUtils.class.getResource(ICON_FOLDER + path);
	}

	/**
	 * 保证图片的最大尺寸
	 *
	 */
	public static ImageIcon setPerferredSizeImage(final int width, final int hight, final ImageIcon icon) {

		// The icon is rescaled in place and returned. An icon already within both limits is left
		// unchanged, and smaller icons are never enlarged.
		final int wIcon = icon.getIconWidth();
		final int hIcon = icon.getIconHeight();

		// When both sides exceed the box, the smaller ratio is used so the whole image fits.
		// Example: a 400x200 icon in a 100x100 box gives dw 0.25 and dh 0.5, so it scales to
		// 100x50. When only one side exceeds, that side is set to the limit and the other follows
		// with integer division: a 200x50 icon limited to width 100 becomes 100x25.
		if ((wIcon > width) && (hIcon > hight)) {
			// 宽，高都大于最大

			final double dw = (double) width / (double) wIcon;

			final double dh = (double) hight / (double) hIcon;

			double d = 1.0;

			if (dw <= dh) {
				d = dw;
			} else {
				d = dh;
			}

			icon.setImage(icon.getImage().getScaledInstance((int) (wIcon * d), (int) (hIcon * d), Image.SCALE_SMOOTH));

		} else if (wIcon > width) {
			// 只是宽超了
			icon.setImage(icon.getImage().getScaledInstance(width, width * hIcon / wIcon, Image.SCALE_SMOOTH));

		} else if (hIcon > hight) {
			// 只是高超了

			icon.setImage(icon.getImage().getScaledInstance(hight * wIcon / hIcon, hight, Image.SCALE_SMOOTH));

		}

		return icon;
	}

	/**
	 * 获取最大桌面区域的大小，去掉任务栏后剩余的部分
	 *
	 */
	public static Dimension getMaxDestopAreaSize() {

		// getMaximumWindowBounds gives the area left for windows after desktop parts such as the
		// taskbar, and only its width and height are kept.
		final Rectangle rDesktop = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

		return new Dimension(rDesktop.width, rDesktop.height);
	}
}
