/*
 * Displays one message thread, chosen by the "threadId" intent extra, and lets the user reply to
 * it. On each resume, the list is first filled from the local DbSetting copy and then refreshed
 * through TaskGetListMessages. The listener for that task replaces the stored thread, the title
 * and the adapter data, and decides whether the send row is shown. Sending goes through
 * addMessage, or through addThread when the thread is read-only. addThread switches threadId to
 * the thread it creates, and both methods reload afterwards through getData. All three tasks share
 * one refresh counter, and any of them reporting a bad password sends the user to ActivityAuth.
 */
package org.tordabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.tordabex.adapter.adapter_messages;
import org.tordabex.asyntask.TaskAddMessage;
import org.tordabex.asyntask.TaskAddThread;
import org.tordabex.asyntask.TaskGetListMessages;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.Thread;
import org.tordabex.myobject.User;

public class ActivityMessages extends AppCompatActivity {
    /**
     * Stays -1 when the intent carries no id. Once set, it identifies the thread for every load
     * and send, until addThread replaces it.
     */
    int threadId = -1;
    /**
     * Counts the tasks that have started but not yet ended. viewsStartRefresh uses it to toggle
     * the input and the spinner only on the first start and the last end.
     */
    int countRefresh = 0;
    public _Main app;
    adapter_messages sAdapter;
    Animation animationRotateCenter;
    View viewNoInternet, viewNoInternetHint, viewRefresh, viewBlockSend, viewUpdate, viewSend;
    EditText viewMessage;
    TextView viewTitle;
    ListView viewList;
    /**
     * Last loaded thread, null until the database or the server supplies one. onClick needs it to
     * send anything, and setInternet reads its new_posts flag.
     */
    Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initIntent();
        // initIntent can call finish(), but finish() does not return early, so the remaining setup
        // still runs. initViews must follow setContentView, and initAdapter must follow initViews
        // because it uses viewList.
        setContentView(R.layout.activity_messages);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The local copy fills the screen at once; the server result then overwrites it when it
        // arrives.
        getDataDB();
        getData();
    }

    public void initVariable() {
        app = (_Main) getApplicationContext();
        animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.animate_update);
    }

    public void initIntent() {
        threadId = getIntent().getIntExtra("threadId", -1);
        if (threadId == -1) finish();
    }

    public void initViews() {
        viewNoInternet = findViewById(R.id.no_internet);
        viewNoInternetHint = findViewById(R.id.no_internet_hint);
        // Must come after the two lookups above, because setInternet only changes those views.
        setInternet(true);

        viewRefresh = findViewById(R.id.refresh);
        viewRefresh.setVisibility(View.GONE);
        countRefresh = 0;
        viewUpdate = findViewById(R.id.update);
        viewTitle = (TextView) findViewById(R.id.title);
        viewList = (ListView) findViewById(R.id.listview);
        viewBlockSend = findViewById(R.id.block_send);
        viewMessage = (EditText) findViewById(R.id.message);
        viewSend = findViewById(R.id.send);
        // The send row stays hidden until a server load reports that the thread is not closed.
        viewBlockSend.setVisibility(View.GONE);
    }

    public void initAdapter() {
        sAdapter = new adapter_messages(this, null);
        viewList.setAdapter(sAdapter);
    }

    /**
     * Does nothing when no user is logged in or the database has no such thread. It always hides
     * the send row, so only a server result can reveal it.
     */
    public void getDataDB() {
        User user = app.getCurrentUser();
        if (user != null) {
            DbSetting dbSetting = DbSetting.getInstance(this);
            thread = dbSetting.getThread(threadId, false);
            if (thread != null) {
                sAdapter.createData(thread.messages);
                viewTitle.setText(thread.header);
                viewBlockSend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every callback except onNoConnect hides the offline banner, because any answer from the
     * server proves the connection works. onStart and onEnd bracket the task for the shared
     * refresh counter.
     */
    public void getData() {
        new TaskGetListMessages(this, threadId, new TaskGetListMessages.OnContactInfoListener() {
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
                Toast.makeText(ActivityMessages.this, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_LONG).show();
                openAuth();
            }

            @Override
            public void onComplete(Thread thread) {
                setInternet(true);
                ActivityMessages.this.thread = thread;
                sAdapter.createData(thread.messages);
                viewTitle.setText(thread.header);
                // A closed thread keeps the send row hidden; an open one shows it.
                if (thread.closed) viewBlockSend.setVisibility(View.GONE);
                else viewBlockSend.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoConnect() {
                setInternet(false);
            }

            @Override
            public void onError(String textError) {
                setInternet(true);
                Toast.makeText(ActivityMessages.this, textError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * After a successful send, the input is cleared and getData reloads the thread so the new
     * message appears.
     */
    public void addMessage(String message) {
        new TaskAddMessage(this, threadId, message, new TaskAddMessage.OnContactInfoListener() {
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
                Toast.makeText(ActivityMessages.this, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_LONG).show();
                openAuth();
            }

            @Override
            public void onComplete() {
                setInternet(true);
                viewMessage.setText("");
                getData();
            }

            @Override
            public void onNoConnect() {
                setInternet(false);
            }

            @Override
            public void onError(String textError) {
                setInternet(true);
                Toast.makeText(ActivityMessages.this, textError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates a new thread from the current one. copyFromId, groupId and head come from the thread
     * that was displayed.
     */
    public void addThread(int copyFromId, int groupId, String head, String message) {
        new TaskAddThread(this, copyFromId, groupId, head, message, new TaskAddThread.OnContactInfoListener() {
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
                Toast.makeText(ActivityMessages.this, "Ваш пароль был изменён.  Введите новый.", Toast.LENGTH_LONG).show();
                openAuth();
            }

            @Override
            public void onComplete(int threadId) {
                setInternet(true);
                // Later loads and sends now target the newly created thread instead of the
                // read-only one.
                ActivityMessages.this.threadId = threadId;
                getData();
            }

            @Override
            public void onNoConnect() {
                setInternet(false);
            }

            @Override
            public void onError(String textError) {
                setInternet(true);
                Toast.makeText(ActivityMessages.this, textError, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Example: two tasks start, so the count goes 1 then 2, and input is disabled at 1. The first
     * end brings it back to 1 and input stays disabled. The second end brings it to 0 and
     * re-enables everything. The count never drops below 0, so extra end calls cannot push it
     * negative.
     */
    public void viewsStartRefresh(boolean start) {
        if (start) {
            countRefresh++;
            if (countRefresh == 1) {
                viewMessage.setEnabled(false);
                viewSend.setEnabled(false);
                viewUpdate.setVisibility(View.GONE);
                viewRefresh.setVisibility(View.VISIBLE);
                viewRefresh.setAnimation(animationRotateCenter);
            }
        } else {
            if (countRefresh > 0) countRefresh--;
            if (countRefresh == 0) {
                viewMessage.setEnabled(true);
                viewSend.setEnabled(true);
                viewUpdate.setVisibility(View.VISIBLE);
                viewRefresh.setVisibility(View.GONE);
                viewRefresh.clearAnimation();
            }
        }
    }

    /**
     * Ignores send while no thread is loaded, and rejects a message that is empty after trimming.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            if (thread != null) {
                String message = viewMessage.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(this, "Введите сообщение", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // A read-only thread cannot take replies, so the message starts a new thread
                    // in the same group with the same header.
                    if (thread.read_only)
                        addThread(threadId, thread.group_id, thread.header, message);
                    else addMessage(viewMessage.getText().toString().trim());
                }
            }
        }
        // These are separate checks rather than else branches. Each view id matches at most one of
        // them.
        if (v.getId() == R.id.back) finish();
        if (v.getId() == R.id.update) getData();
    }

    /**
     * Finishing this activity keeps Back from returning to a screen whose stored credentials no
     * longer work.
     */
    public void openAuth() {
        Intent intent = new Intent(this, ActivityAuth.class);
        startActivity(intent);
        finish();
    }

    /**
     * The hint is shown only when offline and the loaded thread reports new posts. When online,
     * both views are hidden.
     */
    public void setInternet(boolean internet) {
        if (internet) {
            viewNoInternet.setVisibility(View.GONE);
            viewNoInternetHint.setVisibility(View.GONE);
        } else {
            viewNoInternet.setVisibility(View.VISIBLE);
            if (thread != null && thread.new_posts)
                viewNoInternetHint.setVisibility(View.VISIBLE);
        }
    }

}
