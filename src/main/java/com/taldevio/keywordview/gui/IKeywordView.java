package com.taldevio.keywordview.gui;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;

/**
 * Moves a script between its text and tree form. When loadText fails, the view still keeps the
 * text it was given.
 */
public interface IKeywordView {
	/**
	 * 将树形结构转换成代码返回
	 * @return
	 */
	public String returnInversionCode();
	
	/**
	 * 读取代码并生成树形结构，不论成功还是失败都要将代码发给视图
	 * 成功:树形生效
	 * 不成功:展示错误内容
	 * @param scriptText
	 * @return boolean 读取成功没?
	 */
	public boolean loadText(String scriptText);
	
	/**
	 * 人性化显示的堆栈信息
	 * @return
	 */
	public StringBuffer getErrorStackMessage();
	
	/**
	 * 读取对象库
	 * @param path
	 */
	public boolean loadObjectXML(String path);
	
	/**
	 * 从脚本文件中获得代码(该代码可能存在语法错误)
	 */
	public String getScriptTextFromFile();
		
	/**
	 * 设置代码编辑器
	 */
	public void setBreakpointsTextPane(BreakpointsTextPane btp);
	
	/**
	 * 获得代码编辑器
	 */
	public BreakpointsTextPane getBreakpointsTextPane();
}
