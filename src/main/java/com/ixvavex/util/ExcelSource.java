package com.ixvavex.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * An .xls file the script's putExcelWhole writes.
 */
public class ExcelSource {

	private String file;

	public ExcelSource(String file) {
		this.file = file;
	}

	/**
	 * Writes the rows as the only sheet of a new file, every value as text.
	 *
	 * @return false when the file could not be written
	 */
	public boolean putExcelWhole(String[][] strArr2D) {
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			HSSFSheet sheet = wb.createSheet();
			for (int r = 0; r < strArr2D.length; r++) {
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < strArr2D[r].length; c++) {
					row.createCell(c).setCellValue(strArr2D[r][c]);
				}
			}
			wb.write(out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
