/*
 * Copies a JDBC ResultSet into memory as lists of strings, one list per row, and closes the source
 * so callers can read the data afterwards. setResult fills the column-name map and the rows. next
 * and first move the cursor, currentRow, which starts at -1 before the first row. getString and
 * setString read or write a cell of the current row, by 1-based column index or by a column name
 * that is trimmed and upper-cased both when stored and when looked up.
 */
package com.huawei.eie.sms.db;

import com.huawei.eie.sms.common.SMSLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 封装查询结果集(转换成string的arrylist) 
 *
 */
public class QueryResultSet {

    /** 存放列名 */
    private HashMap<String, Integer> colummNames = new HashMap<String, Integer>();

    /** 存放结果集 */
    private ArrayList rows = new ArrayList();

    /** 指向当前行 */
    private int currentRow = -1;

    /** 存放查询结果有几个字段 */
    private int colummCount = 0;

    /**
     * 功能说明：取查询结果的字段个数
     * 
     * @return 查询结果的字段个数
     */
    public int getColummCount() {
        return colummCount;
    }

    /**
     * 功能说明：取当前行第Aid个字段的值
     * 
     * @param Aid
     *            第几列，从1开始
     * @return string 返回取到的值
     */
    public String getString(int Aid) {
        // Column 0 or below gives null. A column past the row width is not checked here, so
        // ArrayList.get throws IndexOutOfBoundsException.
        if (Aid <= 0)
            return null;

        // Gives null while the cursor is at -1, that is, before next has been called or after next
        // ran past the last row.
        if ((currentRow < 0) || (currentRow > rows.size() - 1))
            return null;

        ArrayList rowData = null;
        rowData = (ArrayList) rows.get(currentRow);

        if ((rowData == null) || (rowData.isEmpty()))
            return null;

        // The index is shifted to 0-based, so column 1 reads element 0. Cells hold whatever
        // ResultSet.getString returned, including null for SQL NULL.
        return (String) rowData.get(Aid - 1);
    }

    /**
     * 功能说明：设置当前行当前列的值
     * 
     * @param Aid
     *            第几列，从1开始
     * @param AstrValue
     *            设置当前行第AintColumn个字段的值
     */
    public void setString(int Aid, String AstrValue) {
        if (Aid <= 0)
            return;

        if ((currentRow < 0) || (currentRow > rows.size() - 1))
            return;

        ArrayList rowData = null;
        rowData = (ArrayList) rows.get(currentRow);

        if ((rowData == null) || (rowData.isEmpty()))
            return;

        rowData.set(Aid - 1, AstrValue);
    }

    /**
     * setString 设置当前行指定列名的值
     * 
     * @param AcolummName
     *            列名
     * @param AstrValue
     *            设置值
     */
    public void setString(String AcolummName, String AstrValue) {
        if ((colummNames == null) || (colummNames.isEmpty()) || (AcolummName == null))
            return;

        // Normalizing the name matches the keys stored by setResult, so " name " becomes "NAME".
        AcolummName = AcolummName.trim().toUpperCase();
        Integer colummID = colummNames.get(AcolummName);
        if (colummID == null)
            return;

        setString(colummID.intValue(), AstrValue);
    }

    /**
     * 功能说明：取当前行指定列名的值
     * 
     * @param AcolummName
     *            列名
     * @return String 返回查询结果指定字段列名的值
     */
    public String getString(String AcolummName) {
        if ((colummNames == null) || (colummNames.isEmpty()) || (AcolummName == null))
            return null;

        // For columns id and Name, the map holds ID->1 and NAME->2, so getString("name") reads
        // element 1 of the current row. An unknown name gives null.
        AcolummName = AcolummName.trim().toUpperCase();
        Integer colummID = colummNames.get(AcolummName);
        if (colummID == null)
            return null;

        return getString(colummID.intValue());
    }

    /**
     * 功能说明：取下一行
     * 
     * @return boolean 要取下一行值，结果返回true,否则返回false,并指到一个无效的行
     */
    public boolean next() {
        if (rows == null) {
            this.currentRow = -1;
            return false;
        }

        if (rows.isEmpty()) {
            this.currentRow = -1;
            return false;
        }

        // Each call moves one row on. For two rows the calls return true (row 0), true (row 1),
        // then false with the cursor reset to -1, so a further call starts again at row 0.
        ++this.currentRow;
        if (this.currentRow > (rows.size() - 1)) {
            this.currentRow = -1;
            return false;
        }

        return true;
    }

    /**
     * 功能说明：定位在首行，但不取值 first 方法定义。
     * 
     * @return boolean
     */
    public boolean first() {
        if ((rows == null) || (rows.isEmpty())) {
            this.currentRow = -1;
            return false;
        }

        // Rewinds to before the first row; the caller must still call next to read it.
        this.currentRow = -1;
        return true;
    }

    /**
     * 功能说明：从DB取回的结果集保持在连接内,处理后,就关闭该结果集，用QueryResultSet供使用端取用
     * 
     * @param Ars
     *            ResultSet
     * @return boolean 结果返回true，否则返回false
     */
    public boolean setResult(ResultSet Ars) {
        if (Ars == null)
            return false;

        try {
            colummCount = Ars.getMetaData().getColumnCount();
            colummNames.clear();
            String colummName = null;
            int i;
            for (i = 1; i <= colummCount; ++i) {
                colummName = Ars.getMetaData().getColumnName(i);
                // If two columns share a name, put keeps the later index for it.
                colummNames.put(colummName.trim().toUpperCase(), Integer.valueOf(i));
            }

            // Clearing replaces any result from an earlier call instead of appending to it.
            rows.clear();
            ArrayList rowData = null;
            String rowString = null;
            while (Ars.next()) {
                rowData = new ArrayList();
                for (i = 1; i <= colummCount; ++i) {
                    rowString = Ars.getString(i);
                    rowData.add(rowString);
                }
                rows.add(rowData);
            }

            return true;
        }
        catch (SQLException E) {
            SMSLogger.getLogger().error(E.getMessage(), E);
            // On SQLException the rows read so far stay in place and false is returned; the
            // finally block still closes Ars.
            return false;
        }
        finally {
            try {
                if (Ars != null) {
                    Ars.close();
                }
            }
            catch (SQLException se) {
                SMSLogger.getLogger().error(se.getMessage(),se);
            }
        }
    }

    /**
     * 返回结果集中记录数。 getResultCount 方法定义。
     * 
     * @return int
     */
    public int getResultCount() {
        return rows.size();
    }

}
