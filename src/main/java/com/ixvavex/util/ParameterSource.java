package com.ixvavex.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * A parameter table file as the script sees it: one ParameterData per value column (#0, #1,
 * ...), mapping each parameter name to its value in that column.
 */
public class ParameterSource {

	private String file;

	public ParameterSource(String file) {
		this.file = file;
	}

	/**
	 * @return the columns, or null when the file could not be read
	 */
	public LinkedList<ParameterData> getParameterDataList() {
		LinkedList<LinkedList<String>> table;
		try {
			table = ParameterExcelUtil.readFromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int count = 0;
		for (LinkedList<String> line : table) {
			count = Math.max(count, line.size() - 1);
		}
		LinkedList<ParameterData> list = new LinkedList<ParameterData>();
		for (int i = 1; i <= count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (LinkedList<String> line : table) {
				if (!line.isEmpty()) {
					map.put(line.getFirst(), i < line.size() ? line.get(i) : "");
				}
			}
			list.add(new ParameterData(map));
		}
		return list;
	}

	/**
	 * Writes the list as a new table: one row per name, in name order, the i-th ParameterData
	 * giving column #i; a name that ParameterData lacks gets "".
	 *
	 * @return false when the file could not be written
	 */
	public boolean putParameterDataList(LinkedList<ParameterData> list) {
		TreeMap<String, LinkedList<String>> rows = new TreeMap<String, LinkedList<String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i).getHashMap();
			// A ParameterData made with no map holds no parameters.
			if (map == null) {
				continue;
			}
			for (Map.Entry<String, String> entry : map.entrySet()) {
				LinkedList<String> row = rows.get(entry.getKey());
				if (row == null) {
					row = new LinkedList<String>();
					row.add(entry.getKey());
					rows.put(entry.getKey(), row);
				}
				while (row.size() <= i) {
					row.add("");
				}
				row.add(entry.getValue());
			}
		}
		for (LinkedList<String> row : rows.values()) {
			while (row.size() <= list.size()) {
				row.add("");
			}
		}
		try {
			ParameterExcelUtil.writeToFile(new LinkedList<LinkedList<String>>(rows.values()), file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
