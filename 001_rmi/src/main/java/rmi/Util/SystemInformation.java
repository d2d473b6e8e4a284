/*
 * Answers status and control requests by key. getInfo picks the report or action that matches a
 * SysInfo constant. It builds the uptime and heap figures itself and hands contents, connections,
 * threads, stop and start to the SysInfo server. getSystemData runs an external program only when
 * its name is in the static CommandLimit set, and returns the program's standard output as text.
 */
package rmi.Util;

public class SystemInformation
{
	private static final long MB = 1024 * 1024;
        /**
         * Static set of allowed command names, shared by all instances. Only the keys matter, and
         * each constructor's puts just overwrite the same entries.
         */
        private static final java.util.HashMap CommandLimit =  new java.util.HashMap(); 
        SysInfo sys = null;
	public SystemInformation(rmi.Util.SysInfo server)
	{
                CommandLimit.put("md5sum","");
                CommandLimit.put("java","");
                
		// The result is thrown away. Reading SysInfo.Server_start_time here initializes the
		// interface, and that fixes the uptime start; the inlined String constants alone do not
		// trigger it.
		exectime();
                sys = server;
	}

	public String GetMemoryHeap()
	{
		long heapSize = Runtime.getRuntime().totalMemory();
		long heapMaxSize = Runtime.getRuntime().maxMemory();
		long heapFreeSize = Runtime.getRuntime().freeMemory();
		String result = "";
		result += "\n最大容量：" + heapMaxSize / MB + "MB\n";
		result += "已使用容量：" + (heapSize - heapFreeSize) / MB + "MB\n";
		result += "目前容量：" + heapSize / MB + "MB\n";
		result += "剩餘容量：" + heapFreeSize / MB + "MB\n";
		return result;
	}

	public String contents()
	{
		return sys.addContents();
	}

	public String exectime()
	{
		long Server_now_time = System.currentTimeMillis();
		return calculate((Server_now_time - SysInfo.Server_start_time) / 1000);
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives m=1501,s=1,
	 * then hour=25,m=1, then day=1,hour=1, printed as 1天1時1分1秒.
	 */
	private String calculate(long ss)
	{
		long day = 0;
		long hour = 0;
		long m = 0;
		long s = ss;

		if (s / 60 >= 1)
		{
			m = s / 60;
			s = s % 60;
		}

		if (m / 60 >= 1)
		{
			hour = m / 60;
			m = m % 60;
		}
		if (hour / 24 >= 1)
		{
			day = hour / 24;
			hour = hour % 24;
		}
		return "系統運行共 : " + day + "天" + hour + "時" + m + "分" + s + "秒";
	}

	public String printConnection()
	{
		return sys.addConnection();
	}

	public String ThreadAlive()
	{
		return sys.addThread();
	}

	public String getInfo(String info)
	{
		// The checks are separate ifs that compare exact, case-sensitive strings, so an unknown
		// key returns the empty string.
		String result = "";
		if (info.equals(SysInfo.CONTENTS))
			result = contents();

		if (info.equals(SysInfo.EXECTIME))
			result = exectime();

		if (info.equals(SysInfo.PRINTCONNECTION))
			result = printConnection();

		if (info.equals(SysInfo.THREADALIVE))
			result = ThreadAlive();

		if (info.equals(SysInfo.SYSMEM))
			result = GetMemoryHeap();

		if (info.equals(SysInfo.SHUTDOWN)) // 關閉Server
		{
			sys.Stop();
			// Runtime.exit does not return normally, so the JVM stops right after Stop().
			Runtime.getRuntime().exit(0);
			result = "停止Server Port 服務  ";
		}

		if (info.equals(SysInfo.REBOOT)) // 重新啟動Server
		{
			sys.Stop();
			sys.Start();
			result = "重啟Server 成功 ";
		}
		return result;
	}
        
        
        public final String getSystemData(String cmd,String option)
        {
            if(CommandLimit.containsKey(cmd))
            {
                // Passing an array to exec gives the program exactly one argument, and the option
                // string is not split by a shell.
                return getSystemData(new String[]{cmd, option}); // option 整段只當一個參數
            }
            else
                return "command not found";
        }
        
    
    private final String getSystemData(String[] cmds)
    {
        java.lang.StringBuffer contents = new java.lang.StringBuffer();
        java.lang.Process P;
        try {
            P = java.lang.Runtime.getRuntime().exec(cmds);
            java.io.InputStreamReader IR=new java.io.InputStreamReader(P.getInputStream());
            java.io.LineNumberReader input = new java.io.LineNumberReader(IR);
            String line="";
            try
            {
                // Only standard output is read. After an IOException, the lines already collected
                // are returned, and if exec itself fails the result is an empty string.
                while((line=input.readLine()) != null)
                {
                    contents.append(line + '\n');

                }
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
            }                
        } 
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
        String ret = contents.toString();
        contents.setLength(0);
        return ret;
    }
    public static void main(String[] args)
    {
        
    }
}
