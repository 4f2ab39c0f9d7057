/*
 * Downloads a newer APK as numbered piece files, shows progress in a dialog, then joins the pieces
 * into one APK under the app's files directory and opens the system installer. onCreate clears any
 * old APK for AppStaticCache.version. On a slow-pool thread it then waits for a DownThread result
 * used as the file length, builds the remote address from the apk_host property and runs a
 * DownloadTask. The task's listener reports through handler, which owns the dialog on the main
 * thread. On completion the static isStop flag decides between mergeFiles with install and
 * deleteFiles, and both find the pieces through getFiles.
 */
package cn.belretra.demo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.cytarel.belrarix.thread.DownThread;
import cn.cytarel.belrarix.thread.DownloadProgressListener;
import cn.cytarel.belrarix.thread.DownloadTask;
import cn.cytarel.belrarix.thread.FragmentDownLoadThread;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.ThreadPool;

import com.belrarix.MainApplication;
import com.belrarix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DownLoadAppActivity extends AppCompatActivity {
    private static final Logger logger = Logger.getLogger(DownLoadAppActivity.class);
    /**
     * Starts as a local storage path, but the worker in onCreate replaces it with the remote APK
     * address; getFiles takes its last path segment as the base name of the downloaded pieces.
     */
    public static String pathFile =Environment.getExternalStorageDirectory().getPath() + "/belrarix/belrarix";
    /**
     * Static, so it outlives one activity instance. The dialog's cancel button sets it, and both
     * onComplete and the final progress message read it.
     */
    public static boolean isStop = false;
    public static String forceUpdate="1";
    /**
     * Used by update: every call adds one, and only every threadSize-th call posts progress, with
     * arg1 = count / threadSize. With threadSize 10, call 30 posts 3, calls 31 to 39 post nothing,
     * and call 1000 posts 100.
     */
    public static AtomicInteger atomicInteger = new AtomicInteger(0);
    public static Integer threadSize = 10;

    private ProgressDialog dialog = null;
    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * are handled there; the pool thread started in onCreate reaches the dialog only by sending
     * messages here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 builds and shows the dialog with a 0 to 100 bar. Its cancel button
                    // only raises isStop, which this class reads once completion arrives.
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setTitle("贝易更新中");
                    dialog.setIcon(R.drawable.ic_launcher);
                    dialog.setMax(100);
                    dialog.setButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DownLoadAppActivity.isStop = true;
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setProgress(msg.arg1);
                    break;
                case 100:
                    // Message 100 moves the bar; at 100 the dialog closes and the toast text
                    // depends on whether the user cancelled.
                    dialog.setProgress(msg.arg1);
                    if (msg.arg1 == 100) {
                        dialog.dismiss();
                        String msgStr = "下载完成！";
                        if (isStop) {
                            msgStr = "已取消更新";
                        }
                        Toast.makeText(DownLoadAppActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取是否强制更新
        forceUpdate = this.getIntent().getExtras().getString("forceUpdate");
        // Reset here because the static flag may still be true from an earlier cancelled run.
        isStop = false;

        // Removes any APK already saved for this version, so the later merge writes a fresh file.
        File file = new File(MainApplication.mainApplication.getFilesDir().getAbsolutePath() +"/apks/" + "belrarix" + AppStaticCache.version + ".apk");
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        dialog = new ProgressDialog(this);

        // The size is asked and the download started off the main thread.
        ThreadPool.getInstance().submitSlowTask(new Runnable() {
            @Override
            public void run() {
                // The DownThread result is taken as the file length; if get fails, the length
                // stays -1 and is passed to the task unchanged.
                Future<Integer> future = ThreadPool.getInstance().submitQuickTask(new DownThread());
                Integer fileLength = -1;
                try {
                    fileLength = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Must be assigned before the task runs, since mergeFiles and deleteFiles derive
                // the piece names from it. With version 2.1 its last segment is belrarix2.1.apk.
                pathFile = ConfigUtil.getProperty("apk_host") + "/shared/apks/belrarix" + AppStaticCache.version + ".apk";
                DownloadTask task = new DownloadTask(pathFile, fileLength, 6);
                task.addProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onStart() {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Message msg = new Message();
                        msg.what = 100;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                        Message msg = new Message();
                        msg.what = 100;
                        msg.arg1 = 100;
                        handler.sendMessage(msg);

                        // Pieces are merged and installed only when the user has not cancelled;
                        // otherwise they are deleted.
                        if (!isStop) {
                            mergeFiles();
                        } else {
                            deleteFiles();
                        }
                    }

                    @Override
                    public void onStop() {
                        // Closes this screen when the task reports a stop.
                        finish();
                        //forceUpdate 为 "0" 时退出应用
                        if(forceUpdate.equals("0")){
                            System.exit(0);
                        }
                    }

                });
                task.excute();
            }
        });
    }

    /**
     * Posts the same opening message as the listener's onStart, which shows the dialog at 0.
     */
    public void start(int size) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public void update() {
        Message msg = new Message();
        msg.what = 100;
        int size = atomicInteger.addAndGet(1) ;
        if (size % threadSize == 0) {
            msg.arg1 = size / threadSize;
            handler.sendMessage(msg);
        }
    }

    /**
     * 合成文件
     */
    public void mergeFiles () {

        // Appends the pieces in index order through a 1024-byte buffer into the APK under
        // filesDir/apks. Pieces are deleted only after the output is closed, and any exception is
        // printed and swallowed, so install is not reached and the pieces stay on disk.
        try {
            List<File> fileList = getFiles();
            File file = new File(MainApplication.mainApplication.getFilesDir().getAbsolutePath() + "/apks/" + "belrarix" + AppStaticCache.version + ".apk");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            RandomAccessFile fis = null;
            for (int i = 0; i < fileList.size(); i++) {
                fis = new RandomAccessFile(fileList.get(i), "r");
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = fis.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                }
                fis.close();
            }
            fis.close();
            outputStream.close();

            for (File f : fileList) {
                f.delete();
            }
            // 下载完成，启动安装
            install();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 删除文件
     */
    public void deleteFiles () {
        // Called when the update was cancelled, to discard every piece getFiles finds.
        List<File> fileList = getFiles();
        if (fileList.size() > 0) {
            for (File file : fileList) {
                file.delete();
            }
        }
    }

    private List<File> getFiles () {
        String path = FragmentDownLoadThread.PathFile;
        // substring keeps the leading slash and replace removes it: a/b/c.apk gives /c.apk, then
        // c.apk.
        String name = pathFile.substring(pathFile.lastIndexOf("/")).replace("/","");

        int i = 0;
        boolean flag = true;
        List<File> fileList = new ArrayList<File>();
        // Probes name.0, name.1 and so on, stopping at the first missing index, so a gap hides
        // later pieces and a missing .0 yields an empty list.
        while (flag) {
            File readFile = new File(path + name + "." + i);
            if (readFile.isFile() && readFile.exists()) {

                fileList.add(readFile);
            } else {
                flag = false;
            }
            i++;
        }
        return fileList;
    }


    public void install() {
        //安装文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(MainApplication.mainApplication.getFilesDir().getAbsolutePath() + "/apks/" + "belrarix" + AppStaticCache.version + ".apk");
        // From Android 7 a file URI cannot be handed to another app, so a FileProvider content URI
        // with a read grant is used; the authority string must match the provider declared for the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.belrarix.fileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The installer is started, then this screen closes and the process exits, so nothing runs
        // after this method.
        startActivity(intent);
        finish();
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
