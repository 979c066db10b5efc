/*
 * Collapses every adapter change into one onChanged call, dropping positions and counts. The
 * payload form of onItemRangeChanged also reaches it, because its base version calls the
 * two-argument one.
 */
package app.core.widget;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter observer that hears every kind of change as onChanged(). */
public abstract class SimpleAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public abstract void onChanged();

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }
}
