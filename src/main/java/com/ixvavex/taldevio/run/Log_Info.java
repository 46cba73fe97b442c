package com.ixvavex.taldevio.run;

/**
 * Receives the run log of a script: one record per command, then the summary.
 */
public interface Log_Info {

	/**
	 * @param recordXml &lt;Record&gt;&lt;LineNo/&gt;&lt;Object/&gt;&lt;Detail/&gt;&lt;Result/&gt;&lt;Time/&gt;&lt;Remark/&gt;&lt;/Record&gt;
	 */
	void addLogRecord(String recordXml);

	void setScriptFile(String path);

	/**
	 * @param summaryXml &lt;Summary start over usedtime&gt;text&lt;/Summary&gt;
	 */
	void setSummary(String summaryXml);
}
