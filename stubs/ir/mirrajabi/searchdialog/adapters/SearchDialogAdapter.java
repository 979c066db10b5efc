// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): the result list's adapter base, with the fields its subclasses use.
package ir.mirrajabi.searchdialog.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

public abstract class SearchDialogAdapter<T extends Searchable> extends RecyclerView.Adapter<SearchDialogAdapter.ViewHolder> {
    public Context mContext;
    public List<T> mItems;
    public LayoutInflater mLayoutInflater;
    public int mLayout;
    public SearchResultListener<T> mSearchResultListener;
    public AdapterViewBinder<T> mViewBinder;
    public String mSearchTag;
    public boolean mHighlightPartsInCommon = true;

    public SearchDialogAdapter(Context context, int layout, List<T> items) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLayout = layout;
        mItems = items != null ? items : new ArrayList<>();
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface AdapterViewBinder<T> {
        void bind(ViewHolder holder, T item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getBaseView() {
            return itemView;
        }
    }
}
