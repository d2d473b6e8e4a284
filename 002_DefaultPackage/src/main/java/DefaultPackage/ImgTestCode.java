/*
 * Command-line tool that prints image metadata for the file named by the first argument.
 * readImageInfo dumps every directory and tag, then scans again for size, capture time and GPS
 * tags, converting GPS degree-minute-second text to decimal degrees with the two helper parsers.
 */
package DefaultPackage;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.File;

public class ImgTestCode {

	// 獲取圖片的經緯度 ,日期這些信息代碼
	public static void main(String[] args) throws Exception {
		// 圖片位置
		File file = new File(args[0]); // 圖片路徑由第一個參數指定
		readImageInfo(file);

	}

	private static void readImageInfo(File file) throws ImageProcessingException, Exception {

		Metadata metadata = ImageMetadataReader.readMetadata(file);
		// 打印所有信息
		System.out.println("---打印全部详情---");
		// Directory names and separators go to System.err while tag lines go to System.out, so the
		// two streams may appear out of order on a console.
		for (Directory directory : metadata.getDirectories()) {

			System.err.println("目录名：" + directory.getName());

			for (Tag tag : directory.getTags()) {
				int tagType = tag.getTagType();
				String tagName = tag.getTagName();
				String description = tag.getDescription();

				System.out.format("标签类型：%d=====标签名:%s====描述：%s\n", tagType, tagName, description);
			}
			System.err.println("*************************************");

		}

		// 打印常用信息
		System.out.println("--打印常用信息---");
		// 圖片的經緯度詳情
		Double lat = null;
		Double lng = null;
		// The second pass matches tags by display name only, so a name found in several
		// directories is printed once for each directory it appears in.
		for (Directory directory : metadata.getDirectories()) {
			for (Tag tag : directory.getTags()) {
				String tagName = tag.getTagName();
				String desc = tag.getDescription();
				if (tagName.equals("Image Height")) {
					System.err.println("图片高度: " + desc);
				} else if (tagName.equals("Image Width")) {
					System.err.println("图片宽度: " + desc);
				} else if (tagName.equals("Date/Time Original")) {
					System.err.println("拍摄时间: " + desc);
				} else if (tagName.equals("GPS Latitude")) {
					System.err.println("纬度(度分秒格式) : " + desc);
					System.err.println("纬度(十进制格式) : " + pointToLatlong(desc));

					lat = latLng2Decimal(desc);// 纬度
				} else if (tagName.equals("GPS Longitude")) {
					System.err.println("经度(度分秒格式): " + desc);
					System.err.println("经度(十进制格式): " + pointToLatlong(desc));
					lng = latLng2Decimal(desc);// 经度
				}
			}
		}

	}

	/**
	 * Takes the text before °, between ° and ', and between ' and ", then sums degrees +
	 * minutes/60 + seconds/3600; for 25° 2' 30" this gives 25.041666...
	 */
	public static String pointToLatlong(String point) {
		Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
		Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
		Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
		Double duStr = du + fen / 60 + miao / 60 / 60;
		return duStr.toString();
	}

	// 将经纬度中的度、分、秒中的各个数值提取出来
	public static double latLng2Decimal(String gps) {
		// 将度、分、秒中的数值提取出来
		String degrees = gps.split("°")[0].replace(" ", "");
		String minutes = gps.split("°")[1].split("'")[0].replace(" ", "");
		String seconds = gps.split("°")[1].split("'")[1].replace(" ", "").replace("\"", "");

		return Double.parseDouble(degrees) + Double.parseDouble(minutes) / 60
				+ Double.parseDouble(seconds) / 60 / 60;
	}
	
	
}
