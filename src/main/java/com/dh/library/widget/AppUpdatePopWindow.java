/*
 * Shows a full-screen popup that offers an app update, downloads the APK in the background and
 * then hands installation to a listener. The constructor inflates the layout, wires the click
 * listener and shows the popup straight away. setUpdateInfo must then supply the AppData before
 * the install button is pressed, because the click handler reads its URLs and version. The install
 * button's text acts as the state: the "update" text starts DownLoadTask, and the "update now"
 * text, set after a successful download, calls onUpdateInstall.
 */
package com.dh.library.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.entity.AppData;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NewVersionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdatePopWindow extends CustomPopWindow {
    /**
     * Byte length reported by the server, written by doInBackground and read in onProgressUpdate;
     * it is -1 when the server sends no length, and the progress bar then does not move.
     */
    int contentLen;
    private FlikerProgressBar flikerbarAppDown;
    private LinearLayout llVersionUpdatingCode;
    private TextView tvVersionUpdatingCode;
    private TextView tvVersionUpdatingRemark;
    private TextView tvVersionUpdatingInstall;
    private TextView tvVersionUpdatingCurrentCode;
    private ImageView imgUpdatingBack;
    private ImageView imgUpdatingClose;

    private static final int UPDATE = 2;
    private static final int PROGRESS_MAX = 1;
    private OnAppUpdateClickListener onAppUpdateClickListener;
    private Context context;
    private CustomPopWindow popWindow;
    private AppData appData;
    /**
     * Running total of bytes written for the current download, reset in onPreExecute and advanced
     * by each progress update.
     */
    private long downLength = 0;
    private AsyncTask<String, Integer, String> appDownloadTask;

    // constructor
    public AppUpdatePopWindow(final Context context) {
        super(context);
        this.context = context;
        // The popup is built and shown here, so the caller sees it as soon as the object exists.
        // The context must be an Activity, because it is cast to one to find the decor view.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_version_updating, null);
        handleLogic(contentView);
        View rootView;
        if (context instanceof BaseActivity)
            rootView = ((BaseActivity) context).getWindow().getDecorView();
        else
            rootView = ((Activity) context).getWindow().getDecorView();
        // The PopupWindowBuilder result is kept in popWindow; show and dismiss act on that
        // instance, not on this object's own window.
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).create().showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }


    public void setOnAppUpdateClickListener(OnAppUpdateClickListener onAppUpdateClickListener) {
        this.onAppUpdateClickListener = onAppUpdateClickListener;
    }

    private void handleLogic(final View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvVersionUpdatingInstall) {
                    String installString = tvVersionUpdatingInstall.getText().toString();
                    // Only the "update" label starts a download, so a second tap while the label
                    // shows "update now" goes to the install branch instead.
                    if (installString.equalsIgnoreCase(contentView.getContext().getString(R.string.app_update_version_update))) {
                        appData.isAPKFinished = false;
                        String fileUrl = appData.file_url1;
                        // Takes the first of file_url1 to file_url4 that is not blank; for
                        // example, blank url1 and url2 with a set url3 downloads from url3.
                        if (StringUtil.getValue(fileUrl).trim().isEmpty())
                            fileUrl = appData.file_url2;
                        if (StringUtil.getValue(fileUrl).trim().isEmpty())
                            fileUrl = appData.file_url3;
                        if (StringUtil.getValue(fileUrl).trim().isEmpty())
                            fileUrl = appData.file_url4;

                        if (StringUtil.getValue(fileUrl).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载地址获取异常", R.layout.custom_view_custom_toast);
                            return;
                        }
                        File cacheDir = context.getExternalCacheDir();
                        // By this point fileUrl is known to be non-blank, so the toast appears
                        // only when the cache directory exists as an object but is missing on disk
                        // and mkdirs fails.
                        if (cacheDir != null && !cacheDir.exists() && !cacheDir.mkdirs() && fileUrl != null && !fileUrl.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载存储地址获取异常", R.layout.custom_view_custom_toast);
                            return;
                        }
                        if (cacheDir != null) {
                            // Saves the chosen base directory under "AppCacheDir" in SPUtil before
                            // the download starts.
                            SPUtil.setSPData("AppCacheDir", cacheDir.getAbsolutePath());
                            // The target is <cacheDir>/Apk/<VERSION>.apk with the version
                            // upper-cased; for example, version "v2.1" gives Apk/V2.1.apk. The Apk
                            // folder is created later in doInBackground.
                            String cacheAPK = new File(cacheDir.getAbsolutePath() + File.separator + "Apk", appData.version.toUpperCase() + ".apk").getAbsolutePath();
                            appDownloadTask = new DownLoadTask()
                                    .execute(fileUrl, cacheAPK);
                        } else {
                            // Falls back to the external storage root when getExternalCacheDir
                            // returns null; if that is also null, the tap does nothing.
                            cacheDir = Environment.getExternalStorageDirectory();
                            if (cacheDir != null) {
                                SPUtil.setSPData("AppCacheDir", cacheDir.getAbsolutePath());
                                String cacheAPK = new File(cacheDir.getAbsolutePath() + File.separator + "Apk", appData.version.toUpperCase() + ".apk").getAbsolutePath();
                                appDownloadTask = new DownLoadTask()
                                        .execute(fileUrl, cacheAPK);
                            }
                        }
                    } else if (installString.equalsIgnoreCase(contentView.getResources().getString(R.string.app_update_version_update_now)) && onAppUpdateClickListener != null) {
                        onAppUpdateClickListener.onUpdateInstall();
                    }
                } else if (viewId != R.id.imgUpdatingBack && viewId == R.id.imgUpdatingClose) {
                    dismiss();
                    if (onAppUpdateClickListener != null)
                        onAppUpdateClickListener.onUpdateCancel();
                }
            }
        };
        llVersionUpdatingCode = (LinearLayout) contentView.findViewById(R.id.llVersionUpdatingCode);
        tvVersionUpdatingCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCode);
        tvVersionUpdatingCurrentCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCurrentCode);
        tvVersionUpdatingRemark = (TextView) contentView.findViewById(R.id.tvVersionUpdatingRemark);
        tvVersionUpdatingInstall = (TextView) contentView.findViewById(R.id.tvVersionUpdatingInstall);
        flikerbarAppDown = (FlikerProgressBar) contentView.findViewById(R.id.flikerbarAppDown);
        imgUpdatingBack = (ImageView) contentView.findViewById(R.id.imgUpdatingBack);
        imgUpdatingClose = (ImageView) contentView.findViewById(R.id.imgUpdatingClose);
        tvVersionUpdatingInstall.setOnClickListener(listener);
        imgUpdatingBack.setOnClickListener(listener);
        imgUpdatingClose.setOnClickListener(listener);
    }


    /**
     * Does nothing once dismiss has cleared popWindow. The context must be an AppCompatActivity
     * because of the cast.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling with interrupt stops the copy loop at its next isCancelled check; AsyncTask
        // then skips onPostExecute, so the listener does not get onAppDownloading(false).
        if (appDownloadTask != null && appDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            appDownloadTask.cancel(true);
        }
        if (popWindow != null) {
            popWindow.dismiss();
            // Clearing the reference makes later show calls no-ops, so this popup cannot be
            // reopened after dismissal.
            popWindow = null;
        }
    }


    public void setUpdateInfo(AppData appData) {
        this.appData = appData;
        llVersionUpdatingCode.setVisibility(View.VISIBLE);
        // Assumes version and remark are non-null, since both are dereferenced without checks.
        tvVersionUpdatingCurrentCode.setText(NewVersionUtil.getCurrentVersion(tvVersionUpdatingCurrentCode.getContext()));
        tvVersionUpdatingCode.setText(appData.version.toUpperCase());
        // Turns literal backslash-n sequences in the remark into real line breaks.
        tvVersionUpdatingRemark.setText(appData.remark.replace("\\n", "\n"));
        // A missing "forced" value counts as forced, so the close image is hidden unless forced is
        // set to something other than "1".
        if (appData.forced == null || appData.forced.equalsIgnoreCase("1"))
            imgUpdatingClose.setVisibility(View.GONE);
        else
            imgUpdatingClose.setVisibility(View.VISIBLE);
    }

    /**
     * Takes two parameters, the URL and the local file path. It returns the path on success or a
     * string starting with "error:" on failure, and onPostExecute tells the two apart by that
     * prefix.
     */
    class DownLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (tvVersionUpdatingInstall != null)
                tvVersionUpdatingInstall.setVisibility(View.GONE);
            if (flikerbarAppDown != null) {
                // Resetting the total here stops a retry after a failed download from starting
                // above zero.
                downLength = 0;
                flikerbarAppDown.setVisibility(View.VISIBLE);
                flikerbarAppDown.reset();
                flikerbarAppDown.setProgress(0);
            }
            if (onAppUpdateClickListener != null)
                onAppUpdateClickListener.onAppDownloading(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //params[0]代表连接的url，params[1]为文件本地存储地址
                URL url = new URL(params[0].trim());
                String loacalURL = params[1];
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    // Read before the stream is opened; the same connection then serves both the
                    // length and the body.
                    contentLen = conn.getContentLength();
                    File file = new File(loacalURL);
                    if (!file.exists()) {
                        // Creates the Apk folder when the file is missing; an existing file is
                        // simply overwritten by FileOutputStream.
                        file.getParentFile().mkdirs();
                    }
                    bis = new BufferedInputStream(conn.getInputStream());
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks. The loop checks for cancellation before each write,
                    // so a cancelled task leaves a partial file and still returns the path.
                    while ((len = (bis.read(buffer))) != -1) {
                        if (isCancelled())
                            break;
                        bos.write(buffer, 0, len);
                        bos.flush();
                        // Sends the chunk size, not a running total; onProgressUpdate adds it to
                        // downLength.
                        publishProgress(UPDATE, len);
                    }
                } finally {
                    // The nested finally blocks close the output, then the input, then disconnect,
                    // so a failure in one close still lets the later steps run.
                    try {
                        if (bos != null)
                            bos.close();
                    } finally {
                        try {
                            if (bis != null)
                                bis.close();
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
            } catch (final Exception e) {
                ExceptionUtil.pST(e);
                // Any failure, including a bad URL or an I/O error, becomes an "error:"-prefixed
                // message for onPostExecute.
                return "error:" + e.getMessage();
            }
            return params[1];
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            if (isCancelled())
                return;
            super.onProgressUpdate(values);
            if (values[0] == UPDATE) {
                downLength += values[1];
                // Multiplies in long arithmetic before dividing, so large files do not overflow.
                // For example, 512000 bytes of 1024000 gives 51200000 / 1024000 = 50 percent.
                if (contentLen > 0)
                    flikerbarAppDown.setProgress(downLength * 100L / contentLen);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On error, shows the install button again with the "update" label so the user can
            // retry, and toasts the message without its prefix.
            if (s.startsWith("error:")) {
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update));
                    CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载异常:" + StringUtil.getValue(s).replace("error:", ""), R.layout.custom_view_custom_toast);
                }
            } else {
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    // Switching to the "update now" label sends the next tap to onUpdateInstall.
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update_now));
                }
                File apkFile = new File(s);
                // Passes the file to SPUtil.setNativeAPK only if it exists on disk.
                if (apkFile.exists())
                    SPUtil.setNativeAPK(apkFile);
            }
            if (flikerbarAppDown != null)
                flikerbarAppDown.setVisibility(View.INVISIBLE);
            if (onAppUpdateClickListener != null)
                onAppUpdateClickListener.onAppDownloading(false);
        }
    }


    /**
     * Callbacks for the host. onAppDownloading gets true when a download starts and false when it
     * finishes; onUpdateInstall runs when the button is tapped after a successful download;
     * onUpdateCancel runs after the close image dismisses the popup.
     */
    public interface OnAppUpdateClickListener {
        void onAppDownloading(boolean show);

        void onUpdateInstall();

        void onUpdateCancel();
    }

}
