package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.RawExcelUtil;
import com.ixvavex.util.StringManager;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedList;

/**
 * 脚本内置功能的自动化脚本执行器。
 * 用于调用执行系统底层提供的服务和外部接口。
 */
public class TaldeVioScript {
        
    private int defaultTimeSpan = 10; //每条命令执行后的默认等待时间（毫秒）
    private JniService jniService; //系统底层提供的服务
    private String projectPath; //自动化工程的根路径

    private ObjectReplaceInterface objectReplace = null; //脚本对象替换
    private Log_Info log = null; //执行日志
    private int currentLineNo = 0; //当前执行行号
    
    /**
     * 调用存储过程，获取各个输出参数的值。
     * 如：存储过程 {call keyword(?)}  参数：数据库类型（Oracle, SqlServer）、连接串、账号、密码、声明的输出参数类型、输出参数个数
     * 调用方法：String[] strRn = callStoredProcedure("SqlServer", "jdbc:microsoft:sqlserver://localhost:1433;databaseName=DB", "sa", "123456", "{call keyword(?,?)}", new int[]{OracleTypes.INTEGER, OracleTypes.VARCHAR}, 2)
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strStoredProcedure 存储过程
     * @param outParam 定义输出参数类型
     * @param paramNum 参数数量
     * @return 返回的各个输出参数的值
     * @throws TaldeVioException
     */
    public final String[] callStoredProcedure(String strType, String strURL, String strUser, String strPassword, String strStoredProcedure, int[] outParam, int paramNum) throws TaldeVioException
    {
        // Without jniService no database is touched; this method returns null, getDatabase returns
        // null, the check methods return true and modifyDatabase returns 0.
        if (jniService == null) {
            return null;
        }
        
        String cmdId = "callStoredProcedure";
        
        //获取类型信息
        String[] strRn = null;
        String strClassForName = getClassForNameOfDatabase(strType, cmdId);
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, cmdId);
        
        // strRn is still null here, so a missing driver class or connection string gives null and
        // not an empty array.
        if ((strClassForName.length() == 0) || (strPreConnection.length() == 0)) {
            return strRn;
        }
        
