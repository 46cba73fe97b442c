/*
 * A modal dialog for a project name and a recording range: either the whole machine or one program
 * with parameters and a path. Callers fill the fields through the setters, call DoModal, then read
 * the getters once it returns. DoModal builds the controls from the current field values and
 * blocks until the dialog is closed. OK copies the name, and the program fields only when the
 * program option is chosen. Cancel and the close box set projectName to null, so a null name
 * afterwards marks a cancelled dialog.
 */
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

public class DlgRecordRange extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField tfProjectName;
	private JTextField tfProgram;
	private JTextField tfProgramParam;
	private JTextField tfProgramPath;
	private JButton btnChooseProgram;
	private JButton btnChoosePath;
	
	//工程名
	private String projectName = null;
	
	//是否Range整个电脑
	private boolean rangeAll = true;
	
	//Program
	private String programName = "";
	/**
	 * The program fields are overwritten only on OK with the program option chosen; otherwise they
	 * keep the values set before DoModal.
	 */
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
		// Builds every control on each call, using a null layout so each control is placed in
		// pixels by setBounds.
		setBounds(100, 100, 371, 308);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		//
		// 窗口
		//
		Dimension dim = DlgRecordRange.this.getToolkit().getScreenSize();
		Rectangle abounds = DlgRecordRange.this.getBounds();
		// Centres the 371x308 dialog; on a 1920x1080 screen it lands at ((1920 - 371) / 2, (1080 -
		// 308) / 2) = (774, 386).
		DlgRecordRange.this.setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
		setResizable(false);
		
		JLabel lblProjectName = new JLabel(StringManager.getSringById("DlgRange.Name"));
		lblProjectName.setBounds(10, 23, 69, 15);
		contentPanel.add(lblProjectName);
		
		tfProjectName = new JTextField();
		tfProjectName.setBounds(89, 20, 219, 21);
		// The fields start with the values set through the setters.
		tfProjectName.setText(projectName);
		contentPanel.add(tfProjectName);
		tfProjectName.setColumns(10);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), StringManager.
				getSringById("DlgRange.Setting"), TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70, 213)));
		panel.setBounds(10, 53, 347, 161);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		ButtonGroup btnGroup = new ButtonGroup();
		
		JRadioButton rbRangeAll = new JRadioButton(StringManager.getSringById("DlgRange.Range1"));
		// Only this button has a listener. Choosing the program option deselects it inside the
		// group, firing DESELECTED, which enables the program inputs; selecting it disables them.
		rbRangeAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				rangeAll = e.getStateChange() == ItemEvent.SELECTED;
				if (rangeAll) {
					tfProgram.setEnabled(false);
					tfProgramParam.setEnabled(false);
					tfProgramPath.setEnabled(false);
					btnChooseProgram.setEnabled(false);
					btnChoosePath.setEnabled(false);
				} else {
					tfProgram.setEnabled(true);
					tfProgramParam.setEnabled(true);
					tfProgramPath.setEnabled(true);
					btnChooseProgram.setEnabled(true);
					btnChoosePath.setEnabled(true);
				}
				
				
			}
		});
		rbRangeAll.setBounds(30, 29, 121, 23);
		panel.add(rbRangeAll);
		btnGroup.add(rbRangeAll);
		
		JRadioButton rbRangeProgram = new JRadioButton(StringManager.getSringById("DlgRange.Range2"));
		rbRangeProgram.setBounds(193, 29, 121, 23);
		panel.add(rbRangeProgram);
		btnGroup.add(rbRangeProgram);
		
		JLabel lblProgram = new JLabel(StringManager.getSringById("DlgRange.Range2.Program"));	
		lblProgram.setBounds(30, 65, 68, 15);
		panel.add(lblProgram);
		
		JLabel lblProgramParam = new JLabel(StringManager.getSringById("DlgRange.Range2.Param"));
		lblProgramParam.setBounds(30, 95, 68, 15);
		panel.add(lblProgramParam);
		
		JLabel lblProgramPath = new JLabel(StringManager.getSringById("DlgRange.Range2.Path"));
		lblProgramPath.setBounds(30, 120, 68, 15);
		panel.add(lblProgramPath);
		
		tfProgram = new JTextField();
		tfProgram.setBounds(100, 65, 180, 21);
		tfProgram.setText(programName);
		panel.add(tfProgram);
		tfProgram.setColumns(10);
		
		tfProgramParam = new JTextField();
		tfProgramParam.setBounds(100, 92, 180, 21);
		tfProgramParam.setText(programParam);
		panel.add(tfProgramParam);
		tfProgramParam.setColumns(10);
		
		tfProgramPath = new JTextField();
		tfProgramPath.setBounds(100, 117, 180, 21);
		tfProgramPath.setText(programPath);
		panel.add(tfProgramPath);
		tfProgramPath.setColumns(10);
		
		// Opens a file chooser that shows only folders and files ending in ".exe", and writes the
		// chosen path into the program field.
		btnChooseProgram = new JButton("New button");
		btnChooseProgram.addActionListener(new ActionListener() {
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
					public boolean accept(File f){
						if(f ==null)return false;
						if(f.isDirectory())return true;
						String name =f.getName().toLowerCase();
						// The match must end the name, ignoring case: "Tool.EXE" passes,
						// "a.exe.bak" does not.
						int i = name.lastIndexOf(".exe");
						if( i >=0 && i== name.length()-4)
							return true;
						else return false;
					}
					
				});
				// The empty statement continues on approval; any other result leaves the field
				// unchanged.
				if(fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
				;
				else return;
	
				tfProgram.setText( fc.getSelectedFile().toString());
				
			}
		});
		btnChooseProgram.setBounds(291, 65, 46, 23);
		panel.add(btnChooseProgram);
		
		btnChoosePath = new JButton("New button");
		btnChoosePath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
		
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(StringManager.getSringById("choose a folder"));
				
				//设置选择模式
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
				if(fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
				;
				else return;
	
				// Puts the absolute path of the chosen folder into the path field.
				tfProgramPath.setText( fc.getSelectedFile().getAbsolutePath());
				
				
			}
		});
		btnChoosePath.setBounds(290, 116, 46, 23);
		panel.add(btnChoosePath);
		
		// The listener is already attached, so selecting the whole-machine option here fires
		// SELECTED and disables the program inputs. When the program option is chosen instead, no
		// event fires for the listened button and the inputs keep their default enabled state.
		rbRangeAll.setSelected(rangeAll);
		rbRangeProgram.setSelected(!rangeAll);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(StringManager.getSringById("DlgLogin.OK"));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// The name is always copied; the program fields are read only when the
						// program option is chosen.
						projectName = tfProjectName.getText();
						
						if (! rangeAll) {
							programName = tfProgram.getText();
							programParam = tfProgramParam.getText();
							programPath = tfProgramPath.getText();
						}
						
						setVisible(false);
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(StringManager.getSringById("DlgLogin.Cancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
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
			rbRangeAll.doClick();
		else
			rbRangeProgram.doClick();
		// The close box cancels, as the Cancel button does.
		addWindowListener(new WindowAdapter() {
			// JDialog's default close action hides the window, which ends the modal setVisible
			// call below with projectName null.
			public void windowClosing(WindowEvent e) {
				projectName = null;
			}
		});
		// Modal before showing, so setVisible blocks until OK, Cancel or the close box hides the
		// dialog.
		setModal(true);
		setVisible(true);
		
	}
	
	/**
	 * Only attaches the owner; every control is built in DoModal.
	 */
	public DlgRecordRange(Frame owner) {
			super(owner);
	
	}
}
