/*
 * TestNG check of TOTP that generates codes for one Base32 seed with offsets -30, 0 and 30 and
 * prints whether checkCode accepts each. It then converts the seed to hex and calls the instance
 * generateTOTP with the current milliseconds and "8". Results are only printed, so no branch here
 * fails the test.
 */
package test.Chiper;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Chiper.Base32;
import rmi.Chiper.TOTP;

import test.Util.RunUtil;

public class testTOTP {

  String ClassName = getClass().getSimpleName();

  public testTOTP() {
  }

  @AfterClass
  public void AfterClass() {
    System.out.println(this.ClassName + " AfterClass");
  }

  @BeforeClass
  public void BeforClass() {
    System.out.println(this.ClassName + " BeforClass");
  }

  @Test
  public void testNewObject() {
    String seed = "JBSWY3DPEHPK3PXP";

    String hash = "";
    hash = TOTP.generateTOTP(seed, -30L);
    System.out.println("1.hash:" + hash);
    if (TOTP.checkCode(seed, hash)) {
      System.out.println("success -- code :" + hash);
    } else {
      System.out.println("fail");
    }

    hash = TOTP.generateTOTP(seed, 0L);
    System.out.println("2.hash:" + hash);
    if (TOTP.checkCode(seed, hash)) {
      System.out.println("success -- code :" + hash);
    } else {
      System.out.println("fail");
    }

    hash = TOTP.generateTOTP(seed, 30L);
    System.out.println("3.hash:" + hash);
    if (TOTP.checkCode(seed, hash)) {
      System.out.println("success -- code :" + hash);
    } else {
      System.out.println("fail");
    }


    TOTP totp = new TOTP();

    try {
      // The instance generateTOTP is given a hex key, so the Base32 seed is decoded to bytes and
      // then to hex first; if decoding throws, seed keeps its Base32 text.
      seed = totp.bytesToHex(Base32.decode(seed));
    } catch (Exception e) {
      e.printStackTrace();
    }
    String ret = totp.generateTOTP(seed, "" + System.currentTimeMillis(), "8");
    System.out.println("ret:" + ret);
    RunUtil.runLongTime(1);

  }
}