        //执行存储过程
        boolean bRn = false;
        try
        {
            Class.forName(strClassForName);
            Connection cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            CallableStatement cs = cn.prepareCall(strStoredProcedure);

            // Output parameters are 1-based in JDBC, so outParam[i] is registered at position i +
            // 1. outParam must hold at least paramNum entries.
            for (int i = 0; i < paramNum; i++) {
                cs.registerOutParameter(i + 1, outParam[i]);
            }

            cs.execute();
            
            // The result array is built only after execute succeeds; on any caught error the
            // method returns null.
            strRn = new String[paramNum];
            for (int i = 0; i < paramNum; i++) {
                strRn[i] = cs.getString(i + 1);
            }
            
            cs.close();
            cn.close();
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" (").append(strStoredProcedure).append(")").toString(), e.toString());
        }
        
        return strRn;
    }
    /**
     * 执行指定SQL语句，并返回结果集 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param cmdId 命令ID
     * @return 执行指定SQL语句后获取的查询信息
     * @throws TaldeVioException
     */
    private final String[][] doGetDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String cmdId) throws TaldeVioException
    {
        // The default result is one row holding a single "" so callers can always read [0][0]; it
        // comes back unchanged when the driver or URL is missing, when the query fails, or when it
        // returns no rows. For example, an empty result set still yields {{""}}.
        String[][] strArr2DRet = new String[1][];
        strArr2DRet[0] = new String[1];
        strArr2DRet[0][0] = "";
        
        LinkedList<String []> resultTable = new LinkedList<String []>();

        //获取类型信息
        String strClassForName = getClassForNameOfDatabase(strType, cmdId);
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, cmdId);
        
        if ( (strClassForName.length() == 0) || (strPreConnection.length() == 0) )
        {
            return strArr2DRet;
        }
        
        //执行SQL语句
        try
        {
            Class.forName(strClassForName);
            Connection cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            Statement sm = cn.createStatement();
            ResultSet rs = sm.executeQuery(strSQL);
            
            int rowCount = 0;
            while(rs.next())
            {
                // The metadata is read again for every row; each row gets as many cells as the
                // result has columns.
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();
                String[] strArr = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    strArr[i] = rs.getString(i + 1);
                }
                resultTable.add(strArr);
                rowCount++;
            }
            
            // With no rows, the one-cell default set above is kept rather than replaced by an
            // empty array.
            if (rowCount > 0) {
                //用查询到的各行替换默认结果
                strArr2DRet = new String[rowCount][];
                for (int i = 0; i < rowCount; i++) {
                    strArr2DRet[i] = resultTable.get(i);
                }
            }
            
            rs.close();
            sm.close();
            cn.close();
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" (").append(strSQL).append(")").toString(), e.toString());
        }
        
        return strArr2DRet;
    }
    /**
     * 执行指定SQL语句，并返回结果集 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @return 执行指定SQL语句后获取的查询信息
     * @throws TaldeVioException
     */
    public final String[][] getDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL) throws TaldeVioException
    {
        if (jniService == null) {
            return null;
        }
        
        return doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "getDatabase");
    }
    /**
     * 检查执行指定SQL语句后获取到的单个值，和期望值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param strExpectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String strExpectation) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");
        
        // A SQL NULL in the first cell matches only a null expectation. An empty or failed query
        // gives "", so an expectation of "" also passes then.
        if (strValue[0][0] == null) {
            bRet = (strExpectation == null);
        } else {
            bRet = strValue[0][0].equals(strExpectation);
        }
        
        // The console line is printed whether or not a log is attached; the log record follows
        // only when log is set.
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, strExpectation, strValue[0][0], bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue[0][0]);
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 检查执行指定SQL语句后获取到的一维数组值，和期望的一维数组值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param expectationArray 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String [] expectationArray) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");

        // Only the first result row is compared. Because a failed or empty query still gives one
        // row holding "", an expectation of {""} passes in that case.
        bRet = (strValue[0].length == expectationArray.length);
        if (bRet)
        {
            for (int i = 0; i < expectationArray.length; i++)
            {
                if (strValue[0][i] == null) {
                    if (expectationArray[i] != null) {
                        bRet = false;
                        break;
                    }
                }
                else if (!strValue[0][i].equals(expectationArray[i])) {
                    bRet = false;
                    break;
                }
            }
        }
        
        StringBuilder sbPrintExpect = new StringBuilder();
        StringBuilder sbrPrintValue = new StringBuilder();
        for (int i = 0; i < expectationArray.length; i++) {
            sbPrintExpect.append("(");
            sbPrintExpect.append(expectationArray[i]);
            sbPrintExpect.append(")");
            sbPrintExpect.append("\t");
        }
        for (int i = 0; i < strValue[0].length; i++) {
            sbrPrintValue.append("(");
            sbrPrintValue.append(strValue[0][i]);
            sbrPrintValue.append(")");
            sbrPrintValue.append("\t");
        }
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                    currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 检查执行指定SQL语句后获取到的二维数组值，和期望的二维数组值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param expectationArray2D 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String [][] expectationArray2D) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");

        // Only the row count and the width of the first row are compared, and every row is then
        // scanned up to expectationArray2D[0].length. An empty expectation fails on the length
        // test before [0] is touched, because the query result always has at least one row.
        bRet = (strValue.length == expectationArray2D.length) ? (strValue[0].length == expectationArray2D[0].length) : false;
        if (bRet)
        {
            for (int i = 0; i < expectationArray2D.length; i++)
            {
                for (int j = 0; j < expectationArray2D[0].length; j++)
                {
                    if (strValue[i][j] == null) {
                        if (expectationArray2D[i][j] != null) {
                            bRet = false;
                            // This break leaves only the inner loop; the outer loop keeps running,
                            // but bRet stays false, so the result is unaffected.
                            break;
                        }
                    }
                    else if (!strValue[i][j].equals(expectationArray2D[i][j])) {
                        bRet = false;
                        break;
                    }
                }
            }
        }
        
        StringBuilder sbPrintExpect = new StringBuilder();
        StringBuilder sbrPrintValue = new StringBuilder();
        for (int i = 0; i < expectationArray2D.length; i++) {
            for (int j = 0; j < expectationArray2D[0].length; j++) {
                sbPrintExpect.append("(");
                sbPrintExpect.append(expectationArray2D[i][j]);
                sbPrintExpect.append(")");
                sbPrintExpect.append("\t");
            }
            sbPrintExpect.append("\n");
        }
        // Each result row is printed up to the width of the first row.
        for (int i = 0; i < strValue.length; i++) {
            for (int j = 0; j < strValue[0].length; j++) {
                sbrPrintValue.append("(");
                sbrPrintValue.append(strValue[i][j]);
                sbrPrintValue.append(")");
                sbrPrintValue.append("\t");
            }
            sbrPrintValue.append("\n");
        }
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                    currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 执行指定SQL语句，修改数据库。（如：删除、修改、添加等）
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @return 修改后影响的数据记录行数
     * @throws TaldeVioException
     */
    public final int modifyDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL) throws TaldeVioException
    {
        if (jniService == null) {
            return 0;
        }
        
        // -1 stays the return value when the driver or URL cannot be resolved, or when the update
        // throws.
        int iRet = -1;

        //获取类型信息
        String strClassForName = getClassForNameOfDatabase(strType, "modifyDatabase");
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, "modifyDatabase");
        
        if ( (strClassForName.length() == 0) || (strPreConnection.length() == 0) )
        {
            // This failure is logged with a Remark of -1; exceptions raised during the update are
            // reported through checkRunResult instead.
            if (log != null)
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%d</Remark></Record>",
                                                 currentLineNo, strSQL, "modifyDatabase", "Failed", getTimeString(new Date()), iRet);
                log.addLogRecord(strRecord);
            }

            return iRet;
        }
        
        //执行SQL语句
        try
        {
            Class.forName(strClassForName);
            Connection cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            Statement sm = cn.createStatement();
            iRet = sm.executeUpdate(strSQL);
            sm.close();
            cn.close();
            
            if (log != null)
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%d</Remark></Record>",
                                                 currentLineNo, strSQL, "modifyDatabase", "Successed", getTimeString(new Date()), iRet);
                log.addLogRecord(strRecord);
            }
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder("modifyDatabase ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder("modifyDatabase (").append(strSQL).append(")").toString(), e.toString());
        }
        
        return iRet;
    }
    /**
     * 读取文件指定行的文本。
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param iCharCount 列的数量
     * @param cmdId 命令ID
     * @return 获取到的文件文本信息
     * @throws TaldeVioException
     */
    private final String doGetFileText(String strType, String strFile, int iLineNumber, int iStartColumn, int iCharCount, String cmdId) throws TaldeVioException
    {
        String strRet = "";
        
        //文件路径修正
        String strFilePath;
        // A path without ':' is treated as relative and appended straight to projectPath with no
        // separator added, so projectPath must already end with one.
        if (strFile.indexOf(':') == -1)
            strFilePath = new StringBuilder(String.valueOf(projectPath)).append(strFile).toString();
        else
            strFilePath = strFile;

        //判断参数合理性
        if (iLineNumber < 0) {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.line number negative"));
            return strRet;
        }
        // The three negative-value checks run before the encoding is resolved or the file is
        // opened, so bad numbers are reported without any file access.
        if (iStartColumn < 0) {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.start column negative"));
            return strRet;
        }
        if (iCharCount < 0) {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.character count negative"));
            return strRet;
        }

        //获取文件编码格式
        String strTypeTmp = strType.toLowerCase();
        String strCharset = "";
        if (strTypeTmp.equals("ansi")) {
            // ANSI files are decoded as GBK.
            strCharset = "gbk";
        } else if (strTypeTmp.equals("unicode")) {
            // "unicode" and "unicode big endian" map to the same Java charset name, so the byte
            // order is left to that decoder and not to this choice.
            strCharset = "unicode";
        } else if (strTypeTmp.equals("unicode big endian")) {
            strCharset = "unicode";
        } else if (strTypeTmp.equals("utf-8")) {
            strCharset = "utf8";
        } else {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.file format error"));
            return strRet;
        }

        try
        {
            //打开文件并获取指定行的文本
            FileInputStream fis = new FileInputStream(strFilePath);
            InputStreamReader isr = new InputStreamReader(fis, strCharset);
            BufferedReader br = new BufferedReader(isr);
            String strRead = null;
            
            int iLine = 0;
            // Line numbers count from zero: the loop stops once iLine equals iLineNumber, so
            // iLineNumber 2 returns the third line. If the file has fewer lines, strRead ends as
            // null and is reported as out of bounds below.
            while (((strRead = br.readLine()) != null) && (iLine != iLineNumber))
                iLine++;
            br.close();
            isr.close();
            fis.close();
            
            //判断文件文本是否获取到
            if (strRead == null) {
                checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.line number out of bounds"));
                return strRet;
            }
            
            // A start column at or past the line length is rejected here, so an empty line always
            // fails.
            if (iStartColumn >= strRead.length()) {
                checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.start column out of bounds"));
                return strRet;
            }
            
            //获取指定列的文本，即起始列号和列的数量
            int iLen = strRead.length();
            // A span running past the end of the line is cut at the line end; for example,
            // "abcdef" with start 2 and count 10 gives "cdef".
            int iEndColumn = iStartColumn + iCharCount;
            if (iStartColumn >= iLen) {
                strRet = "";
            } else if (iEndColumn > iLen) {
                strRet = strRead.substring(iStartColumn);
            } else {
                strRet = strRead.substring(iStartColumn, iEndColumn);
            }
            
            // Only the plain getFileText command writes this record; checkFileText writes its own
            // record with the pass or fail result.
            if ( (log != null) && ("getFileText".equals(cmdId)) )
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
                                                 currentLineNo, strFile, cmdId, strRet, getTimeString(new Date()));
                log.addLogRecord(strRecord);
            }
            return strRet;
        } catch (FileNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.file not exist"));
        } catch (UnsupportedEncodingException e)
        {
        } catch (IOException e)
        {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), e.toString());
        }
        
        return strRet;
    }
    /**
     * 读取文件指定行的文本。
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param iCharCount 列的数量
     * @return 获取到的文件文本信息
     * @throws TaldeVioException
     */
    public final String getFileText(String strType, String strFile, int iLineNumber, int iStartColumn, int iCharCount) throws TaldeVioException
    {
        if (jniService == null) {
            return null;
        }
        
        return doGetFileText(strType, strFile, iLineNumber, iStartColumn, iCharCount, "getFileText");
    }
    /**
     * 检查读取的文件指定行、指定列文本的值，和期望值是否一致 
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param strExpectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkFileText(String strType, String strFile, int iLineNumber, int iStartColumn, String strExpectation) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        // The number of characters read is taken from the expectation's length; for example, the
        // line "hello world" with start column 6 and expectation "world" reads 5 characters.
        // strExpectation must not be null. A failed read returns "", so only an empty expectation
        // can pass in that case.
        String strValue = doGetFileText(strType, strFile, iLineNumber, iStartColumn, strExpectation.length(), "checkFileText");
        bRet = strValue.equals(strExpectation);

        System.out.println(String.format(StringManager.getSringById("TestScript.checkFileText result template"), strFile, iLineNumber, iStartColumn, strExpectation, strValue, bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, strFile, "checkFileText", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
            log.addLogRecord(strRecord);
        }

        return bRet;
    }
    /**
     * 读取消息对话框中的文本
     * @param name 对象名称
     * @param cmdId 命令ID
     * @return 返回获取到的消息对话框中的文本
     * @throws TaldeVioException
     */
    private final String doGetMessageBox(String name, String cmdId) throws TaldeVioException
    {
        String strRet = "";

        String strElement = transferWindowToString(cmdId, name);
        // The window command runs only when the name resolves to a non-empty element; otherwise
        // the text is read from whatever dialog is current.
        if (strElement.length() > 0) {
            checkRunResult(jniService.doRunner("window", strElement, "default"), cmdId, name);
        }
        
        // A fixed 100 ms pause separates the window command from reading the dialog text, so the
        // read happens after the window has had time to respond.
        sleep(100);
        
        strRet = jniService.getMessageBox();
        
        // Only getMessageBox writes this record here; checkMessageBox logs its own pass or fail
        // record.
        if ( (log != null) && ("getMessageBox".equals(cmdId)) )
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
                                             currentLineNo, name, cmdId, strRet, getTimeString(new Date()));
            log.addLogRecord(strRecord);
        }
        
        sleep(defaultTimeSpan);
        
        return strRet;
    }
    /**
     * 读取消息对话框中的文本
     * @param name 对象名称
     * @return 返回获取到的消息对话框中的文本
     * @throws TaldeVioException
     */
    public final String getMessageBox(String name) throws TaldeVioException
    {
        if (jniService == null) {
            // When there is no jniService, the call only registers a pattern for a ".getMessage("
            // call whose first string argument is this name, and returns null.
            objectReplace.addRegex(".\\s*getMessage\\s*\\(\\s*\"%s\"", name);
            return null;
        }
        
        return doGetMessageBox(name, "getMessageBox");
    }
    /**
     * 获取指定坐标点处的元素信息。
     * @param x 横坐标
     * @param y 纵坐标
     * @return 返回指定坐标点处的元素信息
     */
    public final String getNameFromPt(int x, int y)
    {
        if (jniService == null) {
            return null;
        }
        
        return jniService.doGetNameFromPt(x, y);
    }
    /**
     * 检查读取的消息对话框中的文本，和期望值是否一致 
     * @param name 对象名称
     * @param expectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkMessageBox(String name, String expectation) throws TaldeVioException
    {
        if (jniService == null) {
            // When there is no jniService, the call only registers a pattern for a
            // ".checkMessage(" call whose first string argument is this name, and returns true, so
            // the check counts as passed.
            objectReplace.addRegex(".\\s*checkMessage\\s*\\(\\s*\"%s\"", name);
            return true;
        }
        
        boolean bRet = false;

        String strValue = doGetMessageBox(name, "checkMessageBox");
        bRet = strValue.equals(expectation);
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkMessageBox result template"), name, expectation, strValue, bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, name, "checkMessageBox", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 读取Excel全部内容。
     * @param excelFile Excel文件
     * @param sheetIndex 页索引
     * @param cmdId 命令ID
     * @return 获取到的Excel表格数据
     * @throws TaldeVioException
     */
    private final String[][] doGetExcel(String excelFile, int sheetIndex, String cmdId) throws TaldeVioException
    {
        // A zero-row array is returned if reading the sheet throws, so callers must not assume
        // that row 0 exists.
        String[][] strArr2DRet = new String[0][];
        
        //文件路径修正
        String strFilePath;
        if (excelFile.indexOf(':') == -1)
            strFilePath = new StringBuilder(String.valueOf(projectPath)).append(excelFile).toString();
        else
            strFilePath = excelFile;
        
        //读取指定页的全部内容
        try
        {
            strArr2DRet = RawExcelUtil.readWholeFromFile(strFilePath, sheetIndex);
            
            // Only the getExcelWhole command writes this record.
            if ( (log != null) && ("getExcelWhole".equals(cmdId)) )
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                                 currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), strArr2DRet.toString());
                log.addLogRecord(strRecord);
            }
        }
        catch (Exception e)
        {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), e.toString());
        }
        
        return strArr2DRet;
    }
    /**
     * 读取Excel全部内容。
     * @param excelFile Excel文件
     * @param sheetIndex 页索引
     * @param cmdId 命令ID
     * @return 获取到的Excel表格数据
     * @throws TaldeVioException
     */
    private final String[][] doGetExcelWhole(String excelFile, int sheetIndex, String cmdId) throws TaldeVioException
    {
        // Forwards to doGetExcel unchanged; the cmdId passed here decides whether a log record is
        // written.
        return doGetExcel(excelFile, sheetIndex, cmdId);
    }
    
    
}
