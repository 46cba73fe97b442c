/*
 * Shows a modal login dialog that collects an account, password, IPv4 server address and port,
 * pre-filling them from Manager_Config when the stored "KeepAccountPassword" value is "true".
 * showFrame builds the dialog, loads saved values and then blocks in setVisible until the dialog
 * is hidden, after which the caller reads getLoginResult. The login button starts a LoginThread
 * that validates the inputs in a fixed order and calls JniService login. On result 1 it saves the
 * values and hides the dialog; any other result becomes an error message. iLoginResult is the
 * state shared between that worker and the caller.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.Manager_Config;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <p>类名：CloudLogonFrame</p>
 * <p>
 * 类功能说明： 雲端上的登入界面
 * </p>
 *
 */
public class CloudLogonFrame extends JDialog {

	private static final long serialVersionUID = 521188459525201403L;
	
	/**
	 * Private, so instances come only from showFrame or main; initComponents must run first
	 * because every field used below is created there.
	 */
	private CloudLogonFrame(){
		
		initComponents();

		txtPort.setHorizontalAlignment(JTextField.RIGHT);
		// One shared listener serves all four inputs, since it acts only on the event source.
		FocusGainedListener focusGainedListener = new FocusGainedListener();
		txtAccount.addFocusListener(focusGainedListener);
		txtPassword.addFocusListener(focusGainedListener);
		txtHost.addFocusListener(focusGainedListener);
		txtPort.addFocusListener(focusGainedListener);
	}
	
