/*
 * Opens the playback settings form with a new JFrame as its owner. It loads each field of the
 * form's fs panel from the matching Manager_Config value: log writing, run speed, stop on error,
 * screenshot on failure, video recording and command timeout. Then it calls SaveStates.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.form.PlayBackForm;
import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class ActionMenuItem_SetSystemSetting implements ActionListener{
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PlayBackForm playBackForm = new PlayBackForm(new JFrame());
		playBackForm.fs.setWritingLog(Manager_Config.isWriteLog());
		// PlayBackForm saves 1000 - slider as the speed, so the slider gets 1000 - speed.
		playBackForm.fs.setJsliderValue(1000 - Manager_Config.getRunSpeed());
		playBackForm.fs.setErrorToStop(Manager_Config.isErrorStop());
		playBackForm.fs.setFailToScreenshots(Manager_Config.isCaptureScreen());
		playBackForm.fs.setPlaybackToRecording(Manager_Config.isRunVR());
		playBackForm.fs.setTimeInterval(Manager_Config.getCmdTimeout());
		playBackForm.SaveStates();
	}

}
