/*
 * A blocking queue of report requests: producers add them with putRequest, and worker threads
 * block in takeRequest until one arrives.
 */
package rmi.patteren;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 報表請求佇列,WorkerThread 由此取出 IReportU 執行
 */
public class Channel {
  private final LinkedBlockingQueue<IReportU> requestQueue = new LinkedBlockingQueue<IReportU>();

  /**
   * 放入請求
   * @param request IReportU
   */
  public void putRequest(IReportU request) {
    requestQueue.add(request);
  }

  /**
   * 取出請求,佇列為空時等待
   * @return IReportU
   */
  public IReportU takeRequest() {
    while (true) {
      try {
        return requestQueue.take();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
