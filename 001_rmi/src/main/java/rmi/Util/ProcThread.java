/*
 * Base for a background loop: run calls BeforeRun once, then sleeps for sleep ms each pass and
 * calls proc every TSleep+1 passes. Any exception is logged through err_log and the loop goes on.
 * close clears RunThread, so the loop exits after the current pass and clear runs.
 */
package rmi.Util;

public abstract class ProcThread extends Thread{
	public boolean RunThread = true;
	public String type="";
	public long sleep=1000;
	public int count=0;
	public int TSleep=0;
	public String name="";
	public boolean debug = true;
	public ProcThread() {
		// getClass returns the runtime subclass, so name is the subclass's simple name.
		name = getClassName();
		
	}
	
	public abstract void clear();
	
	public abstract void BeforeRun();
	public abstract void proc() throws Exception;
	public abstract void err_log(String string ,Exception e);
	@Override
	public void run() {
		BeforeRun();
		while(RunThread)
		{
			try {
				sleep(sleep);
			} catch (Exception e) {
				e.printStackTrace();
				err_log("ProcThread[" + name + "] run exception==>\n", e);
			}
			// The post-increment compares the old count, so TSleep=2 runs proc on passes 3, 6, 9
			// and so on, about every 3000 ms with the default sleep.
			if((count++) >= TSleep)
			{
				count=0;
				try {
					long Server_start_time = System.currentTimeMillis();
					proc();
					println(name +" runtime:"+(System.currentTimeMillis() - Server_start_time)+"ms");
				} catch (Exception e1) {
					e1.printStackTrace();
					err_log("ProcThread[" + name + "] run exception==>\n", e1);
				}
			}
		}
		
		clear();
	}
	public String getClassName()
	{
		return this.getClass().getSimpleName();
	}
	
	public void println(String str)
	{
		if(debug)
			System.out.println(str);
	}
	public void close(){
		RunThread = false;
	}
}
