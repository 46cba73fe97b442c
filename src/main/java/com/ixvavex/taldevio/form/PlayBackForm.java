/*
 * A modal dialog for playback settings, with four option checkboxes, a speed slider and a
 * per-command timeout field. After construction, the caller puts values into fs and calls
 * SaveStates, which copies them into the controls and shows the dialog. OK checks that the timeout
 * is an integer, pushes every setting into Manager_Config and persists it with writeToFile. Cancel
 * only closes the dialog. The slider position is mirrored into JsliderValue by stateChanged, and
 * the OK handler reads it from there.
 */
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
	 * Replaced by a new FormState in initGUI, so values must be set on it after the constructor
	 * returns and before SaveStates reads them.
	 */
	public FormState fs=null;
	private static final long serialVersionUID = 1L;
	/**
	 * Last slider position, seeded with 1000 in initGUI and refreshed by stateChanged on every
	 * slider move.
	 */
	private int JsliderValue;
	/**
	 * Self reference through which the anonymous button listeners reach the dialog's fields and
	 * methods.
	 */
	private PlayBackForm dialog = null;
	private JPanel optionPanel;
	private JPanel speedPanel;
	private JPanel timeoutPanel;
	private JPanel buttonPanel;
	private JLabel one;
	private JLabel three;
	private JLabel two;
	private JSlider speedSlider;
	private JTextField jTime;
	private JCheckBox writingLogBox;
	private JCheckBox errorToStopBox;
	private JCheckBox failToScreenshotsBox;
	private JCheckBox playbackToRecordingBox;
	private JButton ok;
	private JButton cancle;
	static final int WIDTH = 500;
	static final int HEIGHT = 350;

	/**
	 * Order matters: the content pane must be replaced before initGUI adds panels to it, and
	 * centering must follow initGUI because that is where the final size is set.
	 */
	public PlayBackForm(JFrame frame) {
		super(frame);
		initialize();
		dialog = this;
		JPanel panel = new JPanel();
		setContentPane(panel);
		initGUI();
		// Centers using the final 428x430 bounds; on a 1920x1080 screen this gives
		// x=(1920-428)/2=746 and y=(1080-430)/2=325.
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
	}

	private void initialize() {
		// Only a provisional size; the end of initGUI replaces it with 428x430.
		setSize(248, 192);

		setTitle(StringManager.getSringById("system.Playbackset"));
	}
	private void initGUI() {
		fs=new FormState();
		try {
			// With a null layout, every panel and control below is placed by absolute pixel bounds
			// through setBounds.
			getContentPane().setLayout(null);
			optionPanel = new JPanel();
			speedPanel = new JPanel();
			timeoutPanel = new JPanel();
			buttonPanel = new JPanel();
			getContentPane().add(optionPanel);
			getContentPane().add(speedPanel);
			getContentPane().add(timeoutPanel);
			getContentPane().add(buttonPanel);
			optionPanel.setBounds(41, 18, 340, 120);
			speedPanel.setBounds(41, 148, 340, 80);
			timeoutPanel.setBounds(41, 238, 340, 80);
			buttonPanel.setBounds(62, 328, 340, 80);
			optionPanel.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("systemsetting.option")));
			speedPanel.setBorder(BorderFactory.createTitledBorder(StringManager
							.getSringById("systemsetting.playspeed")));
			timeoutPanel.setBorder(BorderFactory.createTitledBorder(StringManager
							.getSringById("systemsetting.playovertime")));
			optionPanel.setLayout(null);
			// Checkboxes sit at y 26, 46, 66 and 86, each 4 pixels below its 22-high label (22,
			// 42, 62, 82), so the 15-high box lines up with the label text.
			writingLogBox = new JCheckBox();
			optionPanel.add(writingLogBox);
			writingLogBox.setBounds(14, 26, 20, 15);
			errorToStopBox = new JCheckBox();
			optionPanel.add(errorToStopBox);
			errorToStopBox.setBounds(14, 46, 20, 15);
			failToScreenshotsBox = new JCheckBox();
			optionPanel.add(failToScreenshotsBox);
			failToScreenshotsBox.setBounds(14, 66, 20, 15);
			playbackToRecordingBox = new JCheckBox();
			optionPanel.add(playbackToRecordingBox);
			playbackToRecordingBox.setBounds(14, 86, 20, 15);
			one = new JLabel();
			optionPanel.add(one);
			one.setText(StringManager.getSringById("option.setWritingLog"));
			one.setBounds(40, 22, 300, 22);
			two = new JLabel();
			optionPanel.add(two);
			two.setText(StringManager.getSringById("option.setErrorToStop"));
			two.setBounds(40, 42, 300, 22);
			three = new JLabel();
			optionPanel.add(three);
			three.setText(StringManager.getSringById("option.setFailToScreenshots"));
			three.setBounds(40, 62, 300, 22);
			three = new JLabel();
			optionPanel.add(three);
			three.setText(StringManager.getSringById("option.setPlaybackToRecording"));
			three.setBounds(40, 82, 300, 22);
			//play speed setting 
			speedPanel.setLayout(null);
			
			JLabel slowLabel = new JLabel();
			slowLabel.setText(StringManager.getSringById("playspeed.slow"));
			slowLabel.setBounds(21, 30, 50, 22);
			speedPanel.add(slowLabel);
			
			// Range 0 to 1000 starting at 1000, the right-hand end next to the fast label.
			speedSlider = new JSlider(SwingConstants.HORIZONTAL,0,1000,1000);
			speedSlider.setBounds(51, 30, 200, 20);
			speedSlider.setMajorTickSpacing(200);
			speedSlider.setMinorTickSpacing(50);
			speedSlider.setPaintTicks(true);
			speedSlider.addChangeListener(this);
			// Seeds the value so that OK has a reading even when the slider is never moved.
			JsliderValue=speedSlider.getValue();
			speedPanel.add(speedSlider);
			
			JLabel fastLabel = new JLabel();
			fastLabel.setText(StringManager.getSringById("playspeed.fast"));
			fastLabel.setBounds(255, 30, 50, 22);
			speedPanel.add(fastLabel);
			//playspeed setting End
			//playovertime setting 
			timeoutPanel.setLayout(null);
			JLabel timeoutLabel = new JLabel();
			timeoutLabel.setText(StringManager.getSringById("playovertime.a.single.command"));
			timeoutLabel.setBounds(30, 30, 150, 22);
			timeoutPanel.add(timeoutLabel);
			
			jTime = new JTextField();
			jTime.setBounds(190, 30, 50, 22);
			timeoutPanel.add(jTime);
			
			JLabel msLabel = new JLabel();
			msLabel.setText(StringManager.getSringById("playovertime.ms"));
			msLabel.setBounds(250, 30, 50, 22);
			timeoutPanel.add(msLabel);
			//playovertime setting End
			
			//add jbuttons
			buttonPanel.setLayout(null);
			ok = new JButton();	
			ok.setText(StringManager.getSringById("btn.set.ok"));
			ok.setBounds(135, 21, 75, 22);
			buttonPanel.add(ok);
			
			ok.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int timeInterval = 0;
					// Empty or non-numeric text shows a warning; nothing is saved and the dialog
					// stays open.
					String timeIntervalStr = dialog.jTime.getText().trim();
					// Control reaches the Manager_Config writes below only when the trimmed text
					// is non-empty and parses as an int.
					if (null != timeIntervalStr
							&& !"".equals(timeIntervalStr)) {
						try {
							// Signed text such as "-5" parses and is kept; text beyond int range
							// throws and gets the same warning as letters.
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
					boolean writingLog = dialog.isChecked(dialog.writingLogBox);
					boolean errorToStop = dialog.isChecked(dialog.errorToStopBox);
					boolean failToScreenshots = dialog.isChecked(dialog.failToScreenshotsBox);
					boolean playbackToRecording = dialog.isChecked(dialog.playbackToRecordingBox);
					int  sliderValue=dialog.JsliderValue;
					//save user set to Manager_config
					Manager_Config.setCaptureScreen(failToScreenshots);
					Manager_Config.setErrorStop(errorToStop);
					Manager_Config.setRunVR(playbackToRecording);
					Manager_Config.setWriteLog(writingLog);
					Manager_Config.setCmdTimeout(timeInterval);
					// A slider at 1000 (fast) stores 0, and one at 200 stores 800.
					Manager_Config.setRunSpeed(1000-sliderValue);//the UI speedLabel is flipped the actual play speed UI
					// Runs after all the setters, so the file receives the whole set of values
					// together.
					Manager_Config.writeToFile();
					// The dialog is hidden before it is disposed, which ends the modal wait inside
					// SaveStates.
					dialog.setVisible(false);
					dialog.dispose();
				} 
			});			
			cancle = new JButton();
			cancle.setText(StringManager.getSringById("btn.set.cancel"));
			cancle.setBounds(240, 21, 75, 22);
			buttonPanel.add(cancle);
			cancle.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			});
			
			setSize(428, 430);
			this.setResizable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * A checkbox is only turned on here, never off, so a false flag leaves it unchecked as
	 * created. A negative slider value or interval keeps the defaults of 1000 and an empty field.
	 * Because setModal comes before setVisible, this call blocks until OK or Cancel disposes the
	 * dialog.
	 */
	public void SaveStates(){
		if(fs.isWritingLog()){
			writingLogBox.setSelected(true);
		}
		if(fs.isErrorToStop()){
			errorToStopBox.setSelected(true);
		}
		if(fs.isFailToScreenshots()){
			failToScreenshotsBox.setSelected(true);
		}
		if(fs.isPlaybackToRecording()){
			playbackToRecordingBox.setSelected(true);
		}
		if(fs.getJsliderValue()>=0){
			// setValue fires stateChanged, which keeps JsliderValue equal to the restored
			// position.
			speedSlider.setValue(fs.getJsliderValue());
		}
		if(fs.getTimeInterval()>=0){
			jTime.setText(fs.getTimeInterval()+"");
		}
		//将窗口锁定
		this.setModal(true);
		this.setVisible(true);
	}
	/**
	 * Returns checkBox.isSelected().
	 */
	public boolean isChecked(JCheckBox checkBox)
	{
		boolean flag=false;
		if(checkBox.isSelected())
		{
			flag=true;
		}
		return flag;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only events from speedSlider update the stored value.
		if(e.getSource()==speedSlider)
		{
			JsliderValue=speedSlider.getValue();
		}
	}

}
