/*
 * Feeds an array of Message objects to a list view, one row per message showing sender, text with
 * clickable links and a send time. createData swaps in a new array, using an empty one for null,
 * and tells the list to redraw. getView reuses recycled rows through a ViewHolder kept in each
 * row's tag. The context must be an Activity, because rows are inflated with its layout inflater.
 */
package org.tordabex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.tordabex.R;
import org.tordabex.myobject.Message;
import org.tordabex.other.Utils;

public class adapter_messages extends BaseAdapter {

	/**
	 * Not null after construction, because createData substitutes an empty array, so getCount can
	 * read its length.
	 */
	public Message[] array = null;
	Context cnt = null;

	public adapter_messages(Context context, Message[] array){
		cnt = context;
		createData(array);
	}

	public void createData(Message[] array){
		if (array == null){
			this.array = new Message[0];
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
	public Message getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// класс для хранения ссылок на view-компоненты одного сообщения
	class ViewHolder {
		public TextView viewName;
		public TextView viewDate;
		public TextView viewMess;
		public View viewHistory;
	}

	@Override
	public View getView(int position, View view, ViewGroup list_parent) {

		LinearLayout rowView = (LinearLayout)view;

		Message message = getItem(position);

		if(rowView == null)
		{
			// если предыдущей записи нет, то создаем ее объект
			rowView = (LinearLayout)((Activity)cnt).getLayoutInflater().inflate(R.layout.adapter_message, list_parent, false);

			// настраиваем ViewHolder
			ViewHolder holder = new ViewHolder();
			holder.viewName = (TextView)rowView.findViewById(R.id.name);
			holder.viewDate = (TextView)rowView.findViewById(R.id.date_add);
			holder.viewMess = (TextView)rowView.findViewById(R.id.mess);
			holder.viewMess.setMovementMethod(LinkMovementMethod.getInstance());
			holder.viewHistory = rowView.findViewById(R.id.history);

            rowView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder)rowView.getTag();


		// Both branches set visibility because a recycled row may still show the marker from an
		// earlier message.
		if (message.is_local_data){
			holder.viewHistory.setVisibility(View.VISIBLE);
		} else {
			holder.viewHistory.setVisibility(View.GONE);
		}

		holder.viewName.setText(message.sender_name);
		// Line breaks become <br /> before HTML parsing, since Html.fromHtml treats raw newlines
		// as whitespace; for example, "a\nb" then shows on two lines.
		holder.viewMess.setText(Html.fromHtml(message.msg_text.replaceAll("(\r\n|\n)", "<br />")));

		// add_time is in seconds, so it is scaled to milliseconds. For example, add_time 1000 with
		// the clock at 1,060,000 ms gives (1,060,000 - 1,000,000) / 1000 = 60 seconds.
		long elapsedsec = (System.currentTimeMillis()-message.add_time*1000L)/1000L;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateString = dateFormat.format(new Date(message.add_time*1000L));

		// The label is built by Utils.strToElapsedTime from both the elapsed seconds and the
		// formatted absolute time.
		holder.viewDate.setText(Utils.strToElapsedTime(cnt, elapsedsec, dateString));

		return rowView;
	}

}
