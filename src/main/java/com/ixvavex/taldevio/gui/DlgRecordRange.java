package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Modal dialog for choosing what a recording covers. Callers read the getters after DoModal
 * returns; a null projectName means the dialog was cancelled.
 */
public class DlgRecordRange extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JButton button;
	private JButton button_1;
	
	//工程名
	private String projectName = null;
	
	//是否Range整个电脑
	private boolean rangeAll = true;
	
	//Program
	private String programName = "";
	private String programParam = "";
	private String programPath = "";

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isRangeAll() {
		return rangeAll;
	}

	public void setRangeAll(boolean rangeAll) {
		this.rangeAll = rangeAll;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramParam() {
		return programParam;
	}

	public void setProgramParam(String programParam) {
		this.programParam = programParam;
	}

	public String getProgramPath() {
		return programPath;
	}

	public void setProgramPath(String programPath) {
		this.programPath = programPath;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			DlgRecordRange dialog = new DlgRecordRange(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog and show it modally.
	 */
	public void DoModal() {
		setBounds(100, 100, 371, 308);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		//
		// 窗口
		//
		Dimension dim = DlgRecordRange.this.getToolkit().getScreenSize();
		// Centres using the size set above: 371x308 on 1920x1080 gives (774, 386).
		Rectangle abounds = DlgRecordRange.this.getBounds();
		DlgRecordRange.this.setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
		setResizable(false);
		
		JLabel label = new JLabel(StringManager.getSringById("DlgRange.Name"));
		label.setBounds(10, 23, 69, 15);
		contentPanel.add(label);
		
		textField = new JTextField();
		textField.setBounds(89, 20, 219, 21);
		textField.setText(projectName);
		contentPanel.add(textField);
		textField.setColumns(10);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), StringManager.
				getSringById("DlgRange.Setting"), TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70, 213)));
		panel.setBounds(10, 53, 347, 161);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		ButtonGroup btnGroup = new ButtonGroup();
		
		JRadioButton radioButton = new JRadioButton(StringManager.getSringById("DlgRange.Range1"));
		radioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Both radio buttons share one ButtonGroup, so choosing the second deselects the
				// first, which fires DESELECTED and sets rangeAll to false. The program fields are
				// enabled only in that case.
				rangeAll = e.getStateChange() == ItemEvent.SELECTED;
				if (rangeAll) {
					textField_1.setEnabled(false);
					textField_2.setEnabled(false);
					textField_3.setEnabled(false);
					button.setEnabled(false);
					button_1.setEnabled(false);
				} else {
					textField_1.setEnabled(true);
					textField_2.setEnabled(true);
					textField_3.setEnabled(true);
					button.setEnabled(true);
					button_1.setEnabled(true);
				}
				
				
			}
		});
		radioButton.setBounds(30, 29, 121, 23);
		panel.add(radioButton);
		btnGroup.add(radioButton);
		
		JRadioButton radioButton_1 = new JRadioButton(StringManager.getSringById("DlgRange.Range2"));
		radioButton_1.setBounds(193, 29, 121, 23);
		panel.add(radioButton_1);
		btnGroup.add(radioButton_1);
		
		JLabel label_1 = new JLabel(StringManager.getSringById("DlgRange.Range2.Program"));	
		label_1.setBounds(30, 65, 68, 15);
		panel.add(label_1);
		
		JLabel label_2 = new JLabel(StringManager.getSringById("DlgRange.Range2.Param"));
		label_2.setBounds(30, 95, 68, 15);
		panel.add(label_2);
		
		JLabel label_3 = new JLabel(StringManager.getSringById("DlgRange.Range2.Path"));
		label_3.setBounds(30, 120, 68, 15);
		panel.add(label_3);
		
		textField_1 = new JTextField();
		textField_1.setBounds(100, 65, 180, 21);
		textField_1.setText(programName);
		panel.add(textField_1);
		textField_1.setColumns(10);
		
		textField_2 = new JTextField();
		textField_2.setBounds(100, 92, 180, 21);
		textField_2.setText(programParam);
		panel.add(textField_2);
		textField_2.setColumns(10);
		
		textField_3 = new JTextField();
		textField_3.setBounds(100, 117, 180, 21);
		textField_3.setText(programPath);
		panel.add(textField_3);
		textField_3.setColumns(10);
		
		button = new JButton("New button");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
		
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(StringManager.getSringById("choose a folder"));
				
				//设置选择模式
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
				
				//取消"所有文件"过滤器
				fc.setAcceptAllFileFilterUsed(false); 
				
				//设置过滤器，只显示目录和exe文件
				fc.setFileFilter(new FileFilter(){
					public String getDescription(){
						return "(*.exe)";
					}
					// Directories are shown so the user can navigate. A file is accepted only if
					// its name ends in ".exe", ignoring case: "App.EXE" passes, "a.exe.bak" does
					// not.
					public boolean accept(File f){
						if(f ==null)return false;
						if(f.isDirectory())return true;
						String name =f.getName().toLowerCase();
						int i = name.lastIndexOf(".exe");
						if( i >=0 && i== name.length()-4)
							return true;
						else return false;
					}
					
				});
				// Cancelling the chooser leaves the field unchanged.
				if(fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
				;
				else return;
	
				// Stores the full path of the chosen file in the program name field.
				textField_1.setText( fc.getSelectedFile().toString());
				
			}
		});
		button.setBounds(291, 65, 46, 23);
		panel.add(button);
		
		button_1 = new JButton("New button");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
		
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(StringManager.getSringById("choose a folder"));
				
				//设置选择模式
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
				if(fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
				;
				else return;
	
				textField_3.setText( fc.getSelectedFile().getAbsolutePath());
				
				
			}
		});
		button_1.setBounds(290, 116, 46, 23);
		panel.add(button_1);
		
		// When rangeAll is true, selecting the first button fires its listener and disables the
		// program fields.
		radioButton.setSelected(rangeAll);
		radioButton_1.setSelected(!rangeAll);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(StringManager.getSringById("DlgLogin.OK"));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// The project name is always taken. The program fields are copied only
						// when the whole machine is not selected; otherwise their earlier values
						// stay.
						projectName = textField.getText();
						
						if (! rangeAll) {
							programName = textField_1.getText();
							programParam = textField_2.getText();
							programPath = textField_3.getText();
						}
						
						setVisible(false);
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(StringManager.getSringById("DlgLogin.Cancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The program fields keep their values; only projectName signals the
						// cancel.
						projectName = null;
						setVisible(false);
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		
		if (rangeAll) 
			radioButton.doClick();
		else
			radioButton_1.doClick();
		// The close box cancels, as the Cancel button does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				projectName = null;
			}
		});
		// Modal is set before showing, so setVisible blocks until a button disposes the dialog.
		setModal(true);
		setVisible(true);
		
	}
	
	/**
	 * No components are created here; DoModal builds them.
	 */
	public DlgRecordRange(Frame owner) {
			super(owner);
	
	}
}
