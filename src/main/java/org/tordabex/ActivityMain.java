/*
 * Hosts the signed-in main screen. It checks for a stored user, then builds a three-page pager, a
 * side drawer, an upgrade banner and a no-connection banner. It then starts background tasks that
 * re-check the login and fetch the latest app version, the full user info and the contacts. Each
 * task reports through listener callbacks that run here: they drive the shared refresh spinner
 * through a counter, switch the no-connection banner, show toasts and push fresh data to the
 * drawer and the page fragments. A bad-password result from any task sends the user to the login
 * activity and closes this one, and cancelling a tariff change or a block request goes through a
 * confirmation dialog and then reloads user info.
 */
package org.tordabex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import org.tordabex.asyntask.TaskAuth;
import org.tordabex.asyntask.TaskCancelBlockByUser;
import org.tordabex.asyntask.TaskCancelNewTariff;
import org.tordabex.asyntask.TaskGetContacts;
import org.tordabex.asyntask.TaskGetCurrentVersion;
import org.tordabex.asyntask.TaskGetFullUserInfo;
import org.tordabex.asyntask.TaskUpgradeApp;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogAccept;
import org.tordabex.fragment.FragmentContact;
import org.tordabex.fragment.FragmentFunctions;
import org.tordabex.fragment.FragmentInfo;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserInfo;
import org.tordabex.other.Utils;

public class ActivityMain extends AppCompatActivity {
	
	/**
	 * Application object, cast from getApplicationContext in initVariable; it supplies the current
	 * user and the latest known app version used by the upgrade banner.
	 */
	public _Main app;
	
	ViewPager viewPager;
	PagerAdapter pagerAdapter;
	TextView viewDrawerFio,viewDrawerLogin;
	FragmentContact fragmentContact;
	FragmentInfo fragmentInfo;
	FragmentFunctions fragmentFunctions;
	DrawerLayout viewDl;
	/**
	 * One Animation instance shared by the refresh spinner and the upgrade progress image; it is
	 * loaded once in initVariable.
	 */
	Animation animationRotateCenter;
	
	View viewRefresh,viewUpgrade,viewUpgradeProgress,viewUpgradeProgressImg,
	viewUpgradeInfo,viewNoInternet;
	/**
	 * Number of background operations that have reported onStart but not yet onEnd; the refresh
	 * view is shown while it is above zero.
	 */
	int countRefresh=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		// With no stored user, checkAuth has already opened the login activity and finished this
		// one, so the layout and the tasks are skipped entirely.
		if(!checkAuth()) return;
		
		setContentView(R.layout.activity_main);
		
