package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.FileChooserUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import javax.swing.JOptionPane;

/**
 * Settings > Scan JDK/JRE: lists in the Output tab the Java runtimes found under a folder the user
 * picks. A runtime is a folder holding bin/java (bin/java.exe); it is a JDK when bin/javac is there
 * too.
 */
public class ActionMenuItem_ScanJdkJre implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		MainFrame mf = MainFrame.getInstance();
		String strFolder = FileChooserUtil.getAbsolutePath_Directory(mf);
		if(strFolder.length() == 0) // 没有选
		{
			return;
		}
		final StringBuilder sb = new StringBuilder();
		try
		{
			// links are not followed, so a folder linking back up is not walked again
			Files.walkFileTree(Paths.get(strFolder), new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
				{
					Path bin = dir.resolve("bin");
					if(!Files.isRegularFile(bin.resolve("java")) && !Files.isRegularFile(bin.resolve("java.exe")))
					{
						return FileVisitResult.CONTINUE;
					}
					boolean bJdk = Files.isRegularFile(bin.resolve("javac")) || Files.isRegularFile(bin.resolve("javac.exe"));
					sb.append(bJdk ? "JDK  " : "JRE  ").append(dir).append('\n');
					// a runtime inside this one (a JDK's jre) is not listed again
					return FileVisitResult.SKIP_SUBTREE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException ex)
				{
					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(mf, ex.getMessage(),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(sb.length() == 0)
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("no jdk or jre found"),
					StringManager.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		mf.setTextToOutput(sb.toString());
	}
}
