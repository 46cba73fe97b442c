package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

/**
 * Settings > Net License Mode. Checking asks for the licence server and writes it to
 * user.dir/LicenseServer.cfg; unchecking deletes that file. It takes effect after a restart.
 */
public class ActionMenuItem_SetNetLicenseMode implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
		MainFrame mf = MainFrame.getInstance();
		File f = new File(System.getProperty("user.dir") + File.separator + "LicenseServer.cfg");
		if(item.isSelected())
		{
			String strServer = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter license server"));
			// cancelled or empty: the box goes back to unchecked
			if(strServer == null || strServer.length() == 0)
			{
				item.setSelected(false);
				return;
			}
			try(FileWriter fw = new FileWriter(f))
			{
				fw.write(strServer);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				item.setSelected(false);
				JOptionPane.showMessageDialog(mf, ex.getMessage(),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			f.delete();
		}
		JOptionPane.showMessageDialog(mf,
				StringManager.getSringById("effect after restart"),
				StringManager.getSringById("prompt.information"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
