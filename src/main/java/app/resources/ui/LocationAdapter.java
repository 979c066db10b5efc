/*
 * Shows location rows in the platform's two-line list item, and each row's Item fills the title
 * and subtitle itself. The adapter has a single view type, and clicks reach the listener with the
 * Item and its current adapter position. Callers replace items as a whole, since that field is the
 * only data the adapter reads.
 */
package app.resources.ui;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.geolocation.LocationResult;

import java.util.Collections;
import java.util.List;

import app.resources.R;

/** The rows of the location search: the current location, place results, and a footer. */
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Item item, int position);
    }

    /**
     * Inner, not static, so items are created through an adapter instance, as in adapter.new
     * ResultItem(result).
     */
    public abstract class Item {
        abstract void bind(TextView title, TextView subtitle);
    }

    public class CurrentLocationItem extends Item {
        public final Address address;

        public CurrentLocationItem(Address address) {
            this.address = address;
        }

        @Override
        void bind(TextView title, TextView subtitle) {
            title.setText(R.string.location_search_current_location);
            // Falls back to the admin area when the locality is null or empty.
            subtitle.setText(TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality());
        }
    }

    public class ResultItem extends Item {
        public final LocationResult result;

        public ResultItem(LocationResult result) {
            this.result = result;
        }

        @Override
        void bind(TextView title, TextView subtitle) {
            title.setText(result.name);
            // Joins the area and the country with a comma, for example "Bavaria, Germany".
            subtitle.setText(TextUtils.join(", ", new String[] { result.area1Name, result.countryName }));
        }
    }

    public class FooterItem extends Item {
        @Override
        void bind(TextView title, TextView subtitle) {
            title.setText(R.string.location_search_footer);
            // Clears any subtitle that a recycled view kept from an earlier row.
            subtitle.setText(null);
        }
    }

    /**
     * Starts as an immutable empty list, so nothing is shown until a list is assigned.
     */
    public List<Item> items = Collections.emptyList();
    private final LayoutInflater inflater;
    private final OnItemClickListener listener;

    public LocationAdapter(Context context, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false)) { };
        holder.itemView.setOnClickListener(v -> {
            // Read when the click happens, since rows may have moved; NO_POSITION means the row is
            // being removed, and the click is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, items.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Looks up both text views on every bind instead of caching them in the holder.
        items.get(position).bind(holder.itemView.findViewById(android.R.id.text1), holder.itemView.findViewById(android.R.id.text2));
    }
}
