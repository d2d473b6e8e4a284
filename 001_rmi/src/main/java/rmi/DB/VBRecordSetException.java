/*
 * Carries the SQL text of a failed statement with the exception; it is empty until setSQL is
 * called.
 */
package rmi.DB;

public class VBRecordSetException extends Exception
{
    private String sql = "";
    
    public void setSQL(String sql)
    {
        this.sql = sql;
    }
    
    public String getSQL()
    {
        return sql;
    }
}
