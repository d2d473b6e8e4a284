/*
 * Loops taking requests from the shared Channel and running each through Processes (update, then
 * close) until close() sets the done flag.
 */
package rmi.patteren;

public class WorkerThread extends Thread {
  private final Channel channel;
  Processes processes = new Processes();

  /**
   * Volatile so that a close() call from another thread is seen by the run loop.
   */
  private volatile boolean done = false;

  public WorkerThread(String name, Channel channel) {
    super(name);
    this.channel = channel;
  }

  @Override
  public void run() {
    while (!this.done) {
      processes.setObject(this.channel.takeRequest());
      processes.executes();
    }
    processes = null;
  }

  public void close() {
    this.done = true;
  }

  public boolean isClose() {
    return this.done;
  }
}
