package com.ixvavex.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;

/**
 * Reads a whole sheet of an .xls file for the script's Excel keywords.
 */
public class RawExcelUtil {

	/**
	 * Every row is as wide as the widest, each cell as it is shown; a missing cell reads as "".
	 */
	public static String[][] readWholeFromFile(String file, int sheet) throws IOException {
		try (InputStream in = new FileInputStream(file); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet hssfSheet = wb.getSheetAt(sheet);
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			int width = 0;
			for (int r = 0; r <= hssfSheet.getLastRowNum(); r++) {
				HSSFRow row = hssfSheet.getRow(r);
				if (row != null) {
					width = Math.max(width, row.getLastCellNum());
				}
			}
			String[][] whole = new String[hssfSheet.getLastRowNum() + 1][width];
			for (int r = 0; r < whole.length; r++) {
				HSSFRow row = hssfSheet.getRow(r);
				for (int c = 0; c < width; c++) {
					whole[r][c] = row == null ? "" : formatter.formatCellValue(row.getCell(c), evaluator);
				}
			}
			return whole;
		}
	}
}
