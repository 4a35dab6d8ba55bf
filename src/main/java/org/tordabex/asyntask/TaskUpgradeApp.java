/*
 * Downloads an update package from a URL built from a string resource, saves it on external
 * storage, then asks the system to install it. Constructing TaskUpgradeApp starts an AsyncTask at
 * once. The caller gets onStart before the background work and onEnd after it, then an install
 * prompt, onNoConnect or onError. The background step reports its outcome as a ReqResult: status 4
 * carries the downloaded File, 5 carries an error message, and 6 means no connection.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.tordabex.R;
import org.tordabex._Main;
import org.tordabex.myobject.ReqResult;
import org.tordabex.other.Utils;

public class TaskUpgradeApp {
    private Context context;
    _Main app;
    private OnCheckListener listener;
    /**
     * The context's application object must be a _Main, or the cast throws ClassCastException. The
     * listener is used without a null check. Each construction starts a new download.
     */
    public TaskUpgradeApp(Context context, OnCheckListener onCheckListener){
        this.context=context;
        app= (_Main) context.getApplicationContext();
        this.listener = onCheckListener;
        Task task=new Task();
        task.execute();
    }
    /**
     * Does the download off the UI thread. onPreExecute and onPostExecute run on the UI thread, so
     * every listener callback runs there.
     */
    private class Task extends AsyncTask<Void, Void, ReqResult> {
        public Task() {
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }
        @Override
        protected ReqResult doInBackground(Void... unused) {
            // Connectivity is checked first. When there is none, the result has status 6 and no
            // message, and onPostExecute turns that into onNoConnect.
            if(Utils.isConnect(context)){
                String FILENAME="assistent.apk";
                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                    try {
                        // The file name is appended directly to the resource text, so that text
                        // must end with its own separator: a prefix ending in "/" yields that
                        // prefix followed by assistent.apk.
                        URL u = new URL(context.getString(R.string.upgrade_url)+FILENAME);
                        HttpURLConnection c = (HttpURLConnection) u.openConnection();
                        c.setRequestMethod("GET");
                        // No request body: with output on, the GET would go out as a POST.
                        c.setDoOutput(false);
                        c.connect();
                        File outputFile=null;

                        // The folder sits under the external storage root. mkdirs also creates
                        // missing parent folders, and if it fails the task returns status 5.
                        File root= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/org.tordabex/");
                        outputFile=new File(root,FILENAME);
                        if(!root.exists()){
                            if(!root.mkdirs()){
                                ReqResult reqResult=new ReqResult();
                                reqResult.status=5;
                                reqResult.message="Ошибка создания папки для скачивания обновления";
                                return reqResult;
                            }
                        }
                        // Any earlier copy is removed first, so the file holds only this download.
                        if(outputFile.exists()){outputFile.delete();}
                        FileOutputStream fos = new FileOutputStream(outputFile);
                        InputStream is = null;
                        try {
                            is = c.getInputStream();
                            // The body is copied in 1024-byte chunks until read returns -1. Only
                            // len1 bytes are written each time, so a short last chunk is not
                            // padded with stale buffer bytes.
                            byte[] buffer = new byte[1024];
                            int len1 = 0;
                            while ((len1 = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len1);
                            }
                        } catch (IOException e) {
                            // No partial update is left behind.
                            outputFile.delete();
                            throw e;
                        } finally {
                            // These steps run on both success and failure. The input stream is
                            // closed only if getInputStream got far enough to open it.
                            fos.close();
                            if (is != null) is.close();
                            c.disconnect();
                        }
                        // The File goes into object, and onPostExecute casts it back to File.
                        ReqResult reqResult=new ReqResult();
                        reqResult.status=4;
                        reqResult.object=outputFile;

                        return reqResult;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        ReqResult reqResult=new ReqResult();
                        reqResult.status=5;
                        reqResult.message="Не известная ошибка. Обратитесь в техподдержку. №568534";
                        return reqResult;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ReqResult reqResult=new ReqResult();
                        reqResult.status=5;
                        reqResult.message="Не найденно обновление. Обратитесь в техподдержку. №9804";
                        return reqResult;
                    } catch (ProtocolException e) {
                        ReqResult reqResult=new ReqResult();
                        reqResult.status=5;
                        reqResult.message="Не известная ошибка. Обратитесь в техподдержку. №36";
                        return reqResult;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ReqResult reqResult=new ReqResult();
                        reqResult.status=5;
                        reqResult.message="Не известная ошибка. Обратитесь в техподдержку. №780";
                        return reqResult;
                    }
                }else{
                    ReqResult reqResult=new ReqResult();
                    reqResult.status=5;
                    reqResult.message="SD карта не доступна.";
                    return reqResult;
                }
            }else{
                ReqResult reqResult=new ReqResult();
                reqResult.status=6;
                return reqResult;
            }
        }
        @Override
        protected void onPostExecute(ReqResult result) {
            super.onPostExecute(result);
            listener.onEnd();
            if(result.status==4){
                final File outputFile= (File) result.object;
                // ACTION_VIEW with the APK MIME type hands the file to the package installer.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(promptInstall);
            }else if(result.status==6){
                listener.onNoConnect();
            }else if(result.status==5){
                listener.onError(result.message);
            }
        }
    }
    /**
     * onError receives the message stored with status 5.
     */
    public interface OnCheckListener {
        void onStart();
        void onEnd();
        void onNoConnect();
        void onError(final String text);
    }
}
