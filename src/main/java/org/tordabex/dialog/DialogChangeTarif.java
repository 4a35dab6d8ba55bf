/*
 * Shows the user's current tariff and a list of the other tariffs, lets one be picked, and submits
 * the change. onCreateView binds the views and asks for the current tariff; that request's
 * onComplete stores it, renders it, and only then asks for the full tariff list. Each result goes
 * through notifyDataSetChange, which builds the selectable rows once both results are present. Row
 * clicks record the chosen tariff_id in selectTarif, which the OK button sends through
 * changeTariff. All three requests share countRefresh, so the buttons stay hidden while any
 * request is running, and every failure callback shows a toast and closes the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.asyntask.TaskGetListTariffs;
import org.tordabex.asyntask.TaskGetMyTariff;
import org.tordabex.asyntask.TaskSetNewTariff;
import org.tordabex.myobject.UserMyTarif;
import org.tordabex.myobject.UserTarif;
import org.tordabex.other.Utils;

public class DialogChangeTarif extends DialogFragment implements View.OnClickListener {

	TextView viewCurrentTarif, viewCurrentTarifCost;
	LinearLayout viewListTarifs;
	Button viewCancel, viewChange;
	View viewRefresh;

	/**
	 * Host activity, cast to ActivityMain in initVariable; if the dialog is shown from any other
	 * activity type, that cast throws ClassCastException.
	 */
	ActivityMain cnt;
	Animation animationRotateCenter;

	/**
	 * Filled only by the request callbacks; until both userMyTarif and userTarifs are non-null, no
	 * tariff rows are built.
	 */
	UserMyTarif userMyTarif;
	UserTarif[] userTarifs;
	
	/**
	 * Number of requests whose onStart has fired without a matching onEnd.
	 */
	int countRefresh =0;
	/**
	 * tariff_id of the tapped row, read back from the row's view id; -1 means nothing has been
	 * picked yet.
	 */
	int selectTarif =-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate so cnt and the animation exist before onCreateView binds views and
		// before any callback uses them.
		initVariable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before the dialog's content is set, and DialogFragment
		// sets that content only after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_changetarif, container, false);
		initViews(view);
		updateMyTarifInfo();

		return view;
	}
	
	public void initVariable() {
		cnt =  (ActivityMain)getActivity();
		animationRotateCenter= AnimationUtils.loadAnimation(cnt, R.anim.animate_update);
	}

	public void initViews(View v) {
		viewCurrentTarif=(TextView)v.findViewById(R.id.name);
		viewCurrentTarifCost=(TextView)v.findViewById(R.id.cost);
		viewListTarifs=(LinearLayout)v.findViewById(R.id.list_new);
		// Removes any children the layout declares, so the list holds only rows built by
		// notifyDataSetChange.
		viewListTarifs.removeAllViews();
		viewCancel=(Button)v.findViewById(R.id.cancel);
		viewCancel.setOnClickListener(this);
		viewChange=(Button)v.findViewById(R.id.ok);
		viewChange.setOnClickListener(this);
		viewRefresh=v.findViewById(R.id.refresh);
		viewRefresh.setVisibility(View.GONE);
		// Each new view hierarchy starts with no request in flight and the spinner hidden.
		countRefresh = 0;
	}
	
	/******************************************************************************
	 * Подгрузка текущего тарифа диалога
	 ****************************************************************************/
	void updateMyTarifInfo() {
		new TaskGetMyTariff(cnt, new TaskGetMyTariff.OnContactInfoListener() {
			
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
				// A password rejection is still a server reply, so connectivity is flagged true
				// before the user is sent to authentication.
				cnt.setInternet(true);
				Toast.makeText(cnt, "Ваш пароль был изменён. "+" Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}

			@Override
			public void onComplete(UserMyTarif myTarif) {
				cnt.setInternet(true);
				userMyTarif =myTarif;
				// The current tariff is rendered first; the list request is only made after it, so
				// rows can exclude the current tariff_id.
				notifyDataSetChange();
				updateTarifList();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, " + "подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onError(String errorMessage) {
				cnt.setInternet(true);
				Toast.makeText(cnt, errorMessage, Toast.LENGTH_LONG).show();
				dismiss();
			}
		});
	}
	/******************************************************************************
	 * Подгрузка списка тарифов диалога
	 ****************************************************************************/
	void updateTarifList() {
		new TaskGetListTariffs(cnt, new TaskGetListTariffs.OnContactInfoListener() {
			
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
				Toast.makeText(cnt, "Ваш пароль был изменён. "+" Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}

			@Override
			public void onComplete(UserTarif[] tarifs) {
				cnt.setInternet(true);
				userTarifs =tarifs;
				// The current tariff is already stored by now, so this call builds the rows.
				notifyDataSetChange();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, " + "подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onError(String errorMessage) {
				cnt.setInternet(true);
				Toast.makeText(cnt, errorMessage, Toast.LENGTH_LONG).show();
				dismiss();
			}
		});
	}
	
	/******************************************************************************
	 * Поменять тариф
	 * tarifId - id нового тарифа
	 ****************************************************************************/
	void changeTariff(int tarifId) {
		// tarifId is the selectTarif value; on success the activity reloads user info and the
		// dialog closes.
		new TaskSetNewTariff(cnt, tarifId, new TaskSetNewTariff.OnContactInfoListener() {
			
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
				Toast.makeText(cnt, "Ваш пароль был изменён. "+" Введите новый.", Toast.LENGTH_SHORT).show();
				cnt.openAuth();
				dismiss();
			}

			@Override
			public void onComplete() {
				cnt.setInternet(true);
				Toast.makeText(cnt, "Запрос на смену тарифа принят.", Toast.LENGTH_LONG).show();
				cnt.loadUserInfo();
				dismiss();
			}

			@Override
			public void onNoConnect() {
				cnt.setInternet(false);
				Toast.makeText(cnt, "Нет доступа к интернету, " + "подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
				dismiss();
			}

			@Override
			public void onError(String errorMessage) {
				cnt.setInternet(true);
				Toast.makeText(cnt, errorMessage, Toast.LENGTH_LONG).show();
				dismiss();
			}
		});
	}
	

	/**
	 * Called after each request result: it refreshes the current tariff text, then rebuilds every
	 * row from scratch. Example: tariffs with ids 3, 5 and 7 and a current id of 5 give two rows,
	 * with view ids 3 and 7.
	 */
	void notifyDataSetChange(){
		if (userMyTarif!=null){
			viewCurrentTarif.setText(userMyTarif.name);
			viewCurrentTarifCost.setText(String.format("%sр.", Utils.roundFormat(userMyTarif.cost, 2)));
		}
		
		if ((userMyTarif!=null) && (userTarifs!=null) ){
			viewListTarifs.removeAllViews();
			for (UserTarif inform : userTarifs) {
				if (inform.tariff_id!=userMyTarif.tariff_id){
					View rowView = cnt.getLayoutInflater().inflate(R.layout.inflate_tarif_new, viewListTarifs, false);
					// The row's view id carries the tariff_id, so the click handler can recover it
					// with getId.
					rowView.setId(inform.tariff_id);
					rowView.setBackgroundResource(R.drawable.k_btn_white);
					TextView child = (TextView) rowView.findViewById(R.id.infl_tarif_cost);
					child.setText(String.format("%sр.", Utils.roundFormat(inform.cost, 2)));
					TextView child2 = (TextView) rowView.findViewById(R.id.infl_tarif_name);
					child2.setText(inform.name);
					
					View child1 = rowView.findViewById(R.id.check);
					child1.setVisibility(View.GONE);
					rowView.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
		            		// Clears the check mark on every row, so only one row shows as
		            		// selected; each row root must be a LinearLayout or this cast fails.
		            		for (int i = 0; i < viewListTarifs.getChildCount(); ++i) {
		            			LinearLayout rowView1 = (LinearLayout) viewListTarifs.getChildAt(i);
		            			View child1 = rowView1.findViewById(R.id.check);
		            			child1.setVisibility(View.GONE);
		                	}
		            		View child1 = v.findViewById(R.id.check);
		            		child1.setVisibility(View.VISIBLE);
		            		selectTarif = v.getId();
			            }
			        });
					viewListTarifs.addView(rowView);
				}
			}
		}
	}
	
	/**
	 * Reference-counts overlapping requests. With two overlapping requests, start takes the count
	 * 0→1 and hides the buttons, start 1→2 does nothing, end 2→1 does nothing, and end 1→0 shows
	 * the buttons again. The count never goes below zero, so an extra end is harmless.
	 */
	public void viewsStartRefresh(boolean start){
		if (start){
			countRefresh++;
			if (countRefresh==1){
				viewChange.setVisibility(View.GONE);
				viewCancel.setVisibility(View.GONE);
				viewRefresh.setVisibility(View.VISIBLE);
				viewRefresh.setAnimation(animationRotateCenter);
			}
		}else{
			if (countRefresh>0)countRefresh--;
			if (countRefresh==0){
				viewChange.setVisibility(View.VISIBLE);
				viewCancel.setVisibility(View.VISIBLE);
				viewRefresh.setVisibility(View.GONE);
				viewRefresh.clearAnimation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ok){
			// A tap on OK before any row has been tapped only shows a prompt.
			if (selectTarif==-1){
				Toast.makeText(cnt, "Выберите тариф.", Toast.LENGTH_LONG).show();
				return;
			}
			changeTariff(selectTarif);
		}
		if (v.getId()==R.id.cancel){
			dismiss();
		}
	}

}
