/*
 * Lists geocoded addresses in a RecyclerView, one text row each, and passes a tapped address to
 * the callback given at construction. setItems swaps in a whole new array and refreshes the list.
 */
package com.selvoro.colaborativo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.rest.google.model.GeocodedAddress;

public class GoogleAddressAdapter extends RecyclerView.Adapter<GoogleAddressAdapter.ViewHolder> {
	/**
	 * Starts as an empty array so that getItemCount returns 0 before setItems is called.
	 */
	private GeocodedAddress[] mItems = {};
	private final LayoutInflater mLayoutInflater;
	private final OnItemClicked mOnItemClicked;

	public GoogleAddressAdapter(Context context, OnItemClicked onItemClicked) {
		mLayoutInflater = LayoutInflater.from(context);
		mOnItemClicked = onItemClicked;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false, because RecyclerView attaches the row itself.
		return new ViewHolder(mLayoutInflater.inflate(R.layout.item_text, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		final GeocodedAddress address = mItems[position];
		viewHolder.text.setText(address.getFormatedAddress());
		// A new listener is set on each bind and replaces the one from the row's previous
		// position, so a recycled row reports the address it currently shows.
		viewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClicked.onItemClicked(address);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.length;
	}

	public void setItems(GeocodedAddress[] items) {
		// The array is kept as given. It must not be null, because getItemCount reads its length.
		mItems = items;
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		View root;
		TextView text;

		public ViewHolder(View itemView) {
			super(itemView);
			// Only the subtitle view of the layout is filled. root is kept so the click listener
			// can cover the whole row.
			text = (TextView) itemView.findViewById(R.id.subtitle);
			root = itemView;
		}
	}

	public interface OnItemClicked {
		void onItemClicked(GeocodedAddress address);
	}
}
