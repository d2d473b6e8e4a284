package rmi.Util;

/**
 * Set the specific function on execution at intervals or timeout. Let's see an example easily be overviewed.<br>
 * 希望觀察每秒在Speed.java中的getSpeed函式執行狀態且Speed.java還能她自已行動:<br>
 * Speed.java:<br>
 * --------------------<br>
 * public void retFunction(String str)<br>
 * {<br>
 * 		if(str.equals("viewSpeed"))<br>
 *      {<br>
 *      	getSpeed();<br>
 *      }<br>
 * }<br>
 * --------------------<br>
 * <br>
 * TimeThrea.java<br>
 * --------------------<br>
 * Speed speed = new Speed();<br>
 * TimeThread timeThread = new TimeThread();<br>
 * timeThread.setClass(this);<br>
 * timeThread.setInterval(1,"viewSpeed");<br>
 * timeThread.startTime();<br>
 * --------------------<br>
 * <br>
 * When "retFunction(String str)" on specific class(Speed.java) have be called,<br>
 * <br>
 * Suppose the output as below:<br>
 * --------------------<br>
 * System.out.println(timeThread.SurplusTime());<br>
 * <br>
 * 0.9second<br>
 * <br>
 * System.out.println(timeThread.SurplusTime());<br>
 * <br>
 * 0.8second<br>
 * --------------------<br>
 */
public class TimeThread extends Thread {

	public boolean runThread = false;
	public int timerCount = 0;
	public int timerRuns = 0;
	public boolean loop = false;
	public Object obj;
	public String param = "";
	/**
	 * Execute the specific function at intervals. Used to TimeData Interface
	 * Example: interval.retFunction(info)
	 * 
	 * @param timer second(s)
	 * @param param Interface's param
	 */
	public void setInterval(int timer, String param)
	{
		setInterval((float)timer,param);
	}
	/**
	 * Execute the specific function at intervals. Used to TimeData Interface
	 * Example: interval.retFunction(info)
	 * 
	 * @param timer second(s)
	 * @param param Interface's param
	 */
	public void setInterval(float timer, String param) {
		timerCount = 0;
		timerRuns = (int) (timer * 10);
		this.param = param;
		loop = true;
	}
	/**
	 * Execute the specific function at timeout. Used to TimeData Interface
	 * Example: interval.retFunction(info)
	 * 
	 * @param timer second(s)
	 * @param param Interface's param
	 */
	public void setTimeOut(int timer, String param)
	{
		setTimeOut((float)timer,param);
	}
	/**
	 * Execute the specific function at timeout. Used to TimeData Interface
	 * Example: interval.retFunction(info)
	 * 
	 * @param timer second(s)
	 * @param param Interface's param
	 */
	public void setTimeOut(float timer, String param) {
		timerCount = 0;
		timerRuns = (int) (timer * 10);
		this.param = param;
		loop = false;
	}
	/**
	 * Returns the surplus time.
	 * Example: System.out.println("Surplus time is " + interval.SurplusTime())
	 * @return second(s)
	 */
	public float SurplusTime() {
		return (this.timerRuns - this.timerCount) / 10.0F;
	}
	/**
	 * Adds the surplus time. Example: interval.addTime(1)
	 * @param sec second(s)
	 */
	public void addTime(int sec)
	{
		addTime((float)sec);
	}
	/**
	 * Adds the surplus time. Example: interval.addTime(1)
	 * @param sec second(s)
	 */
	public void addTime(float sec)
	{
		timerRuns += (int)(sec*10.0F);
	}

	/**
	 * Set the object to be called
	 * @param obj object implementing TimeData
	 */
	public void setClass(Object obj) {
		try {
			this.obj = obj;
		} catch (Exception e) {
                    e.printStackTrace();
		}
	}

	/**
	 * This is called by run(). Do not call it.
	 */
	public void runFunction() {
		((TimeData) obj).retFunction(param);
		if(!loop)
			stopTime();
	}
	/**
	 * Stop the interval or timeout
	 */
	public void stopTime() {
		runThread = false;
	}
	/**
	 * Start the interval or timeout
	 */
	public void startTime() {
		runThread = true;
	}

	/**
	 * Timer loop, ticking every 100 ms. Started by Thread.start(). Do not call it.
	 */
	public void run() {
		while (runThread) {
			try 
			{
				timerCount++;
				if (timerCount >= timerRuns) 
				{
					timerCount = 0;
					runFunction();
				}
				sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Close the class
	 */
	public void close()
	{
		stopTime();
		obj = null;
		param=null;
	}
	/** Not use */
	protected void finalize() {
		System.out.println("<recycle>" + this.getClass().getName()
				+ " - be recycled</recycle>");
	}
}
