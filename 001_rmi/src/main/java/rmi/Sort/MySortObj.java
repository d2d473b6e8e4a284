/*
 * Numeric key that MySortClass compares to order list elements.
 */
package rmi.Sort;

public interface MySortObj {
    public double getSortValue() ;
}
