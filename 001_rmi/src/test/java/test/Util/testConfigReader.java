/*
 * Loads configuration through the static ConfigReader.sharedConfig factory from several sources
 * and prints the contents: the no-argument default, an absolute XML path, a relative XML path, a
 * relative ini file, and the encrypted ConfigReaderAes variant. Every test assigns the shared
 * config field, so each test prints only the reader it requested.
 */
package test.Util;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Util.ConfigReader;
import rmi.Util.ConfigReaderAes;
import rmi.Util.maxProperties;

public class testConfigReader {
	
	String ClassName = getClass().getSimpleName();
	ConfigReader config = null;
	maxProperties porp = null;
		
		
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
		config = null;
		porp = null;
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");

		porp = new maxProperties();
	}
	
	@Test
	public void testDefaultPath(){
		config = ConfigReader.sharedConfig();
		System.out.println("------------------");
		config.ShowAllData();
	}
	
	@Test
	public void testNewXML(){
		String Path = "/Users/someuser/Documents/eclipse_workspace/C1_BroadcasterServer/Config.xml";
		// The absolute path works only on a machine that has this file.
		config = ConfigReader.sharedConfig(Path);
		System.out.println("------------------");
		config.ShowAllData();
	}

	@Test
	public void testNewXML2(){
		String Path = "./Config.xml";
		config = ConfigReader.sharedConfig(Path);
		System.out.println("------------------");
		// Keys are dotted names; values are printed between > and < so empty or padded values show
		// up.
		String name = config.getString("CountServer.KAFKAGROUP.NAME");
		System.out.println("----------CountServer.KAFKAGROUP.NAME = >" + name + "<--------");
		
		String Port = config.getString("CountServer.KAFKA.Port");
		System.out.println("----------CountServer.KAFKA.Port = >" + Port + "<--------");
		
		String LPort = config.getString("CountServer.KAFKAGROUP.KAFKA.Port");
		System.out.println("----------CountServer.KAFKAGROUP.KAFKA.Port = >" + LPort + "<--------");
	}

	@Test
	public void testNewProperties(){
		String Path = "./config.ini";
		// The same factory takes an ini path as well as an XML path.
		config = ConfigReader.sharedConfig(Path);
		System.out.println("------------------");
		config.ShowAllData();
	}
	
	@Test
	public void testNew9Properties(){
		String Path = "./config.ini";
		config = ConfigReaderAes.sharedConfig(Path);
		((ConfigReaderAes)config).setPassword("123");
		System.out.println("------------------");
		((ConfigReaderAes)config).getString("DB_Name_RecGame",((ConfigReaderAes)config).Pass);
		System.out.println("------------------");
		config.ShowAllData();
	}
}