	/**
	 * 暴露的方法
	 * @param productName
	 * @param productImagePath
	 * @return
	 */
	public static CloudLogonFrame showFrame(String productName , String productImagePath){
		// Built with the defaults from initComponents; initData later overwrites them when
		// remembered values exist.
		CloudLogonFrame frame = new CloudLogonFrame();
		frame.setTitle("云登录 ".concat(productName));
		if (null != productImagePath) {
			ImageIcon productImage = new ImageIcon( productImagePath);
			frame.setIconImage(productImage.getImage());
		} else {
			frame.setIconImage(null);
		}
		// Because the dialog is modal, setVisible(true) below does not return until the dialog is
		// hidden by a successful login or Cancel, so the returned frame's getLoginResult is
		// already final.
		frame.setModal(true);
		// Runs after the title and icon are set but before pack, so the restored text is in place
		// when the size is computed.
		frame.initData();
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
	/**
	 * 初始化數據
	 */
	private void initData(){
		boolean bRemember = false;
		
		String keepAccountPassword = Manager_Config.getString("KeepAccountPassword");
		if(keepAccountPassword!=null  && keepAccountPassword.equals("true") ){
			bRemember = true;
		}else{
			bRemember = false;
		}
		

		cbRememberLogin.setSelected(bRemember);
		
		if(bRemember){
			txtAccount.setText(Manager_Config.getString("Account") );
			txtPassword.setText(Manager_Config.getString("Password") );
			txtHost.setText(Manager_Config.getString("ServerURL") );
			txtPort.setText(Manager_Config.getString("ServerPort") );
		}
		
	}
	/**
	 * Routes focus gains to textField_FocusGained so a field's whole text is selected and typing
	 * replaces it.
	 */
	private class FocusGainedListener extends FocusAdapter{

		@Override
		public void focusGained(FocusEvent e) {
			textField_FocusGained(e);
		}
	}
	
	/**
	 * 當登錄框獲取到焦點時，全選的方法
	 * @param evt
	 */
	private void textField_FocusGained(FocusEvent evt) {
		Object o = evt.getSource();
		// JPasswordField is a JTextField, so the password field is covered by this check as well.
		if (o instanceof JTextField) {
			JTextField t = (JTextField) o;
			t.selectAll();
		}

	}
	/**
	 * Creates and lays out every component; it also sets an empty title, which showFrame replaces
	 * afterwards.
	 */
	private void initComponents() {

		pContent = new JPanel();
		pInputPanel = new JPanel();
		lbAccount = new JLabel();
		lbPassword = new JLabel();
		lbHost = new JLabel();
		lbPort = new JLabel();
		txtAccount = new JTextField();
		txtPassword = new JPasswordField();
		txtHost = new JTextField();
		txtPort = new JTextField();
		cbRememberLogin = new JCheckBox();
		txtMessage = new JLabel();
		pButtonoPanel = new JPanel();
		bLogon = new JButton();
		bCancel = new JButton();

		setTitle("");
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				formWindowClosed(evt);
			}
		});

		// Fixes the preferred content size at 400 by 240; pack in showFrame sizes the dialog from
		// it.
		pContent.setPreferredSize(new Dimension(400, 240));
		pContent.setLayout(new java.awt.BorderLayout());

		lbAccount.setText("账号：");

		lbPassword.setText("密码：");

		lbHost.setText("服务器地址：");

		lbPort.setText("端口号：");

		txtHost.setText("192.168.0.1");

		txtPort.setText("22211");
		txtPort.setPreferredSize(new Dimension(90, 21));

		cbRememberLogin.setText("记住登录信息");

		txtMessage.setForeground(new java.awt.Color(255, 0, 51));
		// A zero preferred width lets the red message label take its width from the layout, so it
		// spans the input column.
		txtMessage.setPreferredSize(new Dimension(0, 23));

		GroupLayout pInputPanelLayout = new GroupLayout(pInputPanel);
		pInputPanel.setLayout(pInputPanelLayout);
		// Horizontally, a column of labels sits beside a column of fields that stretch from 307
		// pixels; the port field keeps its 90-pixel preferred width, and the message label and
		// checkbox span the full width.
		pInputPanelLayout
				.setHorizontalGroup(pInputPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								pInputPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pInputPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																txtMessage,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																380,
																Short.MAX_VALUE)
														.addGroup(
																pInputPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				pInputPanelLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								lbAccount)
																						.addComponent(
																								lbPassword)
																						.addComponent(
																								lbHost)
																						.addComponent(
																								lbPort))
																		.addGap(1,
																				1, 1)
																		.addGroup(
																				pInputPanelLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								txtPassword,
																								GroupLayout.DEFAULT_SIZE,
																								307,
																								Short.MAX_VALUE)
																						.addComponent(
																								txtAccount,
																								GroupLayout.DEFAULT_SIZE,
																								307,
																								Short.MAX_VALUE)
																						.addComponent(
																								txtHost,
																								GroupLayout.DEFAULT_SIZE,
																								307,
																								Short.MAX_VALUE)
																						.addComponent(
																								txtPort,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addComponent(
																cbRememberLogin,
																GroupLayout.Alignment.LEADING))
										.addContainerGap()));
		// Vertically, each label sits on its field's baseline in one row, then the checkbox and a
		// 20-pixel message row follow, with flexible space below.
		pInputPanelLayout
				.setVerticalGroup(pInputPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pInputPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pInputPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lbAccount)
														.addComponent(
																txtAccount,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												pInputPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																lbPassword)
														.addComponent(
																txtPassword,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												pInputPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lbHost)
														.addComponent(
																txtHost,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												pInputPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lbPort)
														.addComponent(
																txtPort,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(cbRememberLogin)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(txtMessage,
												GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(95, Short.MAX_VALUE)));

		pContent.add(pInputPanel, java.awt.BorderLayout.CENTER);

		pButtonoPanel.setPreferredSize(new Dimension(100, 30));
		// Right-aligned flow with 3-pixel gaps keeps Login and Cancel at the bottom-right.
		pButtonoPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT, 3, 1));

		bLogon.setText("登录");
		bLogon.setPreferredSize(new Dimension(80, 23));
		bLogon.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bLogonActionPerformed(evt);
			}
		});
		pButtonoPanel.add(bLogon);

		bCancel.setText("取消");
		bCancel.setPreferredSize(new Dimension(80, 23));
		bCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bCancelActionPerformed(evt);
			}
		});
		pButtonoPanel.add(bCancel);

		pContent.add(pButtonoPanel, java.awt.BorderLayout.SOUTH);

		getContentPane().add(pContent, java.awt.BorderLayout.CENTER);

		// Sizes the dialog once here; showFrame packs again after initData fills in text.
		pack();

	}

	private void formWindowClosed(WindowEvent evt) {
		System.out.println("ok");
	}

	/**
	 * Only hides the dialog, which releases the blocked showFrame call; iLoginResult keeps
	 * whatever the last attempt set, or 0 if no login call has returned.
	 */
	private void bCancelActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	private boolean isIPAddress(String ipaddr){
		String regex = "((\\d{1}|\\d{2}|\\d{3})\\.){3}(\\d{1}|\\d{2}|\\d{3})";   // 定义IP地址的正则表达式    
		Pattern pattern = Pattern.compile(regex); 
		Matcher matcher = pattern.matcher(ipaddr);   
		if(matcher.matches()){
			// After a match, splitting on dots always gives four numeric parts, so these parseInt
			// calls cannot throw.
			String a_bits[] = ipaddr.split("\\.");
			int bit1 = Integer.parseInt(a_bits[0]);
			int bit2 = Integer.parseInt(a_bits[1]);
			int bit3 = Integer.parseInt(a_bits[2]);
			int bit4 = Integer.parseInt(a_bits[3]);
			
			if(bit1 < 0 || bit1 > 255 ||
					bit2 < 0 || bit2 > 255 ||
					bit3 < 0 || bit3 > 255 ||
					bit4 < 0 || bit4 > 255){
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Runs one login attempt off the event thread, reading the current field values when it
	 * starts.
	 */
	private class LoginThread implements Runnable {
		
		public void run() {

			String strAccount = txtAccount.getText();
			String strPassword = new String(txtPassword.getPassword());
			String strServerURL = txtHost.getText();
			String strServerPort = txtPort.getText();
			boolean bRemember = cbRememberLogin.isSelected();
			
			// Checks run in the order account, password, IP, port; the first failure shows an
			// error and returns without calling login. Only a fully empty string fails here, so
			// spaces alone pass.
			if("".equals( strAccount ) ){
				JOptionPane.showMessageDialog(getParent(), "账号不能为空！", "出错", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if("".equals(strPassword)){
				JOptionPane.showMessageDialog(getParent(), "密码不能为空！", "出错", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!isIPAddress(strServerURL)){
				JOptionPane.showMessageDialog(getParent(), "IP格式不合法\nIP格式需符合[0~255].[0~255].[0~255].[0~255]", "出错", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// A non-numeric port such as "abc" leaves -1 and falls into the range error; "65536"
			// also fails, while "0" is accepted.
			int iPort = -1;
			try{
				iPort = Integer.parseInt(strServerPort);
			}catch(NumberFormatException exc){}
			if(iPort<0 || iPort>65535){
				JOptionPane.showMessageDialog(getParent(), "端口号必须是0~65535之间的整数。", "出错", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Shown while the login call blocks this thread and cleared once it returns, whatever
			// the result.
			txtMessage.setText("正在登录...");
			// The port is passed as the original text, not the parsed number.
			iLoginResult = JniService.getInstance().login(strAccount , strPassword, strServerURL, strServerPort);
			txtMessage.setText("");
			
			// 1 表示登录成功
			if (iLoginResult == 1){
				// Account, server address and port are saved on every successful login; only the
				// password depends on the checkbox.
				Manager_Config.putString("KeepAccountPassword", bRemember ? "true" : "false");
				Manager_Config.putString("Account", strAccount);
				// When remembering is off, an empty password is stored in place of any earlier
				// one.
				Manager_Config.putString("Password", bRemember ? strPassword : "");
				Manager_Config.putString("ServerURL", strServerURL);
				Manager_Config.putString("ServerPort", strServerPort);
				
				// Saved values are persisted before hiding, so a later showFrame reads them back
				// through initData.
				Manager_Config.writeToFile();
				setVisible(false);
			}else{
				// Known negative codes map to fixed messages; the dialog stays open so the user
				// can retry.
				String messageStr = null;
				switch (iLoginResult) {
				case -39:
					messageStr = "相同的账号在另外的电脑上登录了";
					break;
				case -38:
					messageStr = "云服务器DNS出错";
					break;
				case -37:
					messageStr = "当前时段不可使用";
					break;
				case -36:
					messageStr = "未知策略";
					break;
				case -35:
					messageStr = "云服务器中数据库产生了未知错误";
					break;
				case -34:
					messageStr = "云服务器产生了210秒的错误";
					break;
				case -33:
					messageStr = "账号或密码错误";
					break;
				case -30:
					messageStr = "产品已经过了授权日期段";
					break;
				case -24:
					messageStr = "服务器不能连上";
					break;
				default:
					// Unmapped results show the raw code, for example -5 becomes "错误码：-5".
					messageStr = "错误码：".concat(String.valueOf(iLoginResult));
					break;
				}

				JOptionPane.showMessageDialog(getParent(), messageStr, "出错", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Returns 1 after a successful login, 0 if no login call has returned yet, or the last failure
	 * code.
	 */
	public int getLoginResult() {
		return this.iLoginResult;
	}
	/**
	 * Each click starts a new worker, so the event thread is not blocked by the login call.
	 */
	private void bLogonActionPerformed(ActionEvent evt) {
		new Thread(new LoginThread()).start();
	}
	
	/**
	 * Sets the system look and feel, then shows the dialog without initData or a title; because it
	 * is not made modal here, setVisible returns at once.
	 */
	public static void main(String[] s){
		EventQueue.invokeLater(new Runnable() {
		    @Override
		    public void run() {
		        try {
		            // Set System L&F
		    	UIManager.setLookAndFeel(
		    	UIManager.getSystemLookAndFeelClassName());
		    	} 
		    	catch (ClassNotFoundException e) {
		           e.printStackTrace();
		        } 
		    	catch (InstantiationException e) {
		           e.printStackTrace();
		    	} 
		    	catch (IllegalAccessException e) {
		           e.printStackTrace();
		    	} 
		    	catch (UnsupportedLookAndFeelException e) {
		          e.printStackTrace();
		       }
		         CloudLogonFrame frame = new CloudLogonFrame();
		         frame.pack();
		         frame.setLocationRelativeTo(null);
		             frame.setVisible(true);
		            }
		         });
	}
	
	// 变量声明
	private JButton bCancel;
	private JButton bLogon;
	private JCheckBox cbRememberLogin;
	private JLabel lbAccount;
	private JLabel lbHost;
	private JLabel lbPassword;
	private JLabel lbPort;
	private JPanel pButtonoPanel;
	private JPanel pContent;
	private JPanel pInputPanel;
	private JTextField txtAccount;
	private JTextField txtHost;
	private JLabel txtMessage;
	private JPasswordField txtPassword;
	private JTextField txtPort;
	// 变量结束
	private int iLoginResult = 0;

}
