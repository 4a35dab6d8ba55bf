/*
 * Checks every stored user for new messages from a background IntentService. It authenticates each
 * user over one shared RequestSocket. Billing, credit and GA data are refreshed only once 24 hours
 * have passed, and the thread list is always fetched. Threads whose new posts are not yet in the
 * local database have their messages fetched, and one notification per user is raised. After the
 * loop, the service broadcasts a status and schedules its own next run 20 minutes later.
 */
package org.tordabex;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.Thread;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;
import org.tordabex.request._req.GetBillingInfo;
import org.tordabex.request._req.GetListMessages;
import org.tordabex.request._req.GetListThreads;
import org.tordabex.request._req.GetUserGaData;
import org.tordabex.request._req.IsCreditAvail;

public class ServiceUpdate extends IntentService {
    _Main app;
    /**
     * Set to true on the first handled intent and never reset, so a later intent handled by the
     * same instance skips all work.
     */
    boolean single = false;
    /**
     * True only for a run that began at least 24 hours after the last info refresh.
     */
    boolean updateinfo = false;

    public ServiceUpdate() {
        super("MoneyUpdate");
        Log.d("LOG_TAG", "MyService ServiceUpdate");
        single = false;
    }

    protected void onHandleIntent(Intent intent) {
        System.out.println("Запустили сервис на выполнение");
        app = (_Main) getApplicationContext();
        if (!single) {
            app.setDateLastUpdate();
            // Elapsed time in minutes. Example: 90,000,000 ms / 1000 / 60 = 1500, which is at
            // least 1440 (24 × 60), so the info refresh runs and its timestamp is reset.
            double work_time = (System.currentTimeMillis() - app.getDateLastUpdateInfo()) / 1000.0 / 60.0;
            if (work_time >= 24*60) {
                app.setDateLastUpdateInfo();
                updateinfo = true;
            }
            single = true;
            // Order matters: polling finishes first, then listeners are told the cycle ended, then
            // the next alarm is set.
            getInfoForAll();
            sendStatus();
            setTimerNextStart();
        }
    }

    public void getInfoForAll() {
        System.out.println("--------------------- Проверим инфо/сообщения у всех ---------------------");
        // A separate socket instance rather than the shared getInstance one. It is reused for
        // every user and closed after the loop.
        RequestSocket requestSocket = new RequestSocket(this, false);
        DbSetting dbSetting = DbSetting.getInstance(this);
        User[] users = dbSetting.getUsers();
        if (users != null) {
            for (User user : users) {
                System.out.println("Проверим сообщения " + user.login);
                ReqResult result = requestSocket.auth(user);
                // Throughout this method, only status 4 counts as success. Any other status skips
                // the user, or the step.
                if(result.status == 4) {
                    System.out.println("прошли авторизацию ");
                    if (updateinfo){
                        System.out.println("обновляем общую инфу");
                        GetBillingInfo getInfo = new GetBillingInfo(this, requestSocket);
                        getInfo.getInfo();
                        IsCreditAvail isCreditAvail = new IsCreditAvail(this, requestSocket);
                        isCreditAvail.getInfo();
                        GetUserGaData ga = new GetUserGaData(this, requestSocket);
                        ga.getInfo();
                    }

                    GetListThreads getListThreads = new GetListThreads(this, requestSocket);
                    result = getListThreads.getInfo(20,false);
                    if (result.status == 4) {
                        System.out.println("Получили сообщения ");
                        Thread[] threads = (Thread[]) result.object;
                        int countAllNewThread = 0;
                        int countNewThread = 0;
                        String newThread = "";
                        for(Thread thread : threads){
                            if (thread.new_posts){
                                System.out.println("есть новое ");
                                countAllNewThread++;
                                Thread local_thread = dbSetting.getThread(thread.thread_id, true);
                                // A thread counts as newly arrived when there is no local copy or
                                // the local last_post_time differs. Threads already stored with
                                // the same time add to the total count but cannot trigger a
                                // notification on their own.
                                if (local_thread == null || local_thread.last_post_time != thread.last_post_time) {
                                    System.out.println("еще не загруженное в локальную базу ");
                                    countNewThread++;
                                    newThread = thread.header;
                                    GetListMessages getListMessages = new GetListMessages(this, thread.thread_id, requestSocket);
                                    ReqResult result1 = getListMessages.getInfo(false);
                                    // If the message fetch fails, the thread summary is still
                                    // written to the local database.
                                    if (result1.status != 4){
                                        dbSetting.updThread(user.id, thread);
                                    }
                                }
                            }
                        }
                        // Example: three threads have new posts and two of them are unseen, so one
                        // notification reports the total of 3. With exactly one unseen thread, the
                        // notification names its header. With none, no notification is sent.
                        if(countNewThread > 1){
                            System.out.println(String.format("У вас %d не прочитанных сообщений.", countAllNewThread));
                            sendNotif(user.id, user.login, String.format("У вас %d не прочитанных сообщений.", countAllNewThread));
                        }else if(countNewThread == 1){
                            System.out.println(String.format("Новое сообщение в \"%s\".", newThread));
                            sendNotif(user.id, user.login, String.format("Новое сообщение в \"%s\".", newThread));
                        }
                    }
                }
            }
        }
        requestSocket.closeSocket();
    }

    /**
     * The user id serves as both the PendingIntent request code and the notification id, so each
     * user has one notification that later ones replace. FLAG_CANCEL_CURRENT makes the tap carry
     * the current "userId" extra.
     */
    void sendNotif(final int id, String title, String text) {
        Intent notificationIntent = new Intent(this, ActivityThreads.class);
        notificationIntent.putExtra("userId", id);
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(text)
                .setContentTitle(String.format("%s. Не прочитанные сообщения.", title))
                .setContentText(text);
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager =  NotificationManagerCompat.from(this);
        notificationManager.notify(id, notification);
    }

    /**
     * The alarm fires once, so each run must call this to keep polling. Cancelling first removes
     * any pending alarm that matches the same PendingIntent.
     */
    void setTimerNextStart() {
        Intent intent = new Intent(this, ServiceUpdate.class);
        PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        try {
            alarm.cancel(pintent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long interval = 20 * 60 * 1000; // 20 минут
        // RTC alarms do not wake a sleeping device; this one fires at the next wake-up after the
        // 20 minutes have passed.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + interval, pintent);
    }

    /**
     * Tells listeners for org.tordabex.RESPONSE that a poll cycle finished, with status 1.
     */
    private void sendStatus() {
        Intent intentResponse = new Intent();
        intentResponse.setAction("org.tordabex.RESPONSE");
        intentResponse.addCategory(Intent.CATEGORY_DEFAULT);
        intentResponse.putExtra("status", 1);
        sendBroadcast(intentResponse);
    }

    /**
     * Returns a plain Binder that exposes no methods to clients.
     */
    public IBinder onBind(Intent intent) {
        Log.d("LOG_TAG", "MyService onBind");
        return(new Binder());
    }

    public void onRebind(Intent intent) {
        Log.d("LOG_TAG", "MyService onRebind");
        super.onRebind(intent);
    }

    /**
     * Returning true makes the system call onRebind when a client binds again.
     */
    public boolean onUnbind(Intent intent) {
        Log.d("LOG_TAG", "MyService onUnbind");
        return(true);
    }


}
