/*
 * Shows the login screen. Saved users come from DbSetting as tappable rows; a row makes that user
 * current on the app object and opens ActivityMain. Each row's delete button asks for confirmation
 * through DialogAccept, then removes the user and rebuilds the list. The form's submit runs
 * TaskAuth, whose callbacks swap the submit button for a spinning indicator, show toasts or open
 * ActivityMain. Back must be pressed twice within 3 seconds to leave.
 */
package org.tordabex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.tordabex.asyntask.TaskAuth;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogAccept;
import org.tordabex.myobject.User;

public class ActivityAuth extends AppCompatActivity{

    /**
     * Application object cast to _Main; a saved row's click stores the chosen user on it before
     * ActivityMain starts.
     */
    _Main app;

    EditText viewLogin;
    EditText viewPass;
    View viewSubmit;
    View viewRefresh;
    LinearLayout viewUsers;
    LinearLayout viewForm;

    /**
     * Loaded once, attached to the refresh view while a login task runs and cleared when it ends.
     */
    Animation animationRotateCenter;

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // initViews must follow setContentView because findViewById needs the inflated layout, and
        // loadUsers must follow initViews because it fills viewUsers.
        initVariable();
        setContentView( R.layout.activity_auth );
        initViews();
        loadUsers();
    }

    public void initVariable(){
        app = (_Main) getApplicationContext();
        animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.animate_update);
    }

    public void initViews(){
        viewLogin = (EditText) findViewById( R.id.login );
        viewPass = (EditText) findViewById( R.id.pass );
        viewUsers = (LinearLayout) findViewById( R.id.users );
        viewForm = (LinearLayout) findViewById( R.id.auth_form );
        viewRefresh = findViewById( R.id.refresh );
        // The indicator starts hidden; viewsEnable later swaps it with the submit button.
        viewRefresh.setVisibility(View.GONE);
        viewSubmit = findViewById( R.id.submit );
    }

    public void loadUsers(){
        // Clearing first lets loadUsers run again after a delete or a bad password without
        // duplicating rows.
        viewUsers.removeAllViews();

        DbSetting dbSetting = DbSetting.getInstance(this);
        final User[] users = dbSetting.getUsers();

        // With no saved users the container is hidden and only the form remains.
        if(users == null || users.length == 0){
            viewUsers.setVisibility(View.GONE);
            return;
        }
        viewUsers.setVisibility(View.VISIBLE);
        LayoutInflater inf = getLayoutInflater();
        for (User user: users){
            // The parent is passed only for layout params; attachToRoot is false because addView
            // at the end of the loop attaches the row.
            View viewUser = inf.inflate(R.layout.inflate_login, viewUsers , false);
            TextView viewName = (TextView)viewUser.findViewById(R.id.login);
            ImageButton viewDell = (ImageButton)viewUser.findViewById(R.id.delete);
            // The user is stored as a tag on both the row and its delete button, so each listener
            // reads it from the clicked view rather than from the loop variable.
            viewUser.setTag(user);
            viewDell.setTag(user);
            viewName.setText( user.login );
            viewDell.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = (User)v.getTag();
                    // The id goes into a field because the accept callback reads deleteIdUser, not
                    // this local user; cancel resets it to -1.
                    deleteIdUser = user.id;
                    FragmentManager fm = getSupportFragmentManager();
                    DialogAccept dlg = new DialogAccept();
                    dlg.init("Вы уверенны что хотите удалить из приложения сохраненный логин '"+user.login+"' ? Для того чтобы снова добавить данный логин вам необходимо будет ввести логин и пароль.", new DialogAccept.OnAcceptListener(){

                        @Override
                        public void onAccept() {
                            DbSetting.getInstance(ActivityAuth.this).dellUser(deleteIdUser);
                            loadUsers();
                        }

                        @Override
                        public void onCancel() {
                            deleteIdUser = -1;
                        }
                    });
                    dlg.show(fm, "");
                }
            });
            viewUser.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = (User)v.getTag();
                    // A saved row opens the main screen without running TaskAuth; finish drops
                    // this screen from the back stack.
                    app.setCurrentUser(user);
                    startActivity( new Intent( ActivityAuth.this, ActivityMain.class) );
                    finish();
                }
            });
            viewUsers.addView(viewUser);
        }
    }

    /**
     * -1 means no deletion is waiting for confirmation.
     */
    int deleteIdUser = -1;

    /**
     * Dispatches on the clicked view's id: submit starts a login, restore opens a web page.
     */
    public void onClick(View v){
        if(v.getId() == R.id.submit){
            User user = new User();
            // Both fields are trimmed, so input of only spaces counts as empty.
            user.login = viewLogin.getText().toString().trim();
            user.pass = viewPass.getText().toString().trim();

            // When both fields are empty, only the missing-login toast shows, because that branch
            // is checked first.
            if(user.login.length() > 0 && user.pass.length() > 0 ){
                new TaskAuth(this, user, new TaskAuth.OnAuthListener() {
                    @Override
                    public void onStart() {
                        viewsEnable(false);
                    }

                    @Override
                    public void onEnd() {
                        viewsEnable(true);
                    }

                    @Override
                    public void onBadPass() {
                        loadUsers();
                        Toast.makeText(ActivityAuth.this, "Не правильный логин или пароль.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAuth() {
                        startActivity( new Intent( ActivityAuth.this, ActivityMain.class) );
                        finish();
                    }

                    @Override
                    public void onNoConnect() {
                        Toast.makeText(ActivityAuth.this, "Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(ActivityAuth.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }else if(user.login.length() == 0){
                Toast.makeText(this, "Введите логин.", Toast.LENGTH_SHORT).show();
            }
            else if(user.pass.length() == 0){
                Toast.makeText(this, "Введите пароль.", Toast.LENGTH_SHORT).show();
            }
        }
        if(v.getId() == R.id.restore){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example")));
        }
    }

    /**
     * Hiding submit while the task runs keeps it from being pressed again until onEnd restores it.
     */
    public void viewsEnable(boolean enable){
        if(enable) {
            viewSubmit.setVisibility(View.VISIBLE);
            viewRefresh.setVisibility(View.GONE);
            viewRefresh.clearAnimation();
        }else {
            viewSubmit.setVisibility(View.GONE);
            viewRefresh.setVisibility(View.VISIBLE);
            viewRefresh.setAnimation(animationRotateCenter);
        }
    }


    /**
     * Time of the last back press; starting at 0, the first press always lands in the hint branch
     * because the elapsed time is far above 3000.
     */
    long timeback = 0;
    int click = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Проверка нажатий
            // A second press within 3 seconds of the previous one exits.
            // Otherwise show a hint and reset the counter.
            if(System.currentTimeMillis() - timeback < 3000) {
                // Example: a press at t shows the hint; a press at t+2000 gives 2000 < 3000, click
                // becomes 1 and the event reaches super. A press at t+4000 instead resets and
                // shows the hint again.
                timeback = System.currentTimeMillis();
                click += 1;
                if (click >= 1) {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                timeback = System.currentTimeMillis();
                click = 0;
                Toast.makeText(getBaseContext(), "Нажмите назад еще раз для выхода ... ", Toast.LENGTH_SHORT).show();
            }
            // On the hint path super is not called, so the default back handling does not run and
            // the screen stays.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
