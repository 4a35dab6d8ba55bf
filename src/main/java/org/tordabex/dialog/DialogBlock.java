/*
 * Dialog that loads blocking options from the server, lets the user pick a period, a reason, an
 * optional phone number and a comment, and submits a block request. onCreate gets the host
 * ActivityMain and the spinner animation. onCreateView then inflates and wires the views and
 * starts TaskGetAdmBlockInfo, whose result fills both radio groups in notifyDataSetChange. The OK
 * button validates input in onClick and starts TaskSetBlockByUser. Both tasks share countRefresh
 * through viewsStartRefresh, and every failure callback closes the dialog.
 */
package org.tordabex.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.asyntask.TaskGetAdmBlockInfo;
import org.tordabex.asyntask.TaskSetBlockByUser;
import org.tordabex.myobject.BlockAvailPeriod;
import org.tordabex.myobject.BlockAvailReason;
import org.tordabex.myobject.BlockInfo;
import org.tordabex.other.Utils;

public class DialogBlock extends DialogFragment implements View.OnClickListener {

	/**
	 * Server answer from TaskGetAdmBlockInfo; null until onComplete assigns it, and
	 * notifyDataSetChange does nothing while it is null.
	 */
	BlockInfo blockInfo;

	RadioGroup		viewPeriods, viewReason;
	Button			viewOk, viewCancel;
	TextView			viewDpEnd;
	EditText			viewPhone, viewComment;
	View viewRefresh, viewBlockPhone, viewBlockComment;

	ActivityMain cnt;

	Animation animationRotateCenter;
	/**
	 * Number of tasks currently between onStart and onEnd; the spinner is shown while it is above
	 * zero.
	 */
	int countRefresh = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before onCreateView, since initViews and updateBlockInfo use cnt and the
		// animation loaded here; the fragment lifecycle calls onCreate first.
		initVariable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Window features have to be requested before the dialog's content view is set, which is
		// why this comes before anything else here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_block, container, false);
		
		initViews(view);

		// Loading starts only once the views exist, because the task callbacks write into them.
		updateBlockInfo();

