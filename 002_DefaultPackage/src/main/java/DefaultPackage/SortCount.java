/*
 * Count comparator for PictureProc's second listing; larger counts sort first.
 */
package DefaultPackage;

import java.util.Comparator;

/**
 * 依照數量由大到小排序
 *
 */
class SortCount implements Comparator<Info> {
  @Override
  public int compare(Info o1, Info o2) {
   return o2.getCount()-o1.getCount();
  }
}
