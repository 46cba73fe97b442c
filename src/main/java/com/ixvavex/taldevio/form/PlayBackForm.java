package com.ixvavex.taldevio.form;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * playbackset
 */
public class PlayBackForm extends JDialog implements ChangeListener {
	/**
	 * The caller fills this before SaveStates. initGUI assigns a new FormState, so values set
	 * earlier are lost.
	 */
	public FormState fs=null;
	private static final long serialVersionUID = 1L;
	/**
	 * Mirrors the slider position for the OK handler, and stateChanged keeps it in step.
	 */
	private int JsliderValue;
	private PlayBackForm mainFrame = null;
	private JPanel outer;
	private JPanel outer1;
	private JPanel outer2;
	private JPanel outer3;
	private JLabel one;
	private JLabel three;
	private JLabel two;
	private JSlider s;
	private JTextField jTime;
	private JCheckBox c1;
	private JCheckBox c2;
	private JCheckBox c3;
	private JCheckBox c4;
	private JButton ok;
	private JButton cancle;
	static final int WIDTH = 500;
	static final int HEIGHT = 350;

	public PlayBackForm(JFrame frame) {
		super(frame);
		initialize();
		mainFrame = this;
		JPanel panel = new JPanel();
		setContentPane(panel);
		initGUI();
		// Centering runs after initGUI because it reads the final 428x430 size. On a 1920x1080
		// screen the dialog lands at (746, 325).
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
	}

	private void initialize() {
		// This is an interim size; initGUI sets the final one.
		setSize(248, 192);

		setTitle(StringManager.getSringById("system.Playbackset"));
	}
	private void initGUI() {
		fs=new FormState();
		try {
			getContentPane().setLayout(null);
			outer = new JPanel();
			outer1 = new JPanel();
			outer2 = new JPanel();
			outer3 = new JPanel();
			getContentPane().add(outer);
			getContentPane().add(outer1);
			getContentPane().add(outer2);
			getContentPane().add(outer3);
			outer.setBounds(41, 18, 340, 120);
			outer1.setBounds(41, 148, 340, 80);
			outer2.setBounds(41, 238, 340, 80);
			outer3.setBounds(62, 328, 340, 80);
			outer.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("systemsetting.option")));
			outer1.setBorder(BorderFactory.createTitledBorder(StringManager
							.getSringById("systemsetting.playspeed")));
			outer2.setBorder(BorderFactory.createTitledBorder(StringManager
							.getSringById("systemsetting.playovertime")));
			outer.setLayout(null);
			c1 = new JCheckBox();
			outer.add(c1);
			c1.setBounds(14, 26, 20, 15);
			c2 = new JCheckBox();
			outer.add(c2);
			c2.setBounds(14, 46, 20, 15);
			c3 = new JCheckBox();
			outer.add(c3);
			c3.setBounds(14, 66, 20, 15);
			c4 = new JCheckBox();
			outer.add(c4);
			c4.setBounds(14, 86, 20, 15);
			one = new JLabel();
			outer.add(one);
			one.setText(StringManager.getSringById("option.setWritingLog"));
			one.setBounds(40, 22, 300, 22);
			two = new JLabel();
			outer.add(two);
			two.setText(StringManager.getSringById("option.setErrorToStop"));
			two.setBounds(40, 42, 300, 22);
			three = new JLabel();
			outer.add(three);
			three.setText(StringManager.getSringById("option.setFailToScreenshots"));
			three.setBounds(40, 62, 300, 22);
			three = new JLabel();
			outer.add(three);
			three.setText(StringManager.getSringById("option.setPlaybackToRecording"));
			three.setBounds(40, 82, 300, 22);
			//play speed setting 
			outer1.setLayout(null);
			
			JLabel l = new JLabel();
			l.setText(StringManager.getSringById("playspeed.slow"));
			l.setBounds(21, 30, 50, 22);
			outer1.add(l);
			
			// The range is 0 to 1000 and it starts at the fast end. The position is inverted
			// before it is stored.
			s = new JSlider(SwingConstants.HORIZONTAL,0,1000,1000);
			s.setBounds(51, 30, 200, 20);
			s.setMajorTickSpacing(200);
			s.setMinorTickSpacing(50);
			s.setPaintTicks(true);
			s.addChangeListener(this);
			// stateChanged fires only on later changes, so the starting value is copied here.
			JsliderValue=s.getValue();
			outer1.add(s);
			
