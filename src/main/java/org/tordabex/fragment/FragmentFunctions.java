/*
 * Shows the account action buttons and decides which are visible from the current user's UserInfo
 * record. notifyDataSetChange reads that record through DbSetting and runs on every onResume. The
 * single onClick handler either opens a new dialog fragment or calls a method on the hosting
 * ActivityMain. The host must be an ActivityMain, because onCreate casts getActivity() to it.
 */
package org.tordabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogBlock;
import org.tordabex.dialog.DialogChangePass;
import org.tordabex.dialog.DialogChangeTarif;
import org.tordabex.dialog.DialogUnBlock;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserInfo;

public class FragmentFunctions extends Fragment implements OnClickListener {

    /**
     * Host activity, cached in onCreate; it supplies the current user and handles the actions that
     * need no dialog.
     */
    ActivityMain cnt;

    Button viewChangePass;
    Button viewChangeTarif;
    Button viewChangeTarifCancel;
    Button viewLogout;
    Button viewUnBlock;
    Button viewBlock;
    Button viewCancelBlock;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getName() + " [onCreateView]");
        final View view = inflater.inflate(R.layout.fragment_function, container, false);
        initViews(view);
        return view;
    }

    public void initVariable() {
        cnt = (ActivityMain) getActivity();
    }

    /**
     * Every button, logout included, is wired to this fragment's onClick, which tells them apart
     * by view id.
     */
    public void initViews(View v) {
        viewChangePass = (Button) v.findViewById(R.id.change_pass);
        viewChangePass.setOnClickListener(this);

        viewChangeTarif = (Button) v.findViewById(R.id.change_tarif);
        viewChangeTarif.setOnClickListener(this);

        viewChangeTarifCancel = (Button) v.findViewById(R.id.cancel_tarif);
        viewChangeTarifCancel.setOnClickListener(this);

        viewUnBlock = (Button) v.findViewById(R.id.unblock);
        viewUnBlock.setOnClickListener(this);
        viewBlock = (Button) v.findViewById(R.id.block);
        viewBlock.setOnClickListener(this);
        viewCancelBlock = (Button) v.findViewById(R.id.cancel_block);
        viewCancelBlock.setOnClickListener(this);

        viewLogout = (Button) v.findViewById(R.id.logout);
        viewLogout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getName() + " [onResume]");
        // Re-reads the stored info each time the fragment comes back to the foreground, so changes
        // saved while it was hidden show up.
        notifyDataSetChange();
    }

    public void notifyDataSetChange() {

        // viewLogout is set only in onCreateView, so calls made before the layout exists are
        // skipped.
        if (viewLogout == null)
            return;

        DbSetting dbstng = DbSetting.getInstance(cnt);
        User user = cnt.app.getCurrentUser();
        UserInfo userinf = dbstng.getUserInfo(user.id);
        // With no stored info, every button is hidden, logout included.
        if (userinf != null) {

            viewChangePass.setVisibility(View.VISIBLE);
            viewLogout.setVisibility(View.VISIBLE);

            // At most one of the three block buttons shows. Block 0 shows Block, or Cancel block
            // when adm_block_state is non-zero; block 16, 48, 80, 112 or 256 shows none of them;
            // any other block value shows Unblock. Example: block 0 with adm_block_state 1 leaves
            // only Cancel block visible.
            if (userinf.block == 0) {
                if (userinf.adm_block_state == 0) {
                    viewCancelBlock.setVisibility(View.GONE);
                    viewUnBlock.setVisibility(View.GONE);
                    viewBlock.setVisibility(View.VISIBLE);
                } else {
                    viewCancelBlock.setVisibility(View.VISIBLE);
                    viewUnBlock.setVisibility(View.GONE);
                    viewBlock.setVisibility(View.GONE);
                }
            } else if (userinf.block == 16 || userinf.block == 48 || userinf.block == 80 || userinf.block == 112 || userinf.block == 256) {
                viewCancelBlock.setVisibility(View.GONE);
                viewBlock.setVisibility(View.GONE);
                viewUnBlock.setVisibility(View.GONE);
            } else {
                viewUnBlock.setVisibility(View.VISIBLE);
                viewBlock.setVisibility(View.GONE);
                viewCancelBlock.setVisibility(View.GONE);
            }

            // tc_id -1 offers a tariff change; any other value offers cancelling the pending one
            // instead.
            if (userinf.tc_id == -1) {
                viewChangeTarif.setVisibility(View.VISIBLE);
                viewChangeTarifCancel.setVisibility(View.GONE);
            } else {
                viewChangeTarif.setVisibility(View.GONE);
                viewChangeTarifCancel.setVisibility(View.VISIBLE);
            }

        } else {
            viewChangePass.setVisibility(View.GONE);
            viewChangeTarif.setVisibility(View.GONE);
            viewChangeTarifCancel.setVisibility(View.GONE);
            viewUnBlock.setVisibility(View.GONE);
            viewBlock.setVisibility(View.GONE);
            viewCancelBlock.setVisibility(View.GONE);
            viewLogout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.block) {
            FragmentManager fm = getFragmentManager();
            DialogBlock dialogBlock = new DialogBlock();
            dialogBlock.show(fm, "");
        }

        if (v.getId() == R.id.change_pass) {
            FragmentManager fm = getFragmentManager();
            DialogChangePass dialogchngps = new DialogChangePass();
            dialogchngps.show(fm, "");
        }

        if (v.getId() == R.id.change_tarif) {
            FragmentManager fm = getFragmentManager();
            DialogChangeTarif dialogchngtrf = new DialogChangeTarif();
            dialogchngtrf.show(fm, "");
        }

        if (v.getId() == R.id.cancel_tarif) {
            // Cancelling a tariff change, like cancelling a block below, goes straight to the host
            // with no confirmation dialog.
            cnt.cancelChangeTarif();
        }

        if (v.getId() == R.id.logout) {
            // Logout passes control to the host's openAuth.
            cnt.openAuth();
        }

        if (v.getId() == R.id.unblock) {
            FragmentManager fm = getFragmentManager();
            DialogUnBlock dialogUnBlock = new DialogUnBlock();
            dialogUnBlock.show(fm, "");
        }

        if (v.getId() == R.id.cancel_block) {
            cnt.cancelBlock();

        }
    }
}
