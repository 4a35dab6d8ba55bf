/*
 * init must run before the dialog is shown, because onCreateView reads the text it stores; onClick
 * tells the two buttons apart only by view id.
 */
package org.tordabex.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.tordabex.R;

/**
 * Asks the user to confirm: shows the text with two buttons, each closes the dialog and calls its
 * listener method.
 */
public class DialogAccept extends DialogFragment implements View.OnClickListener {

	public interface OnAcceptListener {
		void onAccept();
		void onCancel();
	}

	String text;
	OnAcceptListener listener;

	public void init(String text, OnAcceptListener listener) {
		this.text = text;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requested before the layout is inflated, so the dialog window draws no title bar above
		// the custom view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_accept, container, false);
		((TextView) view.findViewById(R.id.text)).setText(text);
		view.findViewById(R.id.ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Without a listener a press only closes the dialog.
		if (listener == null) return;
		// Any view other than the ok button counts as cancel.
		if (v.getId() == R.id.ok) listener.onAccept();
		else listener.onCancel();
	}
}
