/*
 * Judges by content whether a file is a readable image: true only when ImageIO finds a reader for
 * its stream; any exception gives false.
 */
package DefaultPackage;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * 依檔案內容(而非副檔名)判斷是否為可讀取的圖檔
 */
public class ImageTester {

	public static boolean isImage(File file) {
		try (ImageInputStream iis = ImageIO.createImageInputStream(file)) {
			return iis != null && ImageIO.getImageReaders(iis).hasNext();
		} catch (Exception e) {
			return false;
		}
	}
}
