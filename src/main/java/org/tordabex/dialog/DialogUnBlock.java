/*
 * Lets the user lift an account block by choosing one of the offered days, as a dialog hosted by
 * ActivityMain. When its view is created, TaskGetAdmBlockInfo loads a BlockInfo.
 * notifyDataSetChange then either closes the dialog when blockState is 0, or lists blockAvailDPSes
 * as radio buttons. OK sends the checked button's id, the chosen static_id, through
 * TaskCancelBlockByUser, which on success reloads user info and closes. Both tasks share the
 * countRefresh spinner state through viewsStartRefresh, and every failure callback shows a toast
 * and dismisses.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.asyntask.TaskCancelBlockByUser;
import org.tordabex.asyntask.TaskGetAdmBlockInfo;
import org.tordabex.myobject.BlockAvailDPS;
import org.tordabex.myobject.BlockInfo;
import org.tordabex.other.Utils;

public class DialogUnBlock extends DialogFragment implements View.OnClickListener {

    ActivityMain cnt;
    Animation animationRotateCenter;
    RadioGroup viewDPS;
    Button viewOk, viewCancel;
    View viewRefresh;
    /**
     * Number of tasks between onStart and onEnd; OK and Cancel stay hidden while it is above zero.
     */
    int countRefresh = 0;

    /**
     * Null until TaskGetAdmBlockInfo completes, and notifyDataSetChange ignores it while null.
     */
    BlockInfo blockInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigns cnt and the animation before onCreateView starts a task that uses them.
        initVariable();
     }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_unblock, container, false);

        initViews(view);
        // Must follow initViews, because the task's onStart callback toggles the views assigned
        // there.
        updateBlockInfo();

        return view;
    }

    public void initVariable() {
        // The host must be an ActivityMain, or this cast throws a ClassCastException.
        cnt = (ActivityMain)getActivity();
        animationRotateCenter = AnimationUtils.loadAnimation(cnt, R.anim.animate_update);
    }

    public void initViews(View v) {
        viewDPS = (RadioGroup) v.findViewById(R.id.dps);

        viewOk = (Button) v.findViewById(R.id.ok);
        viewOk.setOnClickListener(this);

        viewCancel = (Button) v.findViewById(R.id.cancel);
        viewCancel.setOnClickListener(this);

        viewRefresh = v.findViewById(R.id.refresh);
        viewRefresh.setVisibility(View.GONE);

        // A re-created view starts with no pending tasks counted.
        countRefresh = 0;
    }

    /**
     * On success it stores the result and renders it. A bad password sends the user to
     * authentication. No connection or a server error shows a toast. Each failure path closes the
     * dialog.
     */
    void updateBlockInfo() {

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
                // The server responded, so connectivity is marked as working even though the
                // password was rejected.
                cnt.setInternet(true);
                Toast.makeText(cnt, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_SHORT).show();
                cnt.openAuth();
                dismiss();
            }

            @Override
            public void onComplete(BlockInfo _blockInfo) {
                cnt.setInternet(true);
                blockInfo = _blockInfo;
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

    /**
     * Sends the chosen day id. On success it shows a toast, reloads user info so the activity
     * shows the new block state, and closes the dialog.
     */
    void setUnBlockByUser(int staticDPid) {

        new TaskCancelBlockByUser(cnt, staticDPid, new TaskCancelBlockByUser.OnContactInfoListener() {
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
                Toast.makeText(cnt, "Разблокированно.", Toast.LENGTH_LONG).show();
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


    /* Notify Data Set */
    void notifyDataSetChange() {
        // Nothing happens until a BlockInfo has arrived.
        if(blockInfo != null) {
            // state 0: the account is not blocked
            if(blockInfo.blockState == 0) {
                Toast.makeText(cnt, "Ваш счет и так разблокированн.", Toast.LENGTH_LONG).show();
                // User info is reloaded before closing so the activity catches up with the
                // unblocked state the server reported.
                cnt.loadUserInfo();
                dismiss();
            }else {
                // Clearing first keeps repeated calls from duplicating buttons or keeping an old
                // selection.
                viewDPS.removeAllViews();
                viewDPS.clearCheck();
                RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                paramsRadio.leftMargin = Utils.DPtoPX(cnt, 2);
                paramsRadio.rightMargin = Utils.DPtoPX(cnt, 2);
                paramsRadio.topMargin = Utils.DPtoPX(cnt, 2);
                paramsRadio.bottomMargin = Utils.DPtoPX(cnt, 2);

                for (BlockAvailDPS blockAvailDPS : blockInfo.blockAvailDPSes) {
                    RadioButton viewRadio = new RadioButton(cnt);
                    // The button id is the option's static_id, which onClick later reads back as
                    // staticDPid.
                    viewRadio.setId(blockAvailDPS.static_id);
                    viewRadio.setTextColor(Color.parseColor("#555555"));
                    viewRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // The label is just the day number as text, so a day of 15 shows as "15".
                    viewRadio.setText(String.valueOf(blockAvailDPS.day));
                    viewDPS.addView(viewRadio, paramsRadio);
                }
            }
        }
    }

    /**
     * Reference-counts overlapping tasks: the first start hides OK and Cancel and starts the
     * spinner, and only the end that brings the count back to 0 restores them. Example: one start
     * gives 1 and hides the buttons, one end gives 0 and shows them again.
     */
    public void viewsStartRefresh(boolean start){
        if(start) {
            countRefresh++;
            if(countRefresh == 1) {
                viewOk.setVisibility(View.GONE);
                viewCancel.setVisibility(View.GONE);
                viewRefresh.setVisibility(View.VISIBLE);
                viewRefresh.setAnimation(animationRotateCenter);
            }
        }else {
            // An extra end at zero keeps the count at zero, so the next start still reaches the
            // show branch.
            if(countRefresh > 0)
                countRefresh--;
            if(countRefresh == 0) {
                viewOk.setVisibility(View.VISIBLE);
                viewCancel.setVisibility(View.VISIBLE);
                viewRefresh.setVisibility(View.GONE);
                viewRefresh.clearAnimation();
            }
        }
    }

    public void onClick(View v) {
        if(v.getId() == R.id.ok) {
            int staticDPid = viewDPS.getCheckedRadioButtonId();
            // No day checked means no request is sent; a toast asks the user to pick one.
            if(staticDPid == RadioGroup.NO_ID) {
                Toast.makeText(cnt, "Выберите расчетный день.", Toast.LENGTH_LONG).show();
                return;
            }

            setUnBlockByUser(staticDPid);

        }
        // Independent of the OK branch, yet a view has one id, so only one branch acts per click.
        if(v.getId() == R.id.cancel)
            dismiss();
    }

}
