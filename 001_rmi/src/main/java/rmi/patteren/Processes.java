package rmi.patteren;

/**
 * 報表處理 Processes
 */
class Processes {
  //業務數據, 流程處理時用
  String dates = null;
  //調用 method 用
  IReportU request = null;

  public Processes() {
  }

  /**
   * 調用 method 用
   * @param request Object
   */
  public void setObject(Object request) {
    this.request = (IReportU) request;
  }

  public void executes() {
    // If update() throws, close() is not reached for that request.
    request.update();
    request.close();
  }

}