			JLabel l2 = new JLabel();
			l2.setText(StringManager.getSringById("playspeed.fast"));
			l2.setBounds(255, 30, 50, 22);
			outer1.add(l2);
			//playspeed setting End
			//playovertime setting 
			outer2.setLayout(null);
			JLabel l21 = new JLabel();
			l21.setText(StringManager.getSringById("playovertime.a.single.command"));
			l21.setBounds(30, 30, 150, 22);
			outer2.add(l21);
			
			jTime = new JTextField();
			jTime.setBounds(190, 30, 50, 22);
			outer2.add(jTime);
			
			JLabel l22 = new JLabel();
			l22.setText(StringManager.getSringById("playovertime.ms"));
			l22.setBounds(250, 30, 50, 22);
			outer2.add(l22);
			//playovertime setting End
			
			//add jbuttons
			outer3.setLayout(null);
			ok = new JButton();	
			ok.setText(StringManager.getSringById("btn.set.ok"));
			ok.setBounds(135, 21, 75, 22);
			outer3.add(ok);
			
			ok.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int timeInterval = 0;
					// Empty or non-numeric text shows a warning; nothing is saved and the dialog
					// stays open.
					String timeIntervalStr = mainFrame.jTime.getText().trim();
					if (null != timeIntervalStr
							&& !"".equals(timeIntervalStr)) {
						try {
							timeInterval = Integer.parseInt(timeIntervalStr);
						} catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, StringManager.getSringById("info.only.number"));
							return;
						}
					} else {
						JOptionPane
								.showMessageDialog(
										null,StringManager.getSringById("showMessageDialog.time_not_null"
												));
						return;
					}
					boolean writingLog = mainFrame.isChecked(mainFrame.c1);
					boolean errorToStop = mainFrame.isChecked(mainFrame.c2);
					boolean failToScreenshots = mainFrame.isChecked(mainFrame.c3);
					boolean playbackToRecording = mainFrame.isChecked(mainFrame.c4);
					int  j_value=mainFrame.JsliderValue;
					//save user set to Manager_config
					Manager_Config.setCaptureScreen(failToScreenshots);
					Manager_Config.setErrorStop(errorToStop);
					Manager_Config.setRunVR(playbackToRecording);
					Manager_Config.setWriteLog(writingLog);
					Manager_Config.setCmdTimeout(timeInterval);
					// Slider at 1000 (fast) stores 0; slider at 200 stores 800.
					Manager_Config.setRunSpeed(1000-j_value);//the UI speedLabel is flipped the actual play speed UI
					Manager_Config.writeToFile();
					mainFrame.setVisible(false);
					mainFrame.dispose();
				} 
			});			
			cancle = new JButton();
			cancle.setText(StringManager.getSringById("btn.set.cancel"));
			cancle.setBounds(240, 21, 75, 22);
			outer3.add(cancle);
			cancle.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mainFrame.setVisible(false);
					mainFrame.dispose();
				}
			});
			
			// This replaces the size from initialize and fixes it, since all children use absolute
			// bounds.
			setSize(428, 430);
			this.setResizable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Pushes fs into the controls and opens the dialog modally. Checkboxes are only ever switched
	 * on, and a negative slider value or timeout counts as unset.
	 */
	public void SaveStates(){
		if(fs.isWritingLog()){
			c1.setSelected(true);
		}
		if(fs.isErrorToStop()){
			c2.setSelected(true);
		}
		if(fs.isFailToScreenshots()){
			c3.setSelected(true);
		}
		if(fs.isPlaybackToRecording()){
			c4.setSelected(true);
		}
		if(fs.getJsliderValue()>=0){
			// setValue fires stateChanged when the value differs, which updates JsliderValue.
			s.setValue(fs.getJsliderValue());
		}
		if(fs.getTimeInterval()>=0){
			jTime.setText(fs.getTimeInterval()+"");
		}
		//将窗口锁定
		this.setModal(true);
		// The dialog is modal, so this call blocks until OK or cancel hides it.
		this.setVisible(true);
	}
	public boolean isChecked(JCheckBox name)
	{
		boolean flag=false;
		if(name.isSelected())
		{
			flag=true;
		}
		return flag;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only the speed slider is tracked.
		if((JSlider)e.getSource()==s)
		{
			JsliderValue=s.getValue();
		}
	}

}
