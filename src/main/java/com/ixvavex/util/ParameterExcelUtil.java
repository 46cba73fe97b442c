package com.ixvavex.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;

/**
 * Reads and writes a script's parameter table, the first sheet of an .xls file: one row per
 * parameter, its name in the first cell and its values after it.
 */
public class ParameterExcelUtil {

	/**
	 * One inner list per sheet row, each cell as it is shown; a missing cell reads as "".
	 */
	public static LinkedList<LinkedList<String>> readFromFile(String file) throws IOException {
		LinkedList<LinkedList<String>> table = new LinkedList<LinkedList<String>>();
		try (InputStream in = new FileInputStream(file); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet sheet = wb.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				LinkedList<String> line = new LinkedList<String>();
				HSSFRow row = sheet.getRow(r);
				if (row != null) {
					for (int c = 0; c < row.getLastCellNum(); c++) {
						line.add(formatter.formatCellValue(row.getCell(c), evaluator));
					}
				}
				table.add(line);
			}
		}
		return table;
	}

	/**
	 * Writes the table as the only sheet of a new file, every value as text.
	 */
	public static void writeToFile(LinkedList<LinkedList<String>> table, String file) throws IOException {
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			HSSFSheet sheet = wb.createSheet();
			int r = 0;
			for (LinkedList<String> line : table) {
				HSSFRow row = sheet.createRow(r++);
				int c = 0;
				for (String value : line) {
					row.createCell(c++).setCellValue(value);
				}
			}
			wb.write(out);
		}
	}
}
