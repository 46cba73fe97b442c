/*
 * Keeps object names with their renamed values and rewrites a script so that calls quoting an old
 * name quote the new one. addObject registers names and rename changes them. enableChange runs a
 * BshUtil pass over the script with this object as the callback, and that pass fills mapReplace
 * through addRegex. It then applies each pattern with replaceObjectName and writes the text back
 * over the same file.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.run.ObjectReplaceInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameObject implements ObjectReplaceInterface{
	/**
	 * Set only when rename changes a name, and never reset; while it is false, enableChange does
	 * nothing.
	 */
	Boolean bChanged = false;

	/**
	 * Maps each registered name to its current name; addObject maps a name to itself.
	 */
	Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Maps each search pattern from addRegex to the old name that pattern replaces.
	 */
	Map<String, String> mapReplace = new HashMap<String, String>();
	
	public void addObject(String objectName) {
		map.put(objectName, objectName);
	}

	/**
	 * Returns false when newName is already the current name of any object, the renamed one
	 * included, so renaming an object to its current name fails too. Otherwise it records oldName
	 * to newName, even for a name never added, and returns true.
	 */
	public boolean rename(String oldName, String newName) {
		Iterator<String> iterator;
		Collection<String> objects;
		
		objects = map.values();
		iterator = objects.iterator();

		while (iterator.hasNext()) {
			if (newName.compareTo(iterator.next()) == 0) {
				return false;
			}
		}

		/*如果可以改名*/
		//添加进新旧名字的映射
		map.put(oldName, newName);

		//如果名字有变化，修改bChanged
		if (oldName.compareTo(newName) != 0) {
			bChanged = true;
			return true;
		}
		
		return true;
	}

	/**
	 * A name never added is skipped. For a renamed object, the pattern is strRegex formatted with
	 * the quoted old name. For example, "win(\"%s\")" with abc gives win("\Qabc\E"), which is
	 * mapped to abc.
	 */
	public void addRegex(String strRegex, String strName) {
		String strOld;
		String newName = map.get(strName);
		if (newName == null) {
			return;
		}
				
		//如果有修改
		if(strName.compareTo(newName) != 0){
			//获取修改前的模式串
			strOld = String.format(strRegex, Pattern.quote(strName));
			//添加到匹配模式串映射
			mapReplace.put(strOld, strName);
		}
	}
	
	/**
	 * Renames the renamed objects in scriptFile too: a pass over the script reports each object
	 * name through addRegex, then every call found is rewritten.
	 */
	public boolean enableChange(String scriptFile) {
		if (this.isChanged()) {
			File file = new File(scriptFile);
			// mapReplace is filled during this pass, so the pass must run before the replacements
			// below.
			BshUtil.runPass(file.getParent() + File.separator, file.getName(), this);
			String text = readFromBshFile(scriptFile);
			for (Map.Entry<String, String> entry : mapReplace.entrySet()) {
				// The entry value is the old name and map gives its new one; patterns apply in
				// turn to the same text, so later ones see the output of earlier ones.
				text = replaceObjectName(text, entry.getKey(), entry.getValue(), map.get(entry.getValue()));
			}
			SaveToBshFile(text, scriptFile);
		}

		return true;
	}

	public boolean isChanged() {
		return this.bChanged;
	}

	/**
	 * Within each match only the old name in double quotes is swapped: with abc renamed to xyz,
	 * "abc" becomes "xyz" while an unquoted abc stays; text outside matches is copied unchanged.
	 */
	private String replaceObjectName(String text, String regex, String oldName, String newName){

        /*********** Replace string ***********/

        StringBuffer sb = new StringBuffer(); 
        Matcher matcher = Pattern.compile(regex).matcher(text);
        boolean result = matcher.find();

        while(result){
        	String group = matcher.group(0);
        	String replace = group.replace("\"" + oldName + "\"", "\"" + newName + "\"");
            matcher.appendReplacement(sb, replace);
            result = matcher.find();
        }
        matcher.appendTail(sb);

        return sb.toString();
        	
	}
	
	/**
	 * Every line, the last one included, gets the platform line separator; on a read error the
	 * text read so far is returned.
	 */
	public String readFromBshFile(String scriptFile) {
		String text = null;

		File file = new File(scriptFile);
		StringBuffer contents = new StringBuffer();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(file));
			while ((text = reader.readLine()) != null) {
				contents.append(text).append(
						System.getProperty("line.separator"));
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return contents.toString();
	}

	/**
	 * Overwrites strFile; write errors are printed, not thrown.
	 */
	public void SaveToBshFile(String string, String strFile) {
			FileWriter fw = null;
			try{
				fw = new FileWriter(strFile);
                fw.write(string);
            }catch(IOException ex){
                ex.printStackTrace();
            }finally{
                try{
                    if(fw != null)
                        fw.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
	}

	public static void main(String[] args) {
		//处理字符串
        String string = "s=\" ar . window (\\\"abc\\\")\";ar.pp(); p:ar . window (\"ar . window(\\\"abc\\\")\").clickControl(\"ar . window(\\\"ddd\\\")\");";
        
        
        /*********** Pattern ***********/

        Pattern pattern = Pattern.compile("\"[^\"]*(((?<Open>\")[^\"]*)+((?<-Open>\")[^\"]*)+)*(?(Open)(?!))\"");

        
        /*********** Replace string ***********/

        Matcher matcher = pattern.matcher(string);
        StringBuffer sb = new StringBuffer(); 
        boolean result = matcher.find();

        while(result){
        	matcher.group(0);
        	
        	String temp = "AR.";
        	
            matcher.appendReplacement(sb, temp);  
            System.out.println(sb);
            result = matcher.find();
        }
        matcher.appendTail(sb);

        System.out.println(sb);

	}
}
