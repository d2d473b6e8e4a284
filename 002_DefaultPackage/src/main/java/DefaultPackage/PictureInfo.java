/*
 * Reads image metadata with the metadata-extractor library. getFocusInfo returns just the Focal
 * Length description used for the statistics, and getAllPictureInfo prints every tag. Both catch
 * read errors and print them instead of throwing.
 */
package DefaultPackage;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.File;
import java.io.IOException;

public class PictureInfo {

    /**
     * 取得焦距資訊,若無法取得回空字串""
     */
	public String getFocusInfo(File imgFile) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(imgFile);
			// 遍历
			for (Directory directory : metadata.getDirectories()) {

				// Only the Exif SubIFD directory is searched, and the first Focal Length tag found
				// there wins; images without one fall through to the empty string.
				if ("Exif SubIFD".equals(directory.getName())) {

					for (Tag tag : directory.getTags()) {
						String tagName = tag.getTagName();
						String description = tag.getDescription();
						if ("Focal Length".equals(tagName)) {
							return description;
						}
					}
				}
			}			
		}catch (ImageProcessingException e) {
			System.out.println("未知檔案格式:"+imgFile.getPath()+"/"+imgFile.getName());
			e.printStackTrace();
		}catch (IOException e) {
			System.out.println("未知錯誤:"+imgFile.getPath()+"/"+imgFile.getName());
			e.printStackTrace();
		}
		// An empty string stands for no focal length, an unreadable file or an unknown format
		// alike; PictureProc skips such files.
		return "";
	}
	
	public void getAllPictureInfo(File imgFile) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(imgFile);
			// 遍历
			System.out.println("---打印全部详情---");
			// Uses the same layout as ImgTestCode.readImageInfo, with directory lines on
			// System.err.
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
		}catch (ImageProcessingException e) {
			System.out.println("未知檔案格式:"+imgFile.getPath()+"/"+imgFile.getName());
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
