// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): told when a result row is tapped.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    /** dialog is the search dialog that shows the row, or null when an activity shows it. */
    void onSelected(Object dialog, T item, int position);
}
