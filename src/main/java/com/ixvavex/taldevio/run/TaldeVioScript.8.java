package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.util.ExcelSource;
import com.ixvavex.util.StringManager;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Script-facing API for Excel reads and checks, regex checks, object lookup in the repository, and
 * image or text recognition through the JNI service. When a log is set, most calls append an XML
 * Record to it, tagged with currentLineNo.
 */
public class TaldeVioScript {

	/**
	 * JNI服务类
	 */
	private JniService jniService;

	/**
	 * 对象仓库
	 */
	private TreeSet<ObjectElement> repository;

	/**
	 * 错误列表
	 */
	private LinkedList<String> errorList = new LinkedList<String>();

	/**
	 * 遇错是否停止
	 */
	private boolean	bStopWhenError = true;	
	
	/**
	 * 工程路径
	 */
	private String projectPath;
	
	/**
	 * 对象替换类
	 */
	private ObjectReplaceInterface objectReplace = null;
	
	/**
	 * 日志文档型对象
	 */
	private Log_Info log = null;
	
	/**
	 * 当前行数
	 */
	private int currentLineNo = 0;
	
	private final String[] doGetExcelRow(String excelFile, int sheetIndex, int iRow, String cmdId) throws TaldeVioException {
		// Stays empty when the row index is rejected and checkRunResult returns instead of
		// throwing.
		String strArrRet[] = new String[0];
		// 检查行数范围
		if(iRow < 0) {
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.row number negative"));
		} else {
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			if(iRow >= strArr2D.length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.row number out of bounds"));
			} else {
				strArrRet = strArr2D[iRow];
				// Logging is gated on cmdId, so a success record is written only when the public
				// getExcelRow made this call. checkExcelRow passes its own id and writes a single
				// pass/fail record instead.
				if(log != null && "getExcelRow".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), Arrays.toString(strArrRet));
					log.addLogRecord(strRecord);
				}
			}
		}
		return strArrRet;
	}
	
	private final String[] doGetExcelColumn(String excelFile, int sheetIndex, int iColumn, String cmdId) throws TaldeVioException {
		String strArrRet[] = new String[0];
		// 检查列数的范围
		if(iColumn < 0) {
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.column number negative"));
		} else {			
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			// Row 0's width stands for the width of the whole sheet, so the sheet is taken to be
			// rectangular. With a 3x4 sheet, column 4 is rejected and column 3 is accepted.
			if(iColumn >= strArr2D[0].length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.column number out of bounds"));
			} else {
				// One entry per sheet row, so a 3-row sheet yields a 3-element column.
				strArrRet = new String[strArr2D.length];
				for(int i = 0; i < strArr2D.length; i ++) {
					strArrRet[i] = strArr2D[i][iColumn];
				}
				// Same gate as in doGetExcelRow: only getExcelColumn logs here, so
				// checkExcelColumn does not produce a second record for one check.
				if(log != null && "getExcelColumn".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), Arrays.toString(strArrRet));
					log.addLogRecord(strRecord);
				}
			}
		}
		return strArrRet;
	}
		
	private final String doGetExcelCell(String excelFile, int sheetIndex, int iRow, int iColumn, String cmdId) throws TaldeVioException {
		String strRet = null;
		// 检查行数的范围
		if(iRow < 0) {
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.row number negative"));
		} else if(iColumn < 0) {
			// 检查列数的范围
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(),
					StringManager.getSringById("TestScript.column number negative"));
		} else {
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			if(iRow >= strArr2D.length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.row number out of bounds"));
			} else if(iColumn >= strArr2D[0].length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.column number out of bounds"));
			} else {
				strRet = strArr2D[iRow][iColumn];
				// Only getExcelCell logs here; checkExcelCell writes its own record carrying the
				// pass/fail outcome.
				if(log != null && "getExcelCell".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), strRet);
					log.addLogRecord(strRecord);
				}
			}
		}
		return strRet;
	}
	
	/**
	 * 从Excel工作文件获取整张表的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @return Excel文件的内容
	 * @throws TaldeVioException 
	 */
	public final String[][] getExcelWhole(String excelFile, int sheetIndex) throws TaldeVioException {
		return doGetExcelWhole(excelFile, sheetIndex, "getExcelWhole");
	}
	
	/**
	 * 从Excel工作文件获取某一行的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @return Excel文件中此行的所有内容
	 * @throws TaldeVioException 
	 */
	public final String[] getExcelRow(String excelFile, int sheetIndex, int iRow) throws TaldeVioException {
		return doGetExcelRow(excelFile, sheetIndex, iRow, "getExcelRow");
	}
	
	/**
	 * 获取某一列的所有单元格的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iColumn 第几列
	 * @return Excel文件中此列的所有内容
	 * @throws TaldeVioException 
	 */
	public final String[] getExcelColumn(String excelFile, int sheetIndex, int iColumn) throws TaldeVioException {
		return doGetExcelColumn(excelFile, sheetIndex, iColumn, "getExcelColumn");
	}
	
	/**
	 * 获取单个单元格的值
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param iColumn 第几列
	 * @return 单元格的内容
	 * @throws TaldeVioException 
	 */
	public final String getExcelCell(String excelFile, int sheetIndex, int iRow, int iColumn) throws TaldeVioException {
		return doGetExcelCell(excelFile, sheetIndex, iRow, iColumn, "getExcelCell");
	}
	
	/**
	 * 判断Excel文件某一单元格的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param iColumn 第几列
	 * @param strExpectation 期望的单元格的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelCell(String excelFile, int sheetIndex, 
			int iRow, int iColumn, String strExpectation) throws TaldeVioException {
		boolean bRet = false;		
		String strValue = doGetExcelCell(excelFile, sheetIndex, iRow, iColumn, "checkExcelCell");
		// A rejected index leaves strValue null, which counts as a mismatch and is not compared.
		if(strValue != null) {
			bRet = strValue.equals(strExpectation);
		}
		// 显示判断结果
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelCell result template"), 
				excelFile, iRow, iColumn, strExpectation, strValue, bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelCell", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一行的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param expectationArray 期望的某行的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelRow(String excelFile, int sheetIndex, 
			int iRow, String[] expectationArray) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray[] = doGetExcelRow(excelFile, sheetIndex, iRow, "checkExcelRow");
		// Lengths are compared first so the loop below never indexes past either array. Expecting
		// 3 values against a 4-cell row fails without comparing any cells.
		bRet = valueArray.length == expectationArray.length;
		if(bRet) {
			for(int i = 0; i < expectationArray.length; i ++) {
				if(!valueArray[i].equals(expectationArray[i])) {
					bRet = false;
					break;
				}
			}
		}
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		// Each value is printed as "(v)" followed by a tab, so {"a","b"} prints as "(a)\t(b)\t".
		// The actual values also go into the log Remark.
		for(int i = 0; i < expectationArray.length; i ++) {
			sbPrintExpect.append("(");
			sbPrintExpect.append(expectationArray[i]);
			sbPrintExpect.append(")");
			sbPrintExpect.append("\t");
		}
		for(int i = 0; i < valueArray.length; i ++) {
			sbrPrintValue.append("(");
			sbrPrintValue.append(valueArray[i]);
			sbrPrintValue.append(")");
			sbrPrintValue.append("\t");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelRow result template"), 
				excelFile, iRow, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelRow", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一列的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iColumn 第几列
	 * @param expectationArray 期望的某列的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelColumn(String excelFile, int sheetIndex, 
			int iColumn, String[] expectationArray) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray[] = doGetExcelColumn(excelFile, sheetIndex, iColumn, "checkExcelColumn");
		// Same length guard as checkExcelRow, here against the number of sheet rows.
		bRet = valueArray.length == expectationArray.length;
		if(bRet) {
			for(int i = 0; i < expectationArray.length; i ++) {
				if(!valueArray[i].equals(expectationArray[i])) {
					bRet = false;
					break;
				}
			}
		}
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		for(int i = 0; i < expectationArray.length; i ++) {
			sbPrintExpect.append("(");
			sbPrintExpect.append(expectationArray[i]);
			sbPrintExpect.append(")");
			sbPrintExpect.append("\t");
		}
		for(int i = 0; i < valueArray.length; i ++) {
			sbrPrintValue.append("(");
			sbrPrintValue.append(valueArray[i]);
			sbrPrintValue.append(")");
			sbrPrintValue.append("\t");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelColumn result template"), 
				excelFile, iColumn, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelColumn", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一页的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param expectationArray2D 期望的某页的内容
	 * @return 是否一致
	 * @throws TaldeVioException 
	 */
	public final boolean checkExcelWhole(String excelFile, int sheetIndex,
			String[][] expectationArray2D) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray2D[][] = doGetExcelWhole(excelFile, sheetIndex, "checkExcelWhole");
		// Only the row count and the width of row 0 are compared; the nested loops then use row
		// 0's width for every row.
		bRet = valueArray2D.length == expectationArray2D.length ? valueArray2D[0].length == expectationArray2D[0].length : false;
		if(bRet) {
			for(int i = 0; i < expectationArray2D.length; i ++) {
				for(int j = 0; j < expectationArray2D[0].length; j ++) {
					if(!valueArray2D[i][j].equals(expectationArray2D[i][j])) {
						bRet = false;
						break;
					}
				}
			}
		}
		
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		for(int i = 0; i < expectationArray2D.length; i ++) {
			for(int j = 0; j < expectationArray2D[0].length; j ++) {
				sbPrintExpect.append("(");
				sbPrintExpect.append(expectationArray2D[i][j]);
				sbPrintExpect.append(")");
				sbPrintExpect.append("\t");
			}
			// One line per row, so a 2x2 sheet prints as two tab-separated lines.
			sbPrintExpect.append("\n");
		}
		for(int i = 0; i < valueArray2D.length; i ++) {
			for(int j = 0; j < valueArray2D[0].length; j ++) {
				sbrPrintValue.append("(");
				sbrPrintValue.append(valueArray2D[i][j]);
				sbrPrintValue.append(")");
				sbrPrintValue.append("\t");
			}
			sbrPrintValue.append("\n");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelWhole result template"), 
				excelFile, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelWhole", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 写入整页的Excel内容
	 * @param strArr2D Excel文件的内容
	 * @param excelFile Excel文件路径
	 * @return 是否成功
	 */
	public final boolean putExcelWhole(String[][] strArr2D, String excelFile) {
		String strFilePath;
		
		// 不含盘符的路径视为工程内的相对路径
		if(excelFile.indexOf(':') == -1) {
			strFilePath = new StringBuilder(String.valueOf(projectPath)).append(excelFile).toString();
		} else {
			strFilePath = excelFile;
		}
		
		ExcelSource es = new ExcelSource(strFilePath);
		// Unlike the readers, this never calls checkRunResult; a failed write is reported only
		// through the return value and the log.
		boolean bRet = es.putExcelWhole(strArr2D);
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
					currentLineNo, excelFile, "putExcelWhole", bRet ? "Successed" : "Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}

	/**
	 * 判断字符串是否匹配正则表达式
	 * @param text 文本字符串
	 * @param regex 正则表达式
	 * @return 是否匹配
	 * @throws TaldeVioException
	 */
	public final boolean checkRegex(String text, String regex) throws TaldeVioException {
		boolean bRet;
		// 检查字符串的合法性
		if(text == null) {
			bRet = false;
		} else {
			// String.matches needs the whole text to match, so "abc" against "b" is false. An
			// invalid pattern throws PatternSyntaxException.
			bRet = text.matches(regex);
		}
		
		System.out.println(String.format(StringManager.getSringById("TestScript.checkRegex result template"), text, regex, bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
					currentLineNo, text, "checkRegex", bRet ? "Successed" : "Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 加载对象
	 * @param windowName 窗体名称
	 * @param controlName 控件名称
	 * @return 对象元素
	 * @throws TaldeVioException 
	 */
	public final ObjectElement loadObjectElement(String windowName,
			String controlName) throws TaldeVioException {	
		
		// Without a JNI service the call only registers patterns with objectReplace and returns
		// null; the repository is not searched. Callers in this mode must not dereference the
		// result.
		if(jniService == null) {	//提取对象使用正则
			objectReplace.addRegex(".\\s*loadObjectElement\\s*\\(\\s*\"%s\"", windowName);
			// The control pattern embeds the window name literally, so it matches only a call that
			// names this same window.
			objectReplace.addRegex(new StringBuilder(".\\s*loadObjectElement\\s*\\(\\s*\"").append(windowName).append("\"\\s*,\\s*\"%s\"").toString(), controlName);
			return null;
		}
		
		Iterator<ObjectElement> itrWindow;
		Iterator<ObjectElement> itrControl;
		ObjectElement oeWindow;
		ObjectElement oeControl;
		String strError = "";	// 错误提示
		
		if (windowName != null && windowName.length() > 0) {
			itrWindow = repository.iterator();
			while (itrWindow.hasNext()) {
				oeWindow = itrWindow.next();
				// 查找窗口名称
				if (oeWindow.getFullName().equals(windowName)) {
					// 如果查找控件
					if (controlName != null && controlName.length() != 0) {
						itrControl = oeWindow.getSubElementSet().iterator();
						while(itrControl.hasNext()) {
							oeControl = itrControl.next();
							if(oeControl.getFullName().equals(controlName)) {
								if(log != null) {
									String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
											currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Successed", getTimeString(new Date()));
									log.addLogRecord(strRecord);
								}
								// 找到指定的子对象，返回
								return oeControl;
							}
						}
						// 在子对象中没有找到期望的子对象，继续查找其他窗体
						strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", controlName, StringManager.getSringById("TestScript.object not in repository"));
					} else {
						if(log != null) {
							String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
									currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Successed", getTimeString(new Date()));
							log.addLogRecord(strRecord);
						}
						// 属于查找窗体，返回
						return oeWindow;
					}
				}
			}
			// 没有找到满足期望的窗体
			strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", windowName, StringManager.getSringById("TestScript.object not in repository"));
			
		} else {
			// 错误的窗体名称
			strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", "", StringManager.getSringById("TestScript.window name not empty"));
		}
		
		// Reached only on failure; every failure is logged before errorList grows.
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Failed", getTimeString(new Date()), strError);
			log.addLogRecord(strRecord);
		}
		
		if(strError.length() > 0) {
			errorList.add(strError);
			// With stop-on-error off, the error is recorded and the caller gets null instead of an
			// exception.
			if(bStopWhenError) {
				// 停止运行
				throw new TaldeVioException(strError);
			}
		}
		return null;
	}

    /**
     * 图片或者截图比对
     * @param rectX 区域的x坐标
     * @param rectY 区域的y坐标
     * @param rectWidth 区域的宽度
     * @param rectHeight 区域的高度
     * @param strImagePath 进行比对的图片路径
     * @param fMinScore 分数的阈值
     * @return 结果
     * @throws TaldeVioException
     */
    public final boolean checkImage(int rectX, int rectY, int rectWidth, int rectHeight, String strImagePath, int fMinScore)throws TaldeVioException{
            // Delegates straight to the JNI service. These recognition calls write no log record
            // and do not touch errorList.
            return jniService.checkImage(rectX, rectY, rectWidth, rectHeight, strImagePath, fMinScore);
    }

    public String recWordFromRect(int rectX, int rectY, int rectWidth, int rectHeight) {
            return jniService.recWordFromRect(rectX, rectY, rectWidth, rectHeight) ;
    }

    public String recWordFromImage(String imagePath){
            return jniService.recWordFromImage(imagePath) ;
    }

    public boolean cmpWordFromRect(int rectX, int rectY, int rectWidth, int rectHeight, String compareStr, int conf){
            return jniService.cmpWordFromRect(rectX,rectY,rectWidth,rectHeight,compareStr, conf);
    }

    public boolean cmpWordFromImage(String imagePath,String compareStr,int conf){
            return jniService.cmpWordFromImage(imagePath,compareStr,conf);
    }

    /**
     * 设置识别语言
     */
    public void setLanguage(String la) {
        // Passed directly to the JNI service.
        jniService.setLanguage(la);
    }
}
