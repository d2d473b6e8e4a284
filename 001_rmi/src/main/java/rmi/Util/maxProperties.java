package rmi.Util;

import java.util.Properties;

/**
 * 設定值集合 (testConfigReader 只建立此物件)
 */
public class maxProperties extends Properties {
}
