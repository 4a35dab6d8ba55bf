/*
 * Lets the user pick a credit period and request it from the server, as a dialog hosted by
 * ActivityMain. When its view is created it starts TaskGetCreditPeriods. On success the periods
 * are stored in creditPeriods and shown as radio buttons by notifyDataSetChange, then a second
 * fetch checks whether credit is available to the current user. Pressing OK sends the checked
 * button's id through TaskSetCredit. All three task listeners share the countRefresh spinner state
 * through viewsStartRefresh, and every failure callback shows a toast and dismisses the dialog.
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
import org.tordabex.asyntask.TaskGetCreditPeriods;
import org.tordabex.asyntask.TaskSetCredit;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.CreditPeriod;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserCredit;
import org.tordabex.other.Utils;

public class DialogCredit extends DialogFragment implements View.OnClickListener {

    /**
     * Host activity, cast in initVariable; the listeners use it for toasts, the internet flag,
     * re-authentication and refreshing user info.
     */
    ActivityMain cnt;
    Animation animationRotateCenter;
    RadioGroup viewPeriods;
    Button viewOk, viewCancel;
    View viewRefresh;
    /**
     * Number of tasks that have called onStart but not yet onEnd; the buttons stay hidden while it
     * is above zero.
     */
    int countRefresh = 0;

    /**
     * Null until the first fetch completes, and notifyDataSetChange does nothing while it is null.
     */
    CreditPeriod[] creditPeriods;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs here rather than in onCreateView so that cnt and the animation already exist when
        // onCreateView starts the first task.
        initVariable();
     }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting a window feature only works before the dialog's content is set, which
        // DialogFragment does after onCreateView returns, so this must stay at the top.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_credit, container, false);

        initViews(view);
        // Must follow initViews, because the task's onStart callback shows the spinner through the
        // fields initViews assigns.
        updateCreditInfo();

        return view;
    }

    public void initVariable() {
        // The host must be an ActivityMain, or this cast throws a ClassCastException.
        cnt = (ActivityMain)getActivity();
        animationRotateCenter = AnimationUtils.loadAnimation(cnt, R.anim.animate_update);
    }

    public void initViews(View v) {
        viewPeriods = (RadioGroup) v.findViewById(R.id.periods);

        viewOk = (Button) v.findViewById(R.id.ok);
        viewOk.setOnClickListener(this);

        viewCancel = (Button) v.findViewById(R.id.cancel);
        viewCancel.setOnClickListener(this);

        viewRefresh = v.findViewById(R.id.refresh);
        viewRefresh.setVisibility(View.GONE);

        // A re-created view starts idle, so no count carries over from tasks started for an
        // earlier view.
        countRefresh = 0;
    }

    /**
     * Loads the offered periods. A bad password sends the user to authentication, while no
     * connection or a server error shows a toast. Each of these three paths closes the dialog.
     * Success fills the radio group and then chains updateIsCreditInfo.
     */
    void updateCreditInfo() {

        new TaskGetCreditPeriods(cnt, new TaskGetCreditPeriods.OnContactInfoListener() {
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
                // The server answered, so the connection is reported as working even though the
                // password was rejected.
                cnt.setInternet(true);
                Toast.makeText(cnt, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_SHORT).show();
                cnt.openAuth();
                dismiss();
            }

            @Override
            public void onComplete(CreditPeriod[] _creditPeriods) {
                cnt.setInternet(true);
                creditPeriods = _creditPeriods;
                notifyDataSetChange();

                // Started from inside this callback, so its onStart raises countRefresh again
                // before or after this task's onEnd lowers it, and the spinner can stay on between
                // the two requests.
                updateIsCreditInfo();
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
     * Fetches the periods again but ignores the returned array. On success it reads the stored
     * UserCredit of the current user from DbSetting. If is_avail is false it shows a toast,
     * refreshes the activity and closes the dialog. With no current user the dialog is left open.
     */
    void updateIsCreditInfo() {

        new TaskGetCreditPeriods(cnt, new TaskGetCreditPeriods.OnContactInfoListener() {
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
            public void onComplete(CreditPeriod[] _creditPeriods) {
                cnt.setInternet(true);
                User currUser = cnt.app.getCurrentUser();
                if(currUser != null){
                    UserCredit userCredit = DbSetting.getInstance(cnt).getUserCredit(currUser.id);
                    if(!userCredit.is_avail){
                        Toast.makeText(cnt, "Вам не доступен кредит.", Toast.LENGTH_LONG).show();
                        cnt.notifyDataSetChange();
                        dismiss();
                    }
                }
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
     * Sends the chosen period id. On success it shows a confirmation toast, reloads the user info
     * in the activity so the screen reflects the new credit, and closes the dialog. The failure
     * callbacks behave as in updateCreditInfo.
     */
    void setCredit(int periodId) {

        new TaskSetCredit(cnt, periodId, new TaskSetCredit.OnContactInfoListener() {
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
                Toast.makeText(cnt, "Отсрочка взята.", Toast.LENGTH_LONG).show();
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
        // Rebuilds the radio group from scratch each time, so a repeated call neither duplicates
        // buttons nor keeps a stale selection.
        if(creditPeriods != null) {
            viewPeriods.removeAllViews();
            viewPeriods.clearCheck();
            // One LayoutParams object with a 2-unit margin on every side, passed through
            // Utils.DPtoPX, is reused for every button.
            RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRadio.leftMargin = Utils.DPtoPX(cnt, 2);
            paramsRadio.rightMargin = Utils.DPtoPX(cnt, 2);
            paramsRadio.topMargin = Utils.DPtoPX(cnt, 2);
            paramsRadio.bottomMargin = Utils.DPtoPX(cnt, 2);

            for(CreditPeriod creditPeriod: creditPeriods){
                RadioButton viewRadio = new RadioButton(cnt);
                // The button id is the period's cpId, so getCheckedRadioButtonId in onClick
                // returns the server-side period id directly.
                viewRadio.setId(creditPeriod.cpId);
                viewRadio.setTextColor(Color.parseColor("#555555"));
                viewRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // A positive cost labels the button with the day count and the price. A cost of
                // zero or below shows the free-of-charge label instead.
                if(creditPeriod.cost > 0){
                    viewRadio.setText(String.format("%d дн. (%s руб.)", creditPeriod.period, creditPeriod.cost));
                }else {
                    viewRadio.setText(String.format("%d дн. (бесплатно)", creditPeriod.period));
                }
                viewPeriods.addView(viewRadio, paramsRadio);
            }
        }
    }

    /**
     * Reference-counts overlapping tasks so the spinner appears on the first start and disappears
     * only after the last end. Example: two tasks start, so the count goes 1 then 2 and only the
     * first start hides OK and Cancel. One ends, giving 1, and nothing changes. The other ends,
     * giving 0, and the buttons return while the animation is cleared.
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
            // An unmatched end at zero leaves the count at zero instead of going negative, so a
            // later start still triggers the show branch at 1.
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
            int periodId = viewPeriods.getCheckedRadioButtonId();
            // NO_ID means nothing is checked, either because the user made no choice or because
            // the periods have not loaded yet. A toast asks for a choice and no request is sent.
            if(periodId == RadioGroup.NO_ID) {
                Toast.makeText(cnt, "Выберите на сколько дней взять отсрочку.", Toast.LENGTH_LONG).show();
                return;
            }

            setCredit(periodId);

        }
        // Checked separately from the OK branch, but a view has only one id, so at most one branch
        // acts.
        if(v.getId() == R.id.cancel)
            dismiss();
    }

}
