/*
 * Collects a header and a message, rejects either one if it is blank after trimming, and submits
 * them through TaskAddThread. While the request runs, countRefresh swaps the buttons for a
 * spinner. On success the dialog closes and ActivityMessages opens with the new thread id. The
 * failure callbacks do not close the dialog, so the typed text stays in place for another try.
 */
package org.tordabex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.tordabex.ActivityMessages;
import org.tordabex.ActivityThreads;
import org.tordabex.R;
import org.tordabex.asyntask.TaskAddThread;

public class DialogCreateTheme extends DialogFragment implements View.OnClickListener {

	Button viewCreate, viewCancel;
	EditText viewHead, viewMessage;
	View viewRefresh;


	/**
	 * Host activity, cast to ActivityThreads in initVariable; showing the dialog from any other
	 * activity type makes that cast throw.
	 */
	ActivityThreads cnt;
	Animation animationRotateCenter;

	int countRefresh =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_createtheme, container, false);
		initViews(view);
		return view;
	}
	
	public void initVariable() {
		cnt =  (ActivityThreads)getActivity();
		animationRotateCenter= AnimationUtils.loadAnimation(cnt, R.anim.animate_update);
	}

	public void initViews(View v) {
		viewRefresh=v.findViewById(R.id.refresh);
		viewRefresh.setVisibility(View.GONE);
		countRefresh = 0;
		viewCreate=(Button)v.findViewById(R.id.ok);
		viewCreate.setOnClickListener(this);
		viewCancel=(Button)v.findViewById(R.id.cancel);
		viewCancel.setOnClickListener(this);
		viewHead=(EditText)v.findViewById(R.id.header);
		viewMessage=(EditText)v.findViewById(R.id.message);
	}
	
	/******************************************************************************
	 * Создать новую тему
	 ****************************************************************************/
	public void addThread(int dialog_id, int dialog_status, String subject, String body){
		// onNoConnect only clears the connectivity flag and shows no message, while onBadPass and
		// onError show a toast.
		new TaskAddThread(cnt, dialog_id, dialog_status, subject, body, new TaskAddThread.OnContactInfoListener() {
			
			@Override
			public void onStart() {
				viewsStartRefresh(true);
			}
			
			@Override
			public void onEnd() {
				viewsStartRefresh(false);
			}
			
			@Override
			public void onBadPass() {
				cnt.setInternet(true);
				Toast.makeText(cnt, "Ваш пароль был изменён. "+" Введите новый.", Toast.LENGTH_LONG).show();
				cnt.openAuth();
			}

			@Override
			public void onComplete(int threadId) {
				// The new thread id goes to ActivityMessages under the extra key "threadId".
				dismiss();
				Intent intent = new Intent(cnt, ActivityMessages.class);
				intent.putExtra("threadId", threadId);
				cnt.startActivity(intent);
			}
			
			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
			}
			
			@Override
			public void onError(String errorMessage) {
				cnt.setInternet(true);
				Toast.makeText(cnt, errorMessage, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Same reference count as in the tariff dialog: the buttons hide when the count goes from 0 to
	 * 1 and reappear only when it returns to 0.
	 */
	public void viewsStartRefresh(boolean start){
		if (start){
			countRefresh++;
			if (countRefresh==1){
				viewCreate.setVisibility(View.GONE);
				viewCancel.setVisibility(View.GONE);
				viewRefresh.setVisibility(View.VISIBLE);
				viewRefresh.setAnimation(animationRotateCenter);
			}
		}else{
			if (countRefresh>0)countRefresh--;
			if (countRefresh==0){
				viewCreate.setVisibility(View.VISIBLE);
				viewCancel.setVisibility(View.VISIBLE);
				viewRefresh.setVisibility(View.GONE);
				viewRefresh.clearAnimation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ok){
			// Trimming makes input that is only whitespace count as empty in the checks below.
			String head = viewHead.getText().toString().trim();
			String message = viewMessage.getText().toString().trim();
			
			if (head.length()==0){
				Toast.makeText(cnt, "Введите заголовок", Toast.LENGTH_LONG).show();
				return;
			}
			
			if (message.length()==0){
				Toast.makeText(cnt, "Введите сообщение", Toast.LENGTH_LONG).show();
				return;
			}
			
			addThread(-1, 1, head, message);
		}
		if (v.getId()==R.id.cancel){
			dismiss();
		}
	}

}
