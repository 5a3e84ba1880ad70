/*
 * Generic RecyclerView adapter backed by a list; subclasses supply the item views and the binding.
 * onCreateViewHolder wraps each new view in a ViewWrapper. If a click listener is set at that
 * moment, it attaches a handler that forwards the clicked view.
 */
package com.selvoro.colaborativo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvoro.colaborativo.view.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

	/**
	 * Subclasses fill and replace this list; getItemCount and getItem read it directly.
	 */
	protected List<T> items = new ArrayList<>();

	protected OnItemViewClickedListener mOnItemViewClickedListener;

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public boolean isEmpty(){
		return items == null || items.isEmpty();
	}

	@Override
	public final ViewWrapper<V> onCreateViewHolder(final ViewGroup parent, final int viewType) {
		ViewWrapper vW = new ViewWrapper<>(onCreateItemView(parent, viewType));
		// The null check runs when a holder is created, so views made while no listener is set
		// never get a click handler. For views that do get one, the field is read again on each
		// click, so a replaced listener takes effect for them.
		if (mOnItemViewClickedListener != null) {
			vW.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the clicked view, not a position or an item, so the receiver must map
					// the view back to its data.
					mOnItemViewClickedListener.onItemViewClicked(v);
				}
			});
		}
		return vW;
	}

	protected abstract V onCreateItemView(ViewGroup parent, int viewType);

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
	 */
	public T getItem(int position) {
		return this.items.get(position);
	}

	public void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener) {
		this.mOnItemViewClickedListener = onItemViewClickedListener;
	}

	public interface OnItemViewClickedListener {
		public void onItemViewClicked(View newView);
	}
}
