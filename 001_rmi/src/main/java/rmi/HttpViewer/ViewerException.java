/*
 * Checked exception type for the viewer package, built with no message or with a message.
 */
package rmi.HttpViewer;

public class ViewerException extends Exception {
    private static final long serialVersionUID = 1L;

    //利用Java繼承的語法特性，設定一個自訂例外物件
    public ViewerException()
    {
        super();
    }

    //帶訊息的建構函數，將訊息交給上層 Exception
    public ViewerException(String s)
    {
        super(s);
    }
}
