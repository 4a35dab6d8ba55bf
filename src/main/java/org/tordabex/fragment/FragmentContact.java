/*
 * Shows the current user's contact text and, under it, one tappable row for each phone number
 * found in that text; tapping a row opens the dialer with that number. notifyDataSetChange
 * rebuilds both from the DbSetting record for the current user and runs on every onResume. A
 * pull-to-refresh asks the hosting ActivityMain to reload data. The host must be an ActivityMain,
 * since onCreate casts getActivity() to it and later steps read its app field and its layout
 * inflater.
 */
package org.tordabex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.tordabex.ActivityMain;
import org.tordabex.R;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserContacts;
import org.tordabex.other.Utils;

public class FragmentContact extends Fragment {

    /**
     * Host activity, cached in onCreate; every data read and reload request goes through it.
     */
    ActivityMain cnt;

    TextView viewInfo;
    LinearLayout viewNumbers;
    SwipeRefreshLayout viewSwipe;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println(getClass().getName() + " [onCreateView]");

        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        initViews(view);
        return view;
    }

    public void initVariable() {
        cnt = (ActivityMain) getActivity();
    }

    public void initViews(View v) {
        viewInfo = (TextView) v.findViewById(R.id.info);
        viewNumbers = (LinearLayout) v.findViewById(R.id.list_numbers);
        viewSwipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        viewSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        viewSwipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only asks the host to reload; the spinner keeps turning until
                // viewsStartRefresh(false) is called.
                cnt.loadUserGaData();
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
        // viewSwipe stays null until onCreateView has run, so calls that arrive before the layout
        // exists are ignored.
        if (viewSwipe == null)
            return;
        System.out.println(getClass().getName() + " [viewsStartRefresh]");
        viewSwipe.setRefreshing(need);
    }

    public void notifyDataSetChange() {
        if (viewSwipe == null)
            return;
        // Old output is cleared first, so a missing or empty record leaves both the text and the
        // number list blank.
        viewInfo.setText("");
        viewNumbers.removeAllViews();

        DbSetting dbstng = DbSetting.getInstance(cnt);
        User user = cnt.app.getCurrentUser();
        UserContacts usrcntct = dbstng.getUserContacts(user.id);
        // A record of one character or fewer counts as empty.
        if (usrcntct == null || usrcntct.contacts.length() <= 1)
            return;

        // prefix and the number of digits expected after it
        String accs[][] = {{"(0652)", "6"}, {"+", "11"}};
        // Characters allowed inside a number; they are copied into the shown text but not counted
        // as digits.
        char del[] = {' ', '-', '(', ')'};

        for (String acc[] : accs) {
            String contacts = usrcntct.contacts;
            // Each pass handles the next occurrence of the prefix and then cuts the string just
            // past it, so the loop ends once no occurrence is left. Example with prefix "+": "+7
            // (912) 345-67-89" has 11 digits, which matches the expected 11, so it becomes a row
            // showing that whole text.
            while (contacts.contains(acc[0])) {
                String str = acc[0];

                int start = contacts.indexOf(str);
                start += str.length();

                int lngth = Integer.parseInt(acc[1]);
                int index = 0;
                // Scans from just after the prefix up to the first character that is neither a
                // digit nor a delimiter, so delimiters after the last digit also end up in str.
                for (int i = start; i < contacts.length(); i++) {
                    char chr = contacts.charAt(i);
                    boolean iscontinue = false;
                    for (char del1 : del) {
                        if (chr == del1) {
                            iscontinue = true;
                            break;
                        }
                    }
                    if (iscontinue) {
                        str += chr;
                        continue;
                    }
                    if (!Utils.isInt(chr))
                        break;
                    str += chr;
                    index++;
                }
                contacts = contacts.substring(start);
                // Only runs with exactly the expected digit count become rows; shorter or longer
                // runs are dropped.
                if (lngth == index) {
                    LayoutInflater inflater = cnt.getLayoutInflater();
                    View view = inflater.inflate(R.layout.inflate_number, viewNumbers, false);
                    TextView viewNumbTmp = (TextView) view.findViewById(R.id.infl_number_text);
                    viewNumbTmp.setText(str);
                    // The number is stored as the view's tag, so the click handler can build the
                    // tel: URI from whichever row was tapped.
                    view.findViewById(R.id.infl_number).setTag(str);
                    view.findViewById(R.id.infl_number).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intdial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag().toString()));
                            startActivity(intdial);
                        }
                    });
                    viewNumbers.addView(view);
                }
            }
        }
        // Newlines become <br> because Html.fromHtml would otherwise collapse them. This rewrites
        // the contacts field of the object read from DbSetting.
        usrcntct.contacts = usrcntct.contacts.trim();
        usrcntct.contacts = usrcntct.contacts.replaceAll("\n", "<br>");
        viewInfo.setText(Html.fromHtml(usrcntct.contacts));
    }
}
