// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): told before and after a filter run.
package ir.mirrajabi.searchdialog.core;

public interface OnPerformFilterListener {
    /** Runs on the filter's worker thread. */
    void doBeforeFiltering();

    /** Runs on the main thread, once the results are published. */
    void doAfterFiltering();
}
