package rmi.patteren;

/**
 * 定期報表 底層 interface
 */
public interface IReportU {

    /**
     * 更新特定報表。
     */
    public void update();

    /**
     * Processes never calls this; per request it runs only update() then close().
     */
    public void init();

    public void close();
}
