/*
 * Dialog that collects the old password and the new one typed twice, checks them locally and sends
 * them to the server with TaskSetNewUserPassword. onCreate gets the host ActivityMain and the
 * spinner animation, onCreateView inflates the layout and wires the buttons, and onClick validates
 * before calling changePass. While the task runs, viewsStartRefresh hides both buttons behind a
 * spinner, using countRefresh to track running tasks.
 */
package org.tordabex.dialog;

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

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.asyntask.TaskSetNewUserPassword;

public class DialogChangePass extends DialogFragment implements View.OnClickListener {

	View viewRefresh;
	Button			viewChange, viewCancel;
	EditText viewPasswordOld, viewPasswordNew, viewPasswordReType;

	
	ActivityMain cnt;

	Animation animationRotateCenter;
	/**
	 * Number of running tasks; the buttons reappear only when it drops back to zero.
	 */
	int countRefresh = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initVariable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_changepass, container, false);
		
		initViews(view);
		
		return view;
	}

	public void initVariable() {
		cnt = (ActivityMain) getActivity();

		animationRotateCenter = AnimationUtils.loadAnimation(cnt, R.anim.animate_update);
	}

	public void initViews(View v) {

		viewRefresh = v.findViewById(R.id.refresh);
		viewRefresh.setVisibility(View.GONE);
		// Reset together with the hidden spinner because a newly created view has no task in
		// progress.
		countRefresh = 0;

		viewChange = (Button) v.findViewById(R.id.ok);
		viewChange.setOnClickListener(this);

		viewCancel = (Button) v.findViewById(R.id.cancel);
		viewCancel.setOnClickListener(this);

		viewPasswordOld = (EditText) v.findViewById(R.id.old_pass);
		viewPasswordNew = (EditText) v.findViewById(R.id.new_pass);
		viewPasswordReType = (EditText) v.findViewById(R.id.retype_pass);

	}

	void changePass(String passOld, String passNew, String passReType) {
		// Both copies of the new password are sent even though onClick has already checked that
		// they match.
		new TaskSetNewUserPassword(cnt, passOld, passNew, passReType, new TaskSetNewUserPassword.OnContactInfoListener() {

			@Override
			public void onStart() {
				viewsStartRefresh(true);
			}

			@Override
			public void onEnd() {
				viewsStartRefresh(false);
			}

			@Override
			public void onComplete() {
				cnt.setInternet(true);
				Toast.makeText(cnt, "Пароль успешно изменен.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			// Unlike the other outcomes, an error keeps the dialog open so the user can correct
			// the input and press OK again.
			@Override
			public void onError(String error) {
				cnt.setInternet(true);
				Toast.makeText(cnt, error, Toast.LENGTH_LONG).show();
			}

			// The server rejected the stored credentials, so the activity opens its login screen
			// and this dialog closes.
			@Override
			public void onBadPass() {
				cnt.setInternet(true);
				Toast.makeText(cnt, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}
		});
	}

	public void viewsStartRefresh(boolean start) {

		if (start) {
			countRefresh++;

			if (countRefresh == 1) {

				viewChange.setVisibility(View.GONE);
				viewCancel.setVisibility(View.GONE);
				viewRefresh.setVisibility(View.VISIBLE);
				viewRefresh.setAnimation(animationRotateCenter);
			}
		}
		else
		{
			// Clamped at zero so an onEnd without a matching onStart cannot make the counter
			// negative.
			if (countRefresh > 0) countRefresh--;

			if (countRefresh == 0) {
				viewChange.setVisibility(View.VISIBLE);
				viewCancel.setVisibility(View.VISIBLE);
				viewRefresh.setVisibility(View.GONE);
				viewRefresh.clearAnimation();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ok) {

			// Fields are trimmed, so input of only spaces counts as empty and leading or trailing
			// spaces never reach the server.
			String passOld = viewPasswordOld.getText().toString().trim();
			String passNew = viewPasswordNew.getText().toString().trim();
			String passReType = viewPasswordReType.getText().toString().trim();

			// Checks run in field order and stop at the first failure; the match check compares
			// trimmed values, so "abc " and "abc" count as equal.
			if (passOld.length() == 0)
			{
				Toast.makeText(cnt, "Введите старый пароль", Toast.LENGTH_LONG).show();
			}
			else if (passNew.length() == 0)
			{
				Toast.makeText(cnt, "Введите новый пароль", Toast.LENGTH_LONG).show();
			}
			else if (passReType.length() == 0)
			{
				Toast.makeText(cnt, "Повторите новый пароль", Toast.LENGTH_LONG).show();
			}
			else if (!passNew.equals(passReType))
			{
				Toast.makeText(cnt, "Неверно повторен новый пароль", Toast.LENGTH_LONG).show();
			}
			else changePass(passOld, passNew, passReType);
		}

		if (v.getId() == R.id.cancel) {
			dismiss();
		}
	}
}
