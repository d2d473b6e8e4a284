/*
 * Focal comparator for PictureProc's first listing, using Info.getFocusNum values.
 */
package DefaultPackage;

import java.util.Comparator;

/**
 * 依照焦距由小到大排序
 *
 */
class SortFocus implements Comparator<Info> {
	  @Override
	  public int compare(Info o1, Info o2) {
	   return o1.getFocusNum()-o2.getFocusNum();
	  }
	}
