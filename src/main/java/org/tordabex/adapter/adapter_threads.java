/*
 * Feeds an array of Thread records to a list view, one row per item with a header, last-post time
 * and three status markers, and reports taps to an OnSelectListener. Thread here is the imported
 * org.tordabex.myobject type, which shadows java.lang.Thread in this file. createData swaps in a
 * new array, using an empty one for null, and triggers a redraw. getView reuses recycled rows
 * through a ViewHolder in the row tag. On each bind the row's view id is set to the item's
 * thread_id, and the click handler reads it back.
 */
package org.tordabex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.tordabex.R;
import org.tordabex.myobject.Thread;
import org.tordabex.other.Utils;

public class adapter_threads extends BaseAdapter {

	public interface OnSelectListener {
		/**
		 * Receives the thread_id of the tapped row, not its list position.
		 */
		void onSelectItem(int thread_id);
	}

	/**
	 * Called from every row's click handler, so it must be non-null before any row is tapped.
	 */
	OnSelectListener selectListener;
	/**
	 * Not null after construction, because createData substitutes an empty array.
	 */
	public Thread[] array = null;
	Context cnt = null;

	public adapter_threads(Context context, Thread[] array, OnSelectListener listener){
		cnt = context;
		selectListener = listener;
		createData(array);
	}

	public void createData(Thread[] array){
		if (array == null){
			this.array = new Thread[0];
			notifyDataSetChanged();
			return;
		}
		this.array = array;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Thread getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// класс для хранения ссылок на view-компоненты одной темы
	class ViewHolder {
		public TextView viewHead;
		public TextView viewDate;
		public View viewLock;
		public View viewNoRead;
		public View viewHistory;
	}

	@Override
	public View getView(int position, View view, ViewGroup list_parent) {

		LinearLayout rowView = (LinearLayout)view;

		Thread thread = getItem(position);

		if(rowView == null)
		{
			// если предыдущей записи нет, то создаем ее объект
			rowView = (LinearLayout)((Activity)cnt).getLayoutInflater().inflate(R.layout.adapter_theme, list_parent, false);

			// настраиваем ViewHolder
			ViewHolder holder = new ViewHolder();
            holder.viewHead = (TextView)rowView.findViewById(R.id.head);
            holder.viewDate = (TextView)rowView.findViewById(R.id.date_last);
			holder.viewLock = rowView.findViewById(R.id.lock);
			holder.viewNoRead = rowView.findViewById(R.id.no_read);
			holder.viewHistory = rowView.findViewById(R.id.history);

			// Attached only when the row is first inflated and kept through reuse. That is why it
			// reads the id from the view rather than capturing this call's thread or position.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectListener.onSelectItem(v.getId());
				}
			});

            rowView.setTag(holder);
		}

		// Must run on every bind, new or reused, or a reused row would report the id of the item
		// it showed before.
		rowView.setId(thread.thread_id);
		final ViewHolder holder = (ViewHolder)rowView.getTag();

        holder.viewHead.setText(thread.header);

        // last_post_time is in seconds. For example, 500 with the clock at 800,000 ms gives
        // (800,000 - 500,000) / 1000 = 300 seconds.
        long elapsedsec = (System.currentTimeMillis()-thread.last_post_time*1000L)/1000L;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateString = dateFormat.format(new Date(thread.last_post_time*1000L));

        holder.viewDate.setText(Utils.strToElapsedTime(cnt, elapsedsec, dateString));

		// Each marker is set both ways because a recycled row keeps the visibility from its
		// previous item.
		if (thread.closed){
			holder.viewLock.setVisibility(View.VISIBLE);
		} else {
			holder.viewLock.setVisibility(View.GONE);
		}

		if (thread.is_local_data){
			holder.viewHistory.setVisibility(View.VISIBLE);
		} else {
			holder.viewHistory.setVisibility(View.GONE);
		}

		if (thread.new_posts){
			holder.viewNoRead.setVisibility(View.VISIBLE);
		} else {
			holder.viewNoRead.setVisibility(View.GONE);
		}


		return rowView;
	}

}