		return view;
	}

	public void initVariable() {
		// The cast throws ClassCastException if the host is not an ActivityMain; the callbacks
		// need its setInternet, openAuth and loadUserInfo.
		cnt = (ActivityMain) getActivity();

		animationRotateCenter = AnimationUtils.loadAnimation(cnt, R.anim.animate_update);


	}

	public void initViews(View v) {

		viewPeriods = (RadioGroup)v.findViewById(R.id.periods);

		viewReason = (RadioGroup)v.findViewById(R.id.reason);
		viewReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Reasons 2 and 3 require a phone number
				switch (checkedId) {

				// checkedId is the view id, which notifyDataSetChange sets to the server's reason
				// id, so these cases match reason ids rather than positions; a cleared group
				// reports -1 and hides the field.
				case 2:
				case 3:

					viewBlockPhone.setVisibility(View.VISIBLE);

					break;

				default:

					viewBlockPhone.setVisibility(View.GONE);

					break;
				}
			}
		});

		viewOk = (Button) v.findViewById(R.id.ok);
		viewOk.setOnClickListener(this);

		viewCancel = (Button) v.findViewById(R.id.cancel);
		viewCancel.setOnClickListener(this);

		viewDpEnd = (TextView) v.findViewById(R.id.dp_end);


		// Hidden until a reason that needs a phone is chosen; onClick reads the phone only while
		// this block is visible.
		viewBlockPhone = v.findViewById(R.id.block_phone);
		viewBlockPhone.setVisibility(View.GONE);

		viewPhone = (EditText) v.findViewById(R.id.phone);
		viewPhone.clearFocus();
		viewBlockComment = v.findViewById(R.id.block_comment);

		viewComment = (EditText) v.findViewById(R.id.comment);
		viewComment.clearFocus();

		viewRefresh = v.findViewById(R.id.refresh);
		// A freshly inflated view has no running task, so the spinner starts hidden and the
		// counter restarts at zero.
		viewRefresh.setVisibility(View.GONE);
		countRefresh = 0;
	}

	void updateBlockInfo() {

		// Any server reply marks the connection as working via setInternet(true); only onNoConnect
		// sets it false.
		new TaskGetAdmBlockInfo(cnt, new TaskGetAdmBlockInfo.OnContactInfoListener() {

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
				Toast.makeText(cnt, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}

			@Override
			public void onComplete(BlockInfo blockInfo) {
				cnt.setInternet(true);

				DialogBlock.this.blockInfo = blockInfo;
				notifyDataSetChange();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onError(String error) {
				cnt.setInternet(true);
				Toast.makeText(cnt, error, Toast.LENGTH_LONG).show();
				dismiss();
			}
		});

	}

	void setBlockByUser(int reason_id, int block_period, String phone, String comment) {

		// reason_id and block_period are ids of the checked radio buttons; phone is null when the
		// phone field was hidden.
		new TaskSetBlockByUser(cnt, reason_id, block_period, phone, comment, new TaskSetBlockByUser.OnContactInfoListener() {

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
				Toast.makeText(cnt, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}

			@Override
			public void onComplete() {
				cnt.setInternet(true);
				Toast.makeText(cnt, "Заблокированно.", Toast.LENGTH_LONG).show();
				// The activity reloads the user info so it reflects the new block before the
				// dialog closes.
				cnt.loadUserInfo();
				dismiss();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onError(String error) {
				cnt.setInternet(true);
				Toast.makeText(cnt, error, Toast.LENGTH_LONG).show();
				dismiss();
			}
		});
	}

	void notifyDataSetChange() {

		if (blockInfo != null) {

			// A positive blockState means a request already exists, so the form is not shown: a
			// toast appears, the activity reloads user info and the dialog closes.
			if (blockInfo.blockState > 0)
			{
				Toast.makeText(cnt, "Вы уже подали на блокировку.", Toast.LENGTH_LONG).show();
				cnt.loadUserInfo();
				dismiss();
			}
			else
			{
				// Groups are emptied and unchecked first so a repeated call rebuilds the options
				// instead of appending to them.
				viewPeriods.removeAllViews();
				viewPeriods.clearCheck();

				viewReason.removeAllViews();
				viewReason.clearCheck();

				// One LayoutParams object with 2 dp margins on every side is shared by all buttons
				// in both groups.
				RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

				paramsRadio.leftMargin = Utils.DPtoPX(cnt, 2);
				paramsRadio.rightMargin = Utils.DPtoPX(cnt, 2);
				paramsRadio.topMargin = Utils.DPtoPX(cnt, 2);
				paramsRadio.bottomMargin = Utils.DPtoPX(cnt, 2);



				for (BlockAvailPeriod blockAvailPeriod : blockInfo.blockAvailPeriods) {

					RadioButton viewRadio = new RadioButton(cnt);
					// The button id is the server id that onClick sends; ids must differ within a
					// group for getCheckedRadioButtonId to identify the choice.
					viewRadio.setId(blockAvailPeriod.id);
					viewRadio.setTextColor(Color.parseColor("#555555"));
					viewRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					viewRadio.setText(blockAvailPeriod.name);

					viewPeriods.addView(viewRadio, paramsRadio);

				}

				for (BlockAvailReason blockAvailReason : blockInfo.blockAvailReasons) {

					RadioButton viewRadio = new RadioButton(cnt);
					viewRadio.setId(blockAvailReason.id);
					viewRadio.setTextColor(Color.parseColor("#555555"));
					viewRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					viewRadio.setText(blockAvailReason.name);

					viewReason.addView(viewRadio, paramsRadio);

				}

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

				// endDP is in seconds and Date takes milliseconds; the long literal keeps the
				// product from overflowing int, e.g. 86,400 becomes 86,400,000 ms, one day after
				// the epoch, formatted in the device's default time zone.
				viewDpEnd.setText(dateFormat.format(new Date(blockInfo.endDP * 1000L)));
			}
		}
	}

	/**
	 * Counts overlapping tasks: two onStart calls give 1 then 2 (buttons hidden at 1), the first
	 * onEnd gives 1 and keeps the spinner, the second gives 0 and restores the buttons.
	 */
	public void viewsStartRefresh(boolean start) {

		if (start) {
			countRefresh++;

			if (countRefresh == 1) {

				viewOk.setVisibility(View.GONE);
				viewCancel.setVisibility(View.GONE);
				viewRefresh.setVisibility(View.VISIBLE);
				viewRefresh.setAnimation(animationRotateCenter);
			}
		}
		else
		{
			// Clamped at zero so an unmatched onEnd cannot leave the counter negative and stop the
			// next start from showing the spinner.
			if (countRefresh > 0) countRefresh--;

			if (countRefresh == 0) {
				viewOk.setVisibility(View.VISIBLE);
				viewCancel.setVisibility(View.VISIBLE);
				viewRefresh.setVisibility(View.GONE);
				viewRefresh.clearAnimation();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ok) {

			// getCheckedRadioButtonId returns -1 when nothing is checked, which the checks below
			// test.
			int reason_id = viewReason.getCheckedRadioButtonId();
			int block_id = viewPeriods.getCheckedRadioButtonId();
			String phone = null;

			// phone stays null while the field is hidden, which skips the phone check and sends
			// null to the task.
			if (viewBlockPhone.getVisibility()== View.VISIBLE) phone = viewPhone.getText().toString().trim();

			String comment = viewComment.getText().toString().trim();

			if (reason_id == -1) {
				Toast.makeText(cnt, "Выберите причину.", Toast.LENGTH_LONG).show();
			}
			else if (block_id == -1) {
				Toast.makeText(cnt, "Выберите период.", Toast.LENGTH_LONG).show();

			}
			else if (phone != null && phone.length() == 0) {
				Toast.makeText(cnt, "Введите номер телефона.", Toast.LENGTH_LONG).show();
			}
			else if (comment.length() < 10) {
				Toast.makeText(cnt, "Введите комментарий, минимум 10 символов", Toast.LENGTH_LONG).show();
			}
			else setBlockByUser(reason_id, block_id, phone, comment);
		}

		if (v.getId() == R.id.cancel) {
			dismiss();
		}
	}
}
