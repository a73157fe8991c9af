/*
 * Runs the start screen's two jobs: fetching start data and asking for permissions. loadStartInfo
 * sends the screen width and height. On a 200 status it stores the returned values, then either
 * has the view show an update dialog or go to the main screen. Any other status, or a request
 * error, calls startError(false) and shows a toast. requestPermissions asks the activity for four
 * permissions and tells the view only through the granted callback. Both methods report to the
 * StartView given in the constructor, and requests and permission prompts go through the activity.
 */
package app.start;

import android.text.TextUtils;
import android.widget.Toast;

import app.AppConfig;
import app.Preferences;
import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.oral.exam.util.ScreenTools;
import app.oral.exam.util.VersionUtils;

import com.obdeno.suanshu.App;
import com.obdeno.suanshu.bean.StartRet;
import com.obdeno.suanshu.network.Response;
import com.obdeno.suanshu.ui.base.BaseActivity;

public final class StartPresenter {

    public final StartView view;
    public BaseActivity activity;

    public StartPresenter(StartView view, BaseActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * 开始页获取基本信息
     */
    public final void loadStartInfo() {
        // Width and height come from ScreenTools for the application instance and are sent as
        // decimal strings, so 1080 and 1920 go out as "1080" and "1920"; the false passed to
        // ProgressObserver is forwarded to its constructor unchanged.
        NetworkHelper.INSTANCE.request(App.Companion.getXtmService().start(String.valueOf(
                ScreenTools.instance(App.Companion.getInstance()).getWidth()),
                String.valueOf(ScreenTools.instance(App.Companion.getInstance()).getHeight())),
                new ProgressObserver<StartRet>(activity, false) {
                    @Override
                    public void onNext(Response<StartRet> t) {
                        // The base observer's onNext runs before any branch on Status, so its
                        // handling applies to success and failure alike.
                        super.onNext(t);
                        // Only status 200 counts as success; every other status shows the server's
                        // ErrorMsg as a toast.
                        if (t.Status == 200) {
                            // Empty or null values leave the current AppConfig.taoPassword and
                            // stored device id in place instead of clearing them.
                            if (!TextUtils.isEmpty(t.Result.getTaoPassword())) {
                                AppConfig.taoPassword = t.Result.getTaoPassword();
                            }
                            if (!TextUtils.isEmpty(t.Result.getDeviceId())) {
                                Preferences.setDeviceId(t.Result.getDeviceId());
                            }
                            // The version code is stored on every successful response, whether or
                            // not the update dialog follows.
                            Preferences.setVerCode(t.Result.getUpdate().getVerCode());
                            // When isForceUpdate returns true for the lowest version code, the
                            // dialog gets that code, its message and the download URL, and
                            // gotoMain is not called; otherwise the app goes straight to the main
                            // screen.
                            if (VersionUtils.Companion.isForceUpdate(t.Result.getUpdate().getLowVerCode())) {
                                view.showUpdateDialog(t.Result.getUpdate().getLowVerCode(),
                                        t.Result.getUpdate().getLowMsg(),
                                        t.Result.getUpdate().getDownUrl());
                            } else {
                                view.gotoMain();
                            }
                        } else {
                            view.startError(false);
                            Toast.makeText(App.Companion.getInstance(),
                                    t.ErrorMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets the same startError(false) as a non-200 status, but the
                        // toast shows a fixed text rather than a server message.
                        super.onError(e);
                        view.startError(false);
                        Toast.makeText(App.Companion.getInstance(),
                                "没有网络，请检查你的网络设置", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 请求所有权限
     */
    public final void requestPermissions() {
        final String[] permissions = new String[]{
                BaseActivity.Permission.READ_PHONE_STATE.getPermission(),
                BaseActivity.Permission.EXTRA_STORAGE.getPermission(),
                BaseActivity.Permission.LOCATION.getPermission(),
                BaseActivity.Permission.FINE_LOCATION.getPermission()
        };
        // Only onGranted is overridden here, so the view hears nothing from this callback unless
        // the activity reports the permissions as granted.
        activity.requestPermissions(permissions, new BaseActivity.PermissionCallback() {
            @Override
            public final void onGranted() {
                view.onPermissionsGranted();
            }
        });
    }

    /**
     * The presenter calls exactly one of showUpdateDialog, gotoMain or startError for each start
     * response, and onPermissionsGranted from the permission callback.
     */
    public interface StartView {

        /**
         * 弹出更新弹窗
         */
         void showUpdateDialog(final String forceUpdate, final String forceUpdateMsg, final String url);

        /**
         * 请求错误
         */
         void startError(boolean show);

        /**
         * 跳转主页
         */
         void gotoMain();

        /**
         * 权限申请
         */
         void onPermissionsGranted();

    }

}
