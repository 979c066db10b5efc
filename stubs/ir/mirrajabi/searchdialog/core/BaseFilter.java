// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): a Filter that tells its listener when it runs.
package ir.mirrajabi.searchdialog.core;

import android.widget.Filter;

public abstract class BaseFilter<T extends Searchable> extends Filter {
    private OnPerformFilterListener onPerformFilterListener;

    public void setOnPerformFilterListener(OnPerformFilterListener listener) {
        onPerformFilterListener = listener;
    }

    public void doBeforeFiltering() {
        if (onPerformFilterListener != null) {
            onPerformFilterListener.doBeforeFiltering();
        }
    }

    public void doAfterFiltering() {
        if (onPerformFilterListener != null) {
            onPerformFilterListener.doAfterFiltering();
        }
    }
}