		initViews();
		// Runs after initViews, so the pager adapter's getItem reads these fields when the pager
		// asks for pages, not when the adapter is built. After a recreation the pager keeps the
		// fragments it restored instead, and instantiateItem points these fields at them.
		initFragment();
		// The three loads run side by side and each wraps its work in onStart and onEnd, so
		// countRefresh can reach 3 and the spinner stays until the last one ends.
		checkUpgrade();
		loadUserInfo();
		loadUserGaData();
	}
	
	public void initVariable(){
		// The cast holds only if the application class is _Main; any other application object
		// makes it throw ClassCastException.
		app=(_Main) getApplicationContext();
		animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.animate_update);
		Utils.initService(this);
	}
	
	/**
	 * Returns false only when there is no stored user, after sending the user to login. A true
	 * result does not mean the credentials are valid: TaskAuth reports later through its listener,
	 * and a bad password then opens login from that callback.
	 */
	public boolean checkAuth(){
		User user=app.getCurrentUser();
		if(user==null){
			openAuth();
			return false;
		}
		
		new TaskAuth(this, user, new TaskAuth.OnAuthListener() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onEnd() {}
			
			@Override
			public void onBadPass() {
				// Any server answer, even a rejected password, shows the connection works, so the
				// no-connection banner is hidden before leaving; only onNoConnect shows it.
				setInternet(true);
				Toast.makeText(ActivityMain.this, "\u0412\u0430\u0448 \u043f\u0430\u0440\u043e\u043b\u044c \u0431\u044b\u043b \u0438\u0437\u043c\u0435\u043d\u0451\u043d.  \u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.", Toast.LENGTH_LONG).show();
				openAuth();
			}
			
			@Override
			public void onAuth() {
				setInternet(true);
			}
			
			@Override
			public void onNoConnect() {
				setInternet(false);
			}
			
			@Override
			public void onError(String error) {
				setInternet(true);
				Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
			}
		});
		return true;
	}
	
	public void initViews(){
		viewNoInternet = findViewById(R.id.no_internet);
		// The banner starts hidden; the first task result decides whether to show it.
		setInternet(true);
		
		viewRefresh = findViewById(R.id.refresh);
		viewRefresh.setVisibility(View.GONE);
		
		// Reset together with hiding the spinner so the counter and the view start out consistent.
		countRefresh=0;
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Opens on the info page; positions are 0 functions, 1 info, 2 contacts, and onClick uses
		// the same numbers.
		viewPager.setCurrentItem(1);
		
		PagerTabStrip viewPagerTab = (PagerTabStrip) findViewById(R.id.pager_tab);
		viewPagerTab.setDrawFullUnderline(false);
		viewPagerTab.setTabIndicatorColor(Color.parseColor("#979797"));
		viewPagerTab.setTextColor(Color.parseColor("#979797"));
		
		viewUpgrade = findViewById(R.id.block_upgrade);
		viewUpgradeProgress = findViewById(R.id.upgrade_progress);
		viewUpgradeProgressImg = findViewById(R.id.upgrade_progress_img);
		viewUpgradeInfo = findViewById(R.id.upgrade_info);
		// Sets the banner from the version already held by the application object, before
		// checkUpgrade fetches a fresh one.
		notifyVersionSetChange();
		
		viewDl = (DrawerLayout) findViewById(R.id.drawer);
		viewDl.setDrawerShadow(R.drawable.k_shadow_left, GravityCompat.START);
		
		viewDrawerFio = (TextView) findViewById(R.id.drawer_fio);
		viewDrawerLogin = (TextView) findViewById(R.id.drawer_login);
		
		// Fills the drawer from stored data. The fragment fields are still null at this point, so
		// only the drawer changes; the null checks in notifyDataSetChange cover this call.
		notifyDataSetChange();
	}
	
	public void  initFragment(){
		fragmentContact=new FragmentContact();
		fragmentFunctions=new FragmentFunctions();
		fragmentInfo =new FragmentInfo();
	}
	
	/**
	 * Fetches contacts; on completion the contacts page redraws from what the task produced. Both
	 * the activity spinner and the page's own indicator follow onStart and onEnd.
	 */
	public void loadUserGaData(){
		new TaskGetContacts(this, new TaskGetContacts.OnContactInfoListener() {
			
			@Override
			public void onStart() {
				viewsStartRefresh(true);
				fragmentContact.viewsStartRefresh(true);
			}
			
			@Override
			public void onEnd() {
				viewsStartRefresh(false);
				fragmentContact.viewsStartRefresh(false);
			}
			
			@Override
			public void onBadPass() {
				setInternet(true);
				Toast.makeText(ActivityMain.this, "\u0412\u0430\u0448 \u043f\u0430\u0440\u043e\u043b\u044c \u0431\u044b\u043b \u0438\u0437\u043c\u0435\u043d\u0451\u043d.  \u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.", Toast.LENGTH_LONG).show();
				openAuth();
			}
			
			@Override
			public void onComplete() {
				setInternet(true);
				fragmentContact.notifyDataSetChange();
			}
			
			@Override
			public void onNoConnect() {
				setInternet(false);
			}
			
			@Override
			public void onError(String error) {
				setInternet(true);
				Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Fetches the full user info; on completion notifyDataSetChange refreshes the drawer and the
	 * info and functions pages from the stored copy.
	 */
	public void loadUserInfo(){
		new TaskGetFullUserInfo(this, new TaskGetFullUserInfo.OnUserInfoListener() {
			
			@Override
			public void onStart() {
				viewsStartRefresh(true);
				fragmentInfo.viewsStartRefresh(true);
			}
			
			@Override
			public void onEnd() {
				viewsStartRefresh(false);
				fragmentInfo.viewsStartRefresh(false);
			}
			
			@Override
			public void onBadPass() {
				setInternet(true);
				Toast.makeText(ActivityMain.this, "\u0412\u0430\u0448 \u043f\u0430\u0440\u043e\u043b\u044c \u0431\u044b\u043b \u0438\u0437\u043c\u0435\u043d\u0451\u043d.  \u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.", Toast.LENGTH_LONG).show();
				openAuth();
			}
			
			@Override
			public void onComplete() {
				setInternet(true);
				notifyDataSetChange();
			}
			
			@Override
			public void onNoConnect() {
				setInternet(false);
			}
			
			@Override
			public void onError(String error) {
				setInternet(true);
				Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
			}
		});
		
		
	}
	
	/**
	 * Fetches the latest app version; onSuccess re-evaluates the banner against the installed
	 * version code. An error only hides the no-connection banner, with no toast, so a failed check
	 * stays silent.
	 */
	public void checkUpgrade() {
		new TaskGetCurrentVersion(this, new TaskGetCurrentVersion.OnCheckListener() {
			
			@Override
			public void onStart() {
				viewsStartRefresh(true);
			}
			
			@Override
			public void onEnd() {
				viewsStartRefresh(false);
			}
			
			@Override
			public void onSuccess() {
				setInternet(true);
				notifyVersionSetChange();
			}

			@Override
			public void onNoConnect() {
				setInternet(false);
			}

			@Override
			public void onError(String error) {
				setInternet(true);
			}
		});
	}
	
	/**
	 * Runs the in-app upgrade task. While it runs, the banner shows the spinning progress image
	 * instead of the info block, and on end the banner is recomputed from the versions.
	 */
	void upgradeApp(){
		new TaskUpgradeApp(this, new TaskUpgradeApp.OnCheckListener() {
			
			@Override
			public void onStart() {
				viewsUpgradeStart(true);
			}
			
			@Override
			public void onEnd() {
				viewsUpgradeStart(false);
			}

			@Override
			public void onNoConnect() {
				setInternet(false);
				Toast.makeText(ActivityMain.this, "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443, \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u0435\u0441\u044c \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(String error) {
				setInternet(true);
				Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Reads the stored user info up front only to skip the dialog when there is nothing to act on;
	 * with no user or no stored info the method does nothing.
	 */
	public void cancelChangeTarif(){
		User user=app.getCurrentUser();
		if(user==null) return;
		UserInfo ui=DbSetting.getInstance(this).getUserInfo(user.id);
		if(ui==null) return;
		
		
		FragmentManager fm = getSupportFragmentManager();
		DialogAccept dlg = new DialogAccept();
		dlg.init( "\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u043d\u044b \u0447\u0442\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u043c\u0435\u043d\u0443 \u0442\u0430\u0440\u0438\u0444\u0430 ?", new DialogAccept.OnAcceptListener() {
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onAccept() {
				// Read again when the user confirms, since the current user or stored info may
				// have changed while the dialog was open; the task gets tc_id from this fresh
				// copy.
				User user=app.getCurrentUser();
				if(user==null) return;
				UserInfo ui=DbSetting.getInstance(ActivityMain.this).getUserInfo(user.id);
				if(ui==null) return;
				
				new TaskCancelNewTariff(ActivityMain.this,ui.tc_id,new TaskCancelNewTariff.OnContactInfoListener() {
					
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
						Toast.makeText(ActivityMain.this, "\u0412\u0430\u0448 \u043f\u0430\u0440\u043e\u043b\u044c \u0431\u044b\u043b \u0438\u0437\u043c\u0435\u043d\u0451\u043d.  \u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.", Toast.LENGTH_LONG).show();
						openAuth();
					}
					
					@Override
					public void onComplete() {
						setInternet(true);
						Toast.makeText(ActivityMain.this,"\u0421\u043c\u0435\u043d\u0430 \u0442\u0430\u0440\u0438\u0444\u0430 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430.", Toast.LENGTH_LONG).show();
						// Reloads user info so the drawer and the pages show the state after the
						// cancellation.
						loadUserInfo();
					}
					
					@Override
					public void onNoConnect() {
						setInternet(false);
						Toast.makeText(ActivityMain.this, "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443, \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u0435\u0441\u044c \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437.", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onError(String error) {
						setInternet(true);
						Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
					}
				});	
			}
		});
		dlg.show(fm, "");
	}
	
	/**
	 * Same confirm-then-run flow as cancelChangeTarif, but without the stored-info check; the
	 * fixed argument is passed to the task as it stands, and success also reloads user info.
	 */
	public void cancelBlock(){
		FragmentManager fm = getSupportFragmentManager();
		DialogAccept dlg = new DialogAccept();
		dlg.init( "\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u043d\u044b \u0447\u0442\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u044f\u0432\u043a\u0443 \u043d\u0430 \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0443 ?", new DialogAccept.OnAcceptListener() {
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onAccept() {
				new TaskCancelBlockByUser(ActivityMain.this,1, new TaskCancelBlockByUser.OnContactInfoListener() {
					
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
						Toast.makeText(ActivityMain.this, "\u0412\u0430\u0448 \u043f\u0430\u0440\u043e\u043b\u044c \u0431\u044b\u043b \u0438\u0437\u043c\u0435\u043d\u0451\u043d.  \u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.", Toast.LENGTH_LONG).show();
						openAuth();
					}
					
					@Override
					public void onComplete() {
						setInternet(true);
						Toast.makeText(ActivityMain.this,"\u0417\u0430\u044f\u0432\u043a\u0430 \u043d\u0430 \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0443 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430.", Toast.LENGTH_LONG).show();
						loadUserInfo();
					}
					
					@Override
					public void onNoConnect() {
						setInternet(false);
						Toast.makeText(ActivityMain.this, "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443, \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u0435\u0441\u044c \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437.", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onError(String error) {
						setInternet(true);
						Toast.makeText(ActivityMain.this, error, Toast.LENGTH_LONG).show();
					}
				});	
			}
		});
		dlg.show(fm, "");
	}
	
	public void notifyVersionSetChange(){
		// Zero marks a version as unknown: it stays 0 when the package lookup throws, and the
		// banner is then hidden.
		int version=0;
		try {
			PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		int actualVersion=app.getVersion();
		
		System.out.println("version "+version);
		System.out.println("actualVersion "+actualVersion);
		// Shows the banner only when both versions are known and the installed one is older.
		// Example: installed 5 and latest 7 shows it; installed 7 and latest 7, or latest 0, hides
		// it.
		if(version!=0 && actualVersion!=0 &&  version<actualVersion){
			viewUpgrade.setVisibility(View.VISIBLE);
			// The progress block is hidden in both branches; only viewsUpgradeStart shows it.
			viewUpgradeProgress.setVisibility(View.GONE);
			viewUpgradeInfo.setVisibility(View.VISIBLE);
		}
		else{
			viewUpgrade.setVisibility(View.GONE);
			viewUpgradeProgress.setVisibility(View.GONE);
			viewUpgradeInfo.setVisibility(View.GONE);
		}
	}
	
	void viewsUpgradeStart(boolean start){
		if (start) {
			viewUpgrade.setVisibility(View.VISIBLE);
			viewUpgradeInfo.setVisibility(View.GONE);
			viewUpgradeProgress.setVisibility(View.VISIBLE);
			// Uses the shared rotate animation, the same object the refresh spinner uses.
			viewUpgradeProgressImg.setAnimation(animationRotateCenter);
		}
		else {
			// Clearing first and then calling notifyVersionSetChange returns the banner to its
			// info block or hides it, whichever the versions now call for.
			viewUpgradeProgressImg.clearAnimation();
			notifyVersionSetChange();
		}
		
	}
	/**
	 * Reference counted so overlapping tasks share one spinner. Example: three starts take the
	 * count to 1, 2, 3 and show the view only at 1; three ends take it to 2, 1, 0 and hide it only
	 * at 0.
	 */
	public void viewsStartRefresh(boolean start){
		if(start){
			countRefresh++;
			if(countRefresh==1){
				viewRefresh.setVisibility(View.VISIBLE);
				viewRefresh.setAnimation(animationRotateCenter);
			}
		}
		else{
			// The guard keeps the count from going below zero when an end arrives without a
			// matching start, so the next start still reaches 1 and shows the spinner.
			if(countRefresh>0){
				countRefresh--;
			}
			if(countRefresh==0){
				viewRefresh.setVisibility(View.GONE);
				viewRefresh.clearAnimation();
			}
		}
		
	}
	public void closeDrawer(){
		// viewDl is null when the layout was never set, as when onCreate returned early.
		if (viewDl!= null && viewDl.isDrawerOpen(GravityCompat.START)) {
			viewDl.closeDrawer(GravityCompat.START);
		}
	}
	/**
	 * Each branch matches one drawer or banner control by view id, so one click runs at most one
	 * branch. The page numbers passed to setCurrentItem must match the adapter's positions.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.drawer_open){
			if(viewDl.isDrawerOpen(GravityCompat.START))
			viewDl.closeDrawer(GravityCompat.START);
			else
			viewDl.openDrawer(GravityCompat.START);
		}
		if(v.getId()==R.id.change_user){
			closeDrawer();
			openAuth();
		}
		if (v.getId() == R.id.drawer_idea) {
			closeDrawer();
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://feedback.example")));
		}
		if (v.getId() == R.id.drawer_function) {
			closeDrawer();
			viewPager.setCurrentItem(0);
		}
		if (v.getId() == R.id.drawer_main) {
			closeDrawer();
			viewPager.setCurrentItem(1);
		}
		if (v.getId() == R.id.drawer_contact) {
			closeDrawer();
			viewPager.setCurrentItem(2);
		}
		// Closes only this activity; the stored user is left as it was.
		if (v.getId() == R.id.drawer_exit) {
			closeDrawer();
			finish();
		}
		
		if (v.getId() == R.id.upgrade_server) {
			upgradeApp();
		}
		if (v.getId() == R.id.upgrade_googleplay){
			String appPackageName=getApplicationContext().getPackageName(); 
			try {
				// Tries the store app's market URI first; if starting it throws, as when no app
				// handles that scheme, the same package id is opened through a web URI instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (Exception anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}
	}
	/**
	 * Called before the fragments exist and after each user info load; the null checks on the
	 * drawer views and fragment fields make it usable at either point.
	 */
	public void notifyDataSetChange(){
		if(viewDrawerFio!=null){
			User user=app.getCurrentUser();
			if(user!=null){
				// The login comes from the current user, but the full name comes from stored user
				// info, which can be absent before the first load, so the name view is hidden
				// then.
				viewDrawerLogin.setVisibility(View.VISIBLE);
				viewDrawerLogin.setText(user.login);
				UserInfo ui=DbSetting.getInstance(this).getUserInfo(user.id);
				if(ui!=null){
					viewDrawerFio.setVisibility(View.VISIBLE);
					viewDrawerFio.setText(ui.fio);
				}else{
					viewDrawerFio.setVisibility(View.GONE);
				}
			}else{
				viewDrawerLogin.setVisibility(View.GONE);
				viewDrawerFio.setVisibility(View.GONE);
			}
		}
		if(fragmentInfo !=null) fragmentInfo.notifyDataSetChange();
		if(fragmentFunctions !=null) fragmentFunctions.notifyDataSetChange();
	}
	
	public void openAuth(){
		// The tasks started together may each get a bad password: only the first opens the screen.
		if (isFinishing()) return;
		Intent intent = new Intent(ActivityMain.this, ActivityAuth.class);
		startActivity(intent);
		finish();
	}
	/**
	 * True hides the no-connection banner and false shows it; callers pass whether the last task
	 * reached the server.
	 */
	public void setInternet(boolean isConnect) {
		if(isConnect){
			viewNoInternet.setVisibility(View.GONE);
		}
		else{
			viewNoInternet.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns fields held by the activity, and points them at the fragments the pager shows, so the
	 * tasks update the shown instances. Page positions must stay in step with getPageTitle and
	 * onClick.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 2: return getString(R.string.title_fragment_contact);
				case 1:return getString(R.string.title_fragment_info);
				// Titles follow the same positions as getItem; any other position gets an empty
				// title.
				case 0:return getString(R.string.title_fragment_funkcii);
				default: return "";
			}
		}
		@Override
		public Fragment getItem(int pos) {
			// Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
			Fragment frg=null;
			switch(pos) {
			case 0: frg= fragmentFunctions; break;
			case 1:  frg= fragmentInfo; break;
			case 2: frg= fragmentContact; break;
			}
			return frg;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// After a recreation this is the fragment the manager restored, not getItem's.
			Fragment frg = (Fragment) super.instantiateItem(container, pos);
			switch(pos) {
			case 0: fragmentFunctions = (FragmentFunctions) frg; break;
			case 1: fragmentInfo = (FragmentInfo) frg; break;
			case 2: fragmentContact = (FragmentContact) frg; break;
			}
			return frg;
		}
		
		@Override
		public int getCount() {
			// Three pages, matching the positions handled in getItem, instantiateItem and
			// getPageTitle.
			return 3;
		}
	}
}
