/*
 * Shows the current user's account summary (name, account number, balance, amount due, days left,
 * block and tariff state) along with action rows that open dialogs, the message threads screen, or
 * host actions. notifyDataSetChange sets texts and visibility from the UserInfo and UserCredit
 * records read through DbSetting. It runs on every onResume and is public, so it can be called
 * again after new data arrives. A pull-to-refresh asks the host to reload user info, and
 * viewsStartRefresh sets the spinner state. The host must be an ActivityMain, because onCreate
 * casts getActivity() to it.
 */
package org.tordabex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.tordabex.ActivityMain;
import org.tordabex.ActivityThreads;
import org.tordabex.R;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogChangeTarif;
import org.tordabex.dialog.DialogCredit;
import org.tordabex.dialog.DialogUnBlock;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserCredit;
import org.tordabex.myobject.UserInfo;
import org.tordabex.myobject.UserMess;
import org.tordabex.other.Utils;

public class FragmentInfo extends Fragment implements OnClickListener {

    /**
     * Host activity, cached in onCreate; it supplies the current user and handles reloads and the
     * actions that need no dialog.
     */
    ActivityMain cnt;

    TextView viewFio;
    TextView viewAccount;
    TextView viewBalance;
    LinearLayout viewTarif;
    LinearLayout viewUnlock;
    LinearLayout viewMessage;
    TextView viewMessageNoRead;
    TextView viewLeftDaysCount;
    TextView viewNeedPay;
    LinearLayout viewLock;
    LinearLayout viewCancelLock;
    LinearLayout viewCancelTarif;
    LinearLayout viewNoDelay;
    LinearLayout viewDelay;
    LinearLayout viewLeftDays;
    SwipeRefreshLayout viewSwipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getName() + " [onCreateView]");
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        initViews(view);
        return view;
    }

    public void initVariable() {
        cnt = (ActivityMain) getActivity();
    }

    public void initViews(View v) {
        viewFio = (TextView) v.findViewById(R.id.fio);
        viewAccount = (TextView) v.findViewById(R.id.account);
        viewBalance = (TextView) v.findViewById(R.id.balance);
        viewTarif = (LinearLayout) v.findViewById(R.id.tarif);
        viewTarif.setOnClickListener(this);
        viewCancelTarif = (LinearLayout) v.findViewById(R.id.cancel_tarif);
        viewCancelTarif.setOnClickListener(this);
        viewUnlock = (LinearLayout) v.findViewById(R.id.unblock);
        viewUnlock.setOnClickListener(this);
        viewCancelLock = (LinearLayout) v.findViewById(R.id.cancel_block);
        viewCancelLock.setOnClickListener(this);
        viewLock = (LinearLayout) v.findViewById(R.id.block);
        viewMessage = (LinearLayout) v.findViewById(R.id.message);
        viewMessage.setOnClickListener(this);
        viewMessageNoRead = (TextView) v.findViewById(R.id.message_noread);
        // delay_no and delay are alternatives shown for some block states, chosen by credit
        // availability; only delay reacts to clicks.
        viewNoDelay = (LinearLayout) v.findViewById(R.id.delay_no);
        viewDelay = (LinearLayout) v.findViewById(R.id.delay);
        viewDelay.setOnClickListener(this);
        viewLeftDays = (LinearLayout) v.findViewById(R.id.left_days);
        viewLeftDaysCount = (TextView) v.findViewById(R.id.leftdays_count);
        viewNeedPay = (TextView) v.findViewById(R.id.need_pay);

        viewSwipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        viewSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        viewSwipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only asks the host to reload; the spinner keeps turning until
                // viewsStartRefresh(false) is called.
                cnt.loadUserInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getName() + " [onResume]");
        notifyDataSetChange();
    }

    public void viewsStartRefresh(boolean need) {
        // viewSwipe stays null until onCreateView has run, so early calls are ignored.
        if (viewSwipe == null)
            return;
        System.out.println(getClass().getName() + " [viewsStartRefresh]");
        viewSwipe.setRefreshing(need);
    }

    public void notifyDataSetChange() {
        // Same guard: nothing is drawn before the views have been found.
        if (viewSwipe == null)
            return;

        DbSetting dbstng = DbSetting.getInstance(cnt);
        User user = cnt.app.getCurrentUser();
        UserInfo userinf = dbstng.getUserInfo(user.id);
        // The credit record is only consulted for the block states handled below, and it may be
        // null.
        UserCredit usercrd = dbstng.getUserCredit(user.id);

        UserMess usermess = null;
        if (usermess != null && !usermess.noread.equals("0")) {
            viewMessageNoRead.setVisibility(View.VISIBLE);
            viewMessageNoRead.setText(usermess.noread);
        } else
            viewMessageNoRead.setVisibility(View.GONE);

        if (userinf != null) {

            viewFio.setVisibility(View.VISIBLE);
            viewFio.setText(userinf.fio);
            viewAccount.setVisibility(View.VISIBLE);
            // Texts are built from string resources with placeholders, so only the values come
            // from here.
            viewAccount.setText(getString(R.string.info_account, String.valueOf(userinf.account_id)));
            viewBalance.setVisibility(View.VISIBLE);
            viewBalance.setText(getString(R.string.info_ballance, String.valueOf(Utils.roundFormat(userinf.balance, 2))));

            // The amount due is full cost minus balance, passed through Utils.roundFormat with 2.
            // For example, full_cost 150 and balance 100.5 give 49.5. A result of zero or less
            // hides the line.
            float needpay = userinf.full_cost - userinf.balance;
            if (needpay > 0) {
                viewNeedPay.setVisibility(View.VISIBLE);
                viewNeedPay.setText(getString(R.string.info_needpay, String.valueOf(Utils.roundFormat(needpay, 2))));
            } else
                viewNeedPay.setVisibility(View.GONE);

            // Every status row is hidden first, so the chain below re-shows at most one of them.
            viewLock.setVisibility(View.GONE);
            viewUnlock.setVisibility(View.GONE);
            viewCancelLock.setVisibility(View.GONE);
            viewNoDelay.setVisibility(View.GONE);
            viewDelay.setVisibility(View.GONE);
            viewLeftDays.setVisibility(View.GONE);

            // adm_block_state 1 wins over the block value and also hides the amount due. Otherwise
            // block 0 shows the days left. Block 16, 48, 80, 112 or 256 shows delay when the
            // credit record has is_avail, or delay_no when it does not, and nothing when there is
            // no record. Any other block value shows Unblock.
            if (userinf.adm_block_state == 1) {
                viewCancelLock.setVisibility(View.VISIBLE);
                viewNeedPay.setVisibility(View.GONE);
            } else if (userinf.block == 0) {
                viewLeftDays.setVisibility(View.VISIBLE);
                viewLeftDaysCount.setText(getString(R.string.info_leftday, String.valueOf(userinf.days_remain)));
            } else if (userinf.block == 16 || userinf.block == 48 || userinf.block == 80 || userinf.block == 112 || userinf.block == 256) {
                if (usercrd != null) {
                    if (usercrd.is_avail)
                        viewDelay.setVisibility(View.VISIBLE);
                    else viewNoDelay.setVisibility(View.VISIBLE);
                }
            } else viewUnlock.setVisibility(View.VISIBLE);

            // This runs last, so a pending tariff change (tc_id not -1) hides the amount due even
            // if it was shown above.
            if (userinf.tc_id == -1) {
                viewTarif.setVisibility(View.VISIBLE);
                viewCancelTarif.setVisibility(View.GONE);
            } else {
                viewTarif.setVisibility(View.GONE);
                viewCancelTarif.setVisibility(View.VISIBLE);
                viewNeedPay.setVisibility(View.GONE);
            }

        } else {
            // Without stored info, every account row is hidden.
            viewFio.setVisibility(View.GONE);
            viewAccount.setVisibility(View.GONE);
            viewBalance.setVisibility(View.GONE);
            viewLock.setVisibility(View.GONE);
            viewUnlock.setVisibility(View.GONE);
            viewCancelLock.setVisibility(View.GONE);
            viewNoDelay.setVisibility(View.GONE);
            viewDelay.setVisibility(View.GONE);
            viewLeftDays.setVisibility(View.GONE);
            viewNeedPay.setVisibility(View.GONE);
            viewTarif.setVisibility(View.GONE);
            viewCancelTarif.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.tarif) {
            FragmentManager fm = getFragmentManager();
            DialogChangeTarif dialogchngtrf = new DialogChangeTarif();
            dialogchngtrf.show(fm, "");
        }

        if (v.getId() == R.id.message) {
            Intent ittrs = new Intent(cnt, ActivityThreads.class);
            startActivity(ittrs);
        }

        if (v.getId() == R.id.cancel_block) {
            cnt.cancelBlock();
        }

        if (v.getId() == R.id.cancel_tarif) {
            cnt.cancelChangeTarif();
        }

        if (v.getId() == R.id.unblock) {
            FragmentManager fm = getFragmentManager();
            DialogUnBlock dialogdlblk = new DialogUnBlock();
            dialogdlblk.show(fm, "");
        }

        // The delay row opens the credit dialog; notifyDataSetChange shows it only when the credit
        // record has is_avail set.
        if (v.getId() == R.id.delay) {
            FragmentManager fm = getFragmentManager();
            DialogCredit dialogcrd = new DialogCredit();
            dialogcrd.show(fm, "");
        }

    }
}
