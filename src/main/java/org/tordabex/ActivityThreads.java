/*
 * Lists the threads of the current user and opens ActivityMessages for the one tapped. An optional
 * "userId" extra, as sent by ServiceUpdate's notification, first switches the current user and
 * closes the shared RequestSocket. Each resume shows the threads stored in DbSetting, then
 * replaces them with TaskGetListThreads results. Pull-to-refresh and the spinner both follow one
 * counter of running tasks. A bad-password callback sends the user to ActivityAuth.
 */
package org.tordabex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import org.tordabex.adapter.adapter_threads;
import org.tordabex.asyntask.TaskGetListThreads;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogCreateTheme;
import org.tordabex.myobject.Thread;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;

public class ActivityThreads extends AppCompatActivity {
    /**
     * Number of list loads in progress. It is incremented on task start and decremented on task
     * end.
     */
    int countRefresh = 0;
    public _Main app;
    adapter_threads sAdapter;
    Animation animationRotateCenter;
    View viewNoInternet, viewRefresh;
    SwipeRefreshLayout viewSwipe;
    ImageButton viewAdd;
    ListView viewList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initIntent();
        setContentView(R.layout.activity_dialogs);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataDB();
        getData();
    }

    public void initVariable() {
        app = (_Main) getApplicationContext();
        animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.animate_update);
    }

    public void initIntent() {
        // Without the extra, the current user is left as it is.
        int userId = getIntent().getIntExtra("userId", -1);
        if (userId != -1) {
            User user = app.getCurrentUser();
            // Only reloads the user when none is set or a different one is set. The new user is
            // read from the local database.
            if (user == null || user.id != userId) {
                DbSetting dbSetting = DbSetting.getInstance(this);
                user = dbSetting.getUser(userId);
                app.setCurrentUser(user);
                RequestSocket requestSocket = RequestSocket.getInstance(this);
                // Closes the shared connection after the user changes, so later requests do not
                // reuse the socket opened for the previous user.
                requestSocket.closeSocket();
            }
        }
    }

    public void initViews() {
        viewNoInternet = findViewById(R.id.no_internet);
        setInternet(true);
        viewRefresh = findViewById(R.id.refresh);
        viewRefresh.setVisibility(View.GONE);
        countRefresh = 0;
        viewList = (ListView) findViewById(R.id.listview);
        viewSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        viewSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull starts getData. That task's onStart and onEnd then drive setRefreshing through
        // the counter.
        viewSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        viewAdd = (ImageButton) findViewById(R.id.add);
    }

    public void initAdapter() {
        // Tapping a row passes that thread's id as the "threadId" extra that ActivityMessages
        // requires.
        sAdapter = new adapter_threads(this, null, new adapter_threads.OnSelectListener() {
            @Override
            public void onSelectItem(int threadId) {
                Intent intent = new Intent(ActivityThreads.this, ActivityMessages.class);
                intent.putExtra("threadId", threadId);
                startActivity(intent);
            }
        });
        viewList.setAdapter(sAdapter);
    }

    /**
     * Skipped when no user is set. Otherwise it shows that user's stored threads before the
     * network result arrives.
     */
    public void getDataDB() {
        User user = app.getCurrentUser();
        if (user != null) {
            DbSetting dbSetting = DbSetting.getInstance(this);
            sAdapter.createData(dbSetting.getThreads(user.id));
        }
    }

    public void getData() {
        new TaskGetListThreads(this, new TaskGetListThreads.OnContactInfoListener() {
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
                setInternet(true);
                Toast.makeText(ActivityThreads.this, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_LONG).show();
                openAuth();
            }

            @Override
            public void onComplete(Thread[] threads) {
                setInternet(true);
                sAdapter.createData(threads);
            }

            @Override
            public void onNoConnect() {
                setInternet(false);
            }

            @Override
            public void onError(String textError) {
                setInternet(true);
                Toast.makeText(ActivityThreads.this, textError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Example: if a pull and a resume load overlap, the count goes to 2. The swipe indicator and
     * spinner stop only when the second task ends and the count returns to 0.
     */
    public void viewsStartRefresh(boolean start) {
        if (start) {
            countRefresh++;
            if (countRefresh == 1) {
                viewSwipe.setRefreshing(true);
                viewRefresh.setVisibility(View.VISIBLE);
                viewRefresh.setAnimation(animationRotateCenter);
            }
        } else {
            if (countRefresh > 0) countRefresh--;
            if (countRefresh == 0) {
                viewSwipe.setRefreshing(false);
                viewRefresh.setVisibility(View.GONE);
                viewRefresh.clearAnimation();
            }
        }
    }

    /**
     * Handles the back and add views. The two ids are checked independently.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.back)
            finish();
        if (v.getId() == R.id.add) {
            FragmentManager fm = getSupportFragmentManager();
            DialogCreateTheme editNameDialog = new DialogCreateTheme();
            // The dialog is shown under an empty tag.
            editNameDialog.show(fm, "");
        }
    }

    public void openAuth() {
        Intent intent = new Intent(this, ActivityAuth.class);
        startActivity(intent);
        finish();
    }

    public void setInternet(boolean internet) {
        if (internet) {
            viewNoInternet.setVisibility(View.GONE);
        } else {
            viewNoInternet.setVisibility(View.VISIBLE);
        }
    }


}
