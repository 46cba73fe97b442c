/*
 * Lets the user pick a license file, reads it whole into memory and writes those bytes to the
 * working directory. Any failure shows an error dialog, and only a run with no failure shows the
 * success and restart notice.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Copies a chosen .lic file to TaldeVio.lic in the working directory. It takes effect after a
 * restart.
 */
public class ActionMenuItem_ImportLicense implements ActionListener
{
	public void actionPerformed(ActionEvent event)
	{
		MainFrame mf = MainFrame.getInstance();
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(StringManager.getSringById("choose a license"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		// Only the filter below is offered, because the accept-all filter was switched off above.
		fc.setFileFilter(new FileFilter(){
			public String getDescription()
			{
				return "License(*.lic)";
			}

			public boolean accept(File f)
			{
				if (f == null)
				{
					return false;
				}
				// Directories are accepted so the user can browse into them.
				if (f.isDirectory())
				{
					return true;
				}
				String name = f.getName().toLowerCase();
				int i = name.lastIndexOf(".lic");
				// The match must sit at the very end of the lowercased name, e.g. KEY.LIC gives
				// index 3 == 7-4 and is accepted, while a.lic.bak gives 1, not 5, and is rejected.
				if (i >= 0 && i == name.length() - 4)
				{
					return true;
				}
				return false;
			}
		});
		if (fc.showOpenDialog(mf) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File f = fc.getSelectedFile();
		// The buffer is sized from the file length, and one read call fills it.
		int len = (int) f.length();
		byte[] buf = new byte[len];
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// Cleared by any failure, including one while closing, so a run with an error never shows
		// the success message.
		boolean bSucceeded = true;
		try
		{
			fis = new FileInputStream(f);
			fis.read(buf);
			// Opening with FileOutputStream replaces any existing TaldeVio.lic.
			fos = new FileOutputStream(System.getProperty("user.dir") + File.separator + "TaldeVio.lic");
			fos.write(buf);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, e.getMessage(),
			        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, e.getMessage(),
			        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				bSucceeded = false;
				JOptionPane.showMessageDialog(mf, e.getMessage(),
				        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if (bSucceeded)
		{
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("import license succeeded")
			        + StringManager.getSringById("effect after restart"),
			        StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
