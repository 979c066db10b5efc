// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): receives the matches of a filter run.
package ir.mirrajabi.searchdialog.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {
    void onFilter(ArrayList<T> items);
}
