/*
 * Checks for a newer app version. check sends the version request through NetworkHelper with a
 * ProgressObserver, and showUpdate builds the dialog that links to the download. The context
 * passed in serves the toast, and the activity serves the progress and update dialogs.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.oral.exam.util.VersionUtils;

import com.obdeno.suanshu.App;
import com.obdeno.suanshu.bean.StartRet;
import com.obdeno.suanshu.network.Response;

/**
 * 版本更新: asks the server for the newest version and offers its download.
 */
public class UpdateChecker {
    private final Context context;
    private final Activity activity;

    public UpdateChecker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Shows the update dialog when the server's verCode is newer than the app's.
     *
     * @param toastWhenLatest say so when the app is up to date
     * @param showLoading     show a progress dialog while asking
     * @param onLatest        run when there is no update (may be null)
     */
    public void check(boolean toastWhenLatest, boolean showLoading, Runnable onLatest) {
        NetworkHelper.INSTANCE.request(App.xtmService.checkVersion(),
                new ProgressObserver<StartRet.UpdateBean>(activity, showLoading) {
                    @Override
                    public void onNext(Response<StartRet.UpdateBean> response) {
                        super.onNext(response);
                        // Any status other than 200 ends here without a word: no dialog, no toast
                        // and no onLatest.
                        if (response.Status != 200) {
                            return;
                        }
                        StartRet.UpdateBean update = response.Result;
                        // Offered when the app is below verCode. With the app at 10, verCode "12"
                        // and lowVerCode "11", the dialog shows and is forced, since 10 < 11; with
                        // lowVerCode "9" it can be put off. A verCode that isn't a number counts
                        // as up to date.
                        if (VersionUtils.Companion.isForceUpdate(update.getVerCode())) {
                            showUpdate(update.getLowVerCode(), update.getVerMsg(), update.getDownUrl());
                        } else {
                            if (toastWhenLatest) {
                                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                            if (onLatest != null) {
                                onLatest.run();
                            }
                        }
                    }
                });
    }

    /**
     * The update dialog. It is forced (no way to close it but to update) when the app's version is
     * below lowVerCode. 立即更新 opens downUrl in a browser.
     */
    public void showUpdate(String lowVerCode, String msg, String downUrl) {
        boolean forced = VersionUtils.Companion.isForceUpdate(lowVerCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(msg)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl))));
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
