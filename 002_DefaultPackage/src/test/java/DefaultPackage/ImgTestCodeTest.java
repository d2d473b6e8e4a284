/*
 * Runs ImgTestCode's entry point on a sample JPEG while capturing standard output and error, then
 * checks the printed focal length, pixel size, capture time and GPS coordinates.
 */
package DefaultPackage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.testng.Assert;
import org.testng.annotations.Test;

public class ImgTestCodeTest {

	@Test
	public void printsTagsSizeDateAndGps() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// UTF-8 is used both here and in buf.toString, so the Chinese labels survive the round
		// trip.
		PrintStream both = new PrintStream(buf, true, "UTF-8");
		System.setOut(both);
		System.setErr(both);
		try {
			ImgTestCode.main(new String[] { "src/test/resources/photos/d.jpg" });
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = buf.toString("UTF-8");
		// Passing the whole output as the message shows it in full when a check fails.
		Assert.assertTrue(text.contains("标签名:Focal Length====描述：35 mm"), text);
		Assert.assertTrue(text.contains("图片高度: 8 pixels"), text);
		Assert.assertTrue(text.contains("图片宽度: 8 pixels"), text);
		Assert.assertTrue(text.contains("拍摄时间: 2022:08:24 22:03:29"), text);
		Assert.assertTrue(text.contains("纬度(度分秒格式) : 25° 2' 30\""), text);
		Assert.assertTrue(text.contains("纬度(十进制格式) : 25.0416"), text);
		Assert.assertTrue(text.contains("经度(十进制格式): 121.5"), text);
	}
}
