/*
 * Modal logon dialog that collects an account, a password, an optional customer type and a
 * remember flag, then calls the native login service. Document listeners copy each keystroke into
 * strAccount and strPassword, so the OK handler and the getters always see the current field text.
 * The OK handler checks that both fields are non-empty and logs in with the server URL and port
 * from the configuration. On a result of 1 it saves the settings and hides the dialog. Because the
 * dialog is modal, a caller's setVisible(true) returns only after that, and the caller then reads
 * the result through the getters. setLoginOut ends a session only after a successful login.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DlgCloudLogon extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * One shared instance, created on the first getInstance call; the owner passed to later calls
	 * is ignored.
	 */
	private static DlgCloudLogon self = null;
	public static DlgCloudLogon getInstance(Frame owner) {
		if (self == null) {
			self =  new DlgCloudLogon(owner);
		}
		return self;
	}
	
	/**
	 * Mirrors the account field through its document listener, and is prefilled from the
	 * configuration when remembering is on.
	 */
	private String strAccount = "";
	private String strPassword = "";
	private JComboBox comboxCustomer;
	/**
	 * Selected customer type, stored as "CustomerType" on success; it stays 0 when the customer
	 * combo box is not shown.
	 */
	private int iTypeIndex = 0;
	/**
	 * Starts from the saved KeepAccountPassword setting, then follows the checkbox.
	 */
	private boolean bRememver = false;
	/**
	 * Code from the last login call: 0 before any attempt, and 1 for success.
	 */
	private int iLoginResoult = 0;
	protected DlgCloudLogon(Frame owner) {
		super(owner);
		init();
	}
	protected DlgCloudLogon() {
		init();
	}
	
	/**
	 * Returns the whole document text, or "" if getText throws.
	 */
	protected String getDocumentText(DocumentEvent e){
	    String str = "" ;
	    Document doc = e.getDocument();
	    try {
	        str = doc.getText(0, doc.getLength() );
	    } catch (BadLocationException e1) {
	        e1.printStackTrace();
	    }
	    return str ;
	}
	protected void init() {
		setTitle(StringManager.getSringById( "DlgLogin.Title"));
		setBounds(100, 100, 266, 325);
		getContentPane().setLayout(null);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		// Centers the dialog: on a 1920x1080 screen the 266x325 bounds give (1654/2, 755/2) =
		// (827, 377).
		setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
		
		JButton btnOK = new JButton(StringManager.getSringById("DlgLogin.OK"));
		btnOK.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				// Account is checked before password, so only one error is shown per click; either
				// failure leaves iLoginResoult unchanged.
				if(strAccount.equals("")){
					JOptionPane.showMessageDialog(getParent(), StringManager.getSringById("DlgLogin.Account cannot be empty") , StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if(strPassword.equals("")){
					JOptionPane.showMessageDialog(getParent(), StringManager.getSringById("DlgLogin.Password cannot be empty"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Server address and port come from the configuration, and only a return of 1
				// counts as success.
				iLoginResoult = JniService.getInstance().login(strAccount, strPassword,
						Manager_Config.getString("ServerURL"), Manager_Config.getString("ServerPort"));
				if( iLoginResoult != 1){
					JOptionPane.showMessageDialog(getParent(), String.format(StringManager.getSringById("DlgLogin.Error code"),iLoginResoult), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				}
				else{
					// Account and customer type are always saved; the password is saved only when
					// remembering is on, otherwise "" overwrites any earlier saved password.
					Manager_Config.putString("KeepAccountPassword", bRememver?"true":"false");
					Manager_Config.putString("Account", strAccount);
					Manager_Config.putString("Password", bRememver ? strPassword : "");
					Manager_Config.putString("CustomerType", new Integer(iTypeIndex).toString());
					// Hidden rather than disposed, so the shared instance and its getters keep
					// their values.
					setVisible(false);
				}
			}
		});
		
		btnOK.setBounds(56, 251, 78, 30);
		getContentPane().add(btnOK);
		btnOK.setActionCommand("OK");
		getRootPane().setDefaultButton(btnOK);
		
		JButton btnCancel = new JButton(StringManager.getSringById("DlgLogin.Cancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves iLoginResoult at whatever the previous attempt set.
				setVisible(false);
				dispose();
			}
		});
		btnCancel.setBounds(158, 251, 78, 30);
		getContentPane().add(btnCancel);
		btnCancel.setActionCommand("Cancel");

		String strLabel = StringManager.getSringById("DlgLogin.Account");
		JLabel acount = new JLabel(strLabel);
		acount.setBounds(56, 10, 180, 15);
		getContentPane().add(acount);

		JLabel password = new JLabel(StringManager.getSringById("DlgLogin.Password"));
		password.setBounds(56, 58, 180, 15);
		getContentPane().add(password);

		String keepAccountPassword = Manager_Config.getString("KeepAccountPassword");
		// Only the exact string "true" turns remembering on; null or any other value leaves it
		// off.
		if(keepAccountPassword != null && keepAccountPassword.equals("true"))
			bRememver = true;
		else
			bRememver = false;
		String saveAccount = Manager_Config.getString("Account");
		String savePassword = Manager_Config.getString("Password");
		if(bRememver){
			strAccount = saveAccount;
			strPassword = savePassword;
		}
		
		JTextField textAccount = new JTextField();
		textAccount.setBounds(56, 27, 180, 21);
		getContentPane().add(textAccount);
		// The text is set before the document listener is attached, so it fires no listener;
		// strAccount was already assigned above.
		if(bRememver)
			textAccount.setText(saveAccount);
		textAccount.setColumns(10);
		textAccount.getDocument().addDocumentListener(new DocumentListener(){
			public void removeUpdate(DocumentEvent e) {
				strAccount = getDocumentText(e);
			}
			public void insertUpdate(DocumentEvent e) {
				strAccount = getDocumentText(e);
			}
			public void changedUpdate(DocumentEvent arg0) {
			}});
			
		JPasswordField textPassword = new JPasswordField();
		textPassword.setBounds(56, 75, 180, 21);
		getContentPane().add(textPassword);
		// As with the account, the saved password is put in before the listener exists and was
		// copied into strPassword above.
		if(bRememver)
			textPassword.setText(savePassword);
		textPassword.getDocument().addDocumentListener(new DocumentListener(){
			public void removeUpdate(DocumentEvent e) {
				strPassword = getDocumentText(e);
			}
			public void insertUpdate(DocumentEvent e) {
				strPassword = getDocumentText(e);
			}
			public void changedUpdate(DocumentEvent e) {
			}});
		
		
		String selectCustomerType = Manager_Config.getString("SelectCustomerType");
		boolean bHasType;
		// The customer type row is added only when SelectCustomerType is "true"; otherwise
		// comboxCustomer stays null.
		if(selectCustomerType != null && selectCustomerType.equals("true"))
			bHasType = true;
		else
			bHasType = false;
		// Y position of the first link row. It is 106 without the combo box and 154 with it, then
		// steps by 25, 25 and 21. Without the combo the rows are at 106, 131, 156 and 177; with it
		// they are at 154, 179, 204 and 225.
		int nPos=106;
		if(bHasType)
		{
			JLabel client = new JLabel(StringManager.getSringById("DlgLogin.Client.Text"));
			client.setBounds(56, 106, 180, 15);
			getContentPane().add(client);
			
			comboxCustomer = new JComboBox();
			comboxCustomer.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED){
						iTypeIndex = comboxCustomer.getSelectedIndex();
					}
				}
				
			});
			comboxCustomer.setBounds(56, 123, 180, 21);
			getContentPane().add(comboxCustomer);
			comboxCustomer.insertItemAt("云平台客户", 0);
			comboxCustomer.insertItemAt("博云网客户", 1);
			String strCustomerType = Manager_Config.getString("CustomerType");
			if(strCustomerType == null)
				strCustomerType = "0";
			// The saved value must parse as an integer and be a valid index (0 or 1), or parseInt
			// or setSelectedIndex throws.
			iTypeIndex = Integer.parseInt(strCustomerType);
			comboxCustomer.setSelectedIndex(iTypeIndex);
			nPos = 154;
		}
		
		// Each link label shows its text as an HTML anchor. A click runs the shell start command
		// on the same URL entry from the string table.
		String strTemp = "<html><a href='";
		strTemp += StringManager.getSringById("DlgLogin.CreateAccount.URL");
		strTemp += "'>";
		strTemp += StringManager.getSringById("DlgLogin.CreateAccount.Text");
		strTemp += "</a></html>";
		
		JLabel labelReqAccount = new JLabel(strTemp);
		labelReqAccount.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelReqAccount.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.CreateAccount.URL"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		labelReqAccount.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelReqAccount);
		
		strTemp = "<html><a href='";
		strTemp += StringManager.getSringById("DlgLogin.ForgetPassword.URL");
		strTemp += "'>";
		strTemp += StringManager.getSringById("DlgLogin.ForgetPassword.Text");
		strTemp += "</a></html>";
		
		JLabel labelForgetPassowrd = new JLabel(strTemp);
		labelForgetPassowrd.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelForgetPassowrd.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.ForgetPassword.URL"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		nPos+=25;
		labelForgetPassowrd.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelForgetPassowrd);
		
		strTemp = "<html><a href='";
		strTemp += StringManager.getSringById("DlgLogin.Introduction.URL");
		strTemp += "'>";
		strTemp += StringManager.getSringById("DlgLogin.Introduction.Text");
		strTemp += "</a></html>";
		
		JLabel labelIntroduce = new JLabel(strTemp);
		labelIntroduce.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelIntroduce.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.Introduction.URL"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		nPos+=25;
		labelIntroduce.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelIntroduce);
		
		JCheckBox checkRemember = new JCheckBox(StringManager.getSringById("DlgLogin.KeepAccountPassword"));
		checkRemember.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					bRememver = true;
				}else{
					bRememver = false;
				}
			}
		});
		// Set after the listener is attached, so the listener and bRememver stay in step.
		checkRemember.setSelected(bRememver);
		nPos+=21;
		checkRemember.setBounds(53, nPos, 199, 20);
		getContentPane().add(checkRemember);
		
		JLabel icon = new JLabel("");
		// ResourcePath is joined directly to the file name, so it must end with a separator.
		icon.setIcon(new ImageIcon(Manager_Config.getString("ResourcePath") + "TaldeVio.gif"));
		icon.setBounds(10, 10, 32, 32);
		getContentPane().add(icon);
	}
		
	public String getStrintAccount() {
		return strAccount;
	}

	public String getStrintPassword() {
		return strPassword;
	}

	public boolean getBooleanRememver() {
		return bRememver;
	}

	public int getLoginResult() {
		return iLoginResoult;
	}
	/**
	 * Calls logout only when the last login returned 1; iLoginResoult is not reset here.
	 */
	public void setLoginOut(){
		if(iLoginResoult == 1){
			JniService.getInstance().logout();
		}
	}
}
