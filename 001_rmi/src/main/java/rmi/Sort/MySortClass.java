/*
 * Sorts an AbstractList in place by ascending getSortValue, using either a cocktail shaker sort or
 * a Lomuto-partition quicksort, and swaps elements through list get and set. Every element must
 * implement MySortObj or the casts throw ClassCastException. An empty list is left as is.
 */
package rmi.Sort;

import java.util.AbstractList;

public class MySortClass {
    public void close(){}
    public void shakerSort( AbstractList ary ) { //雞尾酒排序法
        int end =ary.size()-1;
        int k=0;       //每回循環後紀錄最後一次交換位置的序號k
        for(int i=0; i<end; ) {
            for(int j=i; j<end; j++) //由小而大排序
                if(((MySortObj)ary.get(j)).getSortValue()>((MySortObj)ary.get(j+1)).getSortValue()) {
                    swap( ary, j, j+1 );
                    k=j;
                }
            // Elements past the last swap k are already in final place. When a forward pass swaps
            // nothing, k keeps its earlier value, the bounds meet, and the loop ends.
            end=k;      //再把已找到的最大值排除
            for(int j=end; j>i; j--) //由大而小排序
                if(((MySortObj)ary.get(j)).getSortValue()<((MySortObj)ary.get(j-1)).getSortValue()) {
                    swap( ary ,j,j-1);
                    k=j ;
                }
            i=k;       //再把已找到的最小值排除
        }
    }
    public void quickSort(AbstractList ary ){
        this.quickSort( ary ,0 ,ary.size()-1);
    }
    private void quickSort(AbstractList ary  ,int left,int right ){
        if (left < right) {
            // E.g. [3,1,2]: pivot 2, value 1 moves to index 0, then the pivot swaps into index 1,
            // giving [1,2,3] and q = 1.
            int q = partition( ary, left, right );
            quickSort( ary, left, q - 1 );
            quickSort( ary, q + 1, right );
        }
    }

    /**
     * 快速排序的重點 pivot= a[right]
     * 找出分水嶺,pivot 本身是永遠不動,把小於他放左邊,大於他放右邊
     * left-1 是比最小大,right是比最大小,遇到一樣,通常會靠交換達成
     * 會有相當多次的交換,經常會有非預期的值交換
     * 目前沒有實作
     * 隨機選的 pivot 去除掉不必要的比對
     * 找出central median
     * (隨機選pivot,配上找出中位數,效率最高)
     */
    private int partition( AbstractList ary ,int left, int right ){

        // i marks the end of the region holding values <= pivot; values equal to the pivot go
        // left.
        int i= left -1;
        for( int j = left; j < right;j++){
            double arrJ = ((MySortObj)ary.get(j)).getSortValue();
            double pivot = ((MySortObj)ary.get(right)).getSortValue();
            if( arrJ  <= pivot ){
                i++;
                //左右元件互換
                swap( ary, i, j );
            }

        }
        swap( ary, i+ 1, right );
        return i + 1 ;
    }
    private void swap( AbstractList ary ,int i ,int j ){
        MySortObj obj = (MySortObj) ary.get( i );
        ary.set( i , ary.get(j) );
        ary.set( j , obj);
    }

    public void printSortNum( AbstractList ary){
        for ( int i = 0 ; i < ary.size() ; i ++){
            MySortObj obj = ((MySortObj)ary.get(i));
            System.out.print("["+obj.getSortValue() +"]") ;
        }
        System.out.print('\n');
    }

    public static void main( String[] args ){
    }

}
