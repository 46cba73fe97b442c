/*
 * Recursive file-system helpers: deleteFile removes a file or a whole tree children-first,
 * copyFile copies a file or tree by creating target directories and handing each regular file to
 * doCopyFile, which moves the bytes through NIO channels, and copyDir walks a tree by path strings
 * and sends each file back through copyFile. Results come back as booleans that turn false when
 * any part fails. Copy I/O errors are also printed and shown to the user in a Swing error dialog.
 */
package com.ixvavex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;

public class FileUtil {

	// 删除文件或目录
	static public boolean deleteFile(File file) {
		// Starts true, so a null or missing target counts as already deleted.
		boolean bRet = true;

		// 文件为空或不存在时直接返回
		if (file == null || file.exists() == false)
			return bRet;

		if (file.isDirectory()) {
			// 如果这个文件夹下有子文件或者目录，删除子文件或者目录
			File[] listFile = file.listFiles();
			// Children go first because File.delete fails on a non-empty directory; a failing
			// child sets bRet false, but the loop still tries the rest.
			for (int i = 0; i < listFile.length; i++) {
				if (deleteFile(listFile[i]) == false)
					bRet = false;
			}
		}// end if

		// The directory itself is deleted only when every child went, e.g. if one of three
		// children cannot be removed, the other two are gone and the directory stays.
		if (bRet)
			bRet = file.delete();

		return bRet;
	}

	// 删除文件或目录
	static public boolean deleteFile(String path) {
		File file = new File(path);
		return deleteFile(file);
	}

	// 拷贝一个文件
	static private boolean doCopyFile(File fSrc, File fDst) {
		// Directories are refused on either side, since the channel copy below works on regular
		// files only.
		if (fSrc == null || fDst == null || fSrc.exists() == false
				|| fSrc.isDirectory() || fDst.isDirectory())
			return false;

		boolean bRet = true;

		FileInputStream fis;
		try {
			fis = new FileInputStream(fSrc);
			FileOutputStream fos = new FileOutputStream(fDst);
			FileChannel srcChannel = fis.getChannel();
			FileChannel dstChannel = fos.getChannel();

			// Copies srcChannel.size() bytes into the destination from position 0;
			// FileOutputStream has already truncated that file.
			dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
			srcChannel.close();
			dstChannel.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bRet = false;
			JOptionPane.showMessageDialog(null, e.getMessage(), "error",
					JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			bRet = false;
			JOptionPane.showMessageDialog(null, e.getMessage(), "error",
					JOptionPane.ERROR_MESSAGE);
		}

		return bRet;
	}

	// 拷贝一个文件或文件夹到指定的地方
	static public boolean copyFile(File fSrc, File fDst) {
		if (fSrc == null || fDst == null || fSrc.exists() == false)
			return false;

		boolean bRet = true;

		// A source directory needs a directory target; an existing plain file at fDst fails the
		// whole copy at once, while a missing one is created with its parents.
		if (fSrc.isDirectory()) {
			if (fDst.exists()) {
				if (fDst.isDirectory() == false)
					return false;
			} else
				fDst.mkdirs();

			// 拷贝所有子目录或者文件
			File[] listFile = fSrc.listFiles();
			for (int i = 0; i < listFile.length; i++) {
				// Each child keeps its name under fDst, so copying a/x.txt into b yields b/x.txt.
				File fPath = new File(fDst, listFile[i].getName());
				if (listFile[i].isDirectory()) {
					if (copyFile(listFile[i], fPath) == false)
						bRet = false;
				} else {
					if (doCopyFile(listFile[i], fPath) == false)
						bRet = false;
				}
			}
		} else {
			// getAbsoluteFile gives a parent even for a bare name such as out.txt, resolved
			// against the working directory.
			File fParent = fDst.getAbsoluteFile().getParentFile();
			if (fParent.exists()) {
				if (fParent.isDirectory() == false)
					return false;
			} else
				fParent.mkdirs();

			bRet = doCopyFile(fSrc, fDst);
		}
		return bRet;
	}

	// 拷贝一个文件或文件夹到指定的地方
	static public boolean copyFile(String strSrc, String strDst) {
		File fSrc = new File(strSrc);
		File fDst = new File(strDst);

		return copyFile(fSrc, fDst);
	}
	
	/**
	 * 复制整个目录的内容
	 * @param sourcePath 待复制目录
	 * @param newPath 目标目录
	 * @throws IOException
	 */
	public static void copyDir(String sourcePath, String newPath) throws IOException {
	    File file = new File(sourcePath);

	    if (!file.exists()) {
	        file.mkdir();
	    }

	    // Only one level is created here with mkdir, so the parent of newPath must already exist.
	    if(!(new File(newPath).exists())) {
	    	(new File(newPath)).mkdir();
	    }  

	    String[] filePath = file.list();
	    
	    for (int i = 0; i < filePath.length; i++) {
	        // Subdirectories recurse with joined paths; regular files go through copyFile(String,
	        // String), which creates parents as needed.
	        if ((new File(sourcePath + File.separator + filePath[i])).isDirectory()) {
	            copyDir(sourcePath  + File.separator  + filePath[i], newPath  + File.separator + filePath[i]);
	        }
	        
	        if (new File(sourcePath  + File.separator + filePath[i]).isFile()) {
	            copyFile(sourcePath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
	        }
	    }
	}
}
