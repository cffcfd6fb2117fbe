/*
 * Turns the presenter's anti-addiction check results into on-screen restrictions and timers. Each
 * result callback stores the data, sets up the shared CountDownTimer and AntiHeartbeat singletons,
 * and shows a blocking dialog or a top float. Timer and heartbeat events call checkAnti again,
 * closing the loop. The constructor must register heartListener before startAnti issues the first
 * check with token 0. stopAnti undoes all of this.
 */
package com.m3839.sdk.anti;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.anti.listener.AntiRealNameListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.dialog.NetworkBadDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.NetworkUtils;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.util.ToastUtil;
import com.m3839.sdk.common.view.floatview.HykbFloatView;
import com.m3839.sdk.common.view.floatview.OnClickListener;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * The presenter, activity, listener, gameId, ptid and TAG it uses all come from BasePresenter.
 */
public class AntiManager extends BasePresenter<AntiPresenter> implements AntiView {
    public AntiDialog antiDialog;
    public NetworkBadDialog networkBadDialog;
    public HykbFloatView hykbFloatView;
    public RealNameDialog realNameDialog;
    private AntiRealNameListener realNameListener;

    /**
     * Counts rechecks after network failures. It is reset by a successful load and by release.
     */
    private int retryCount = 0;
    /**
     * The latest result. showNetworkBadDialog reads it for the heartbeat interval.
     */
    private AntiData antiData;
    private AntiDialog.Listener onAntiDialogListener = new AntiDialog.Listener() {
        @Override
        public void onRealName() {
            doRealName();
        }

        @Override
        public void onExitGame() {
            if (listener != null) {
                listener.onAntiExitGameListener();
            }
        }

        @Override
        public void onContinue() {
            // Resets the presenter before checking again with the heartbeat's current token.
            dismissAntiDialog();
            presenter.reset();
            checkAnti(AntiHeartbeat.getInstance().token);
        }

        @Override
        public void onCloseWithItem(AntiItem item) {
            // Closing the dialog on an item keeps that item's tip visible as a float.
            showAntiFloat(item);
            if (listener != null) {
                listener.onAntiCloseDialogListener();
            }
        }
    };

    /**
     * A ban shows the dialog and stops the heartbeat and lifecycle tracking. If there are items,
     * the first item's seconds then drive a local countdown. At zero, countDownListener clears the
     * token and checks from 0. With an empty list, showAntiDialog shows nothing and no countdown
     * starts.
     */
    @Override
    public void onAntiBanGame(AntiData data) {

        LogUtils.i(TAG, "onAntiBanGame");
        antiData = data;

        showAntiDialog(data.getItems());
        unregisterActivityLifecycleCallbacks();

        AntiHeartbeat.getInstance().stop();

        //本地倒计时 < 0 接口请求
        if (data.getItems().size() > 0) {
            AntiItem antiItem = data.getItems().get(0);
            // Stops any run in progress before its seconds and listener are replaced.
            CountDownTimer.getInstance().stop();
            CountDownTimer.getInstance().setSeconds(antiItem.getSeconds());
            CountDownTimer.getInstance().setListener(countDownListener);
            CountDownTimer.getInstance().start();
        }
    }

    /**
     * Token 0 asks for a fresh check; startAnti, time-up and network retries use it. Other callers
     * pass the heartbeat token or a heartbeat code.
     */
    public void checkAnti(long token) {
        presenter.checkAnti(gameId, token, ptid);
    }

    @Override
    public void onAntiLoadSuccess() {
        // Gives each new run of failures its own two-retry budget.
        retryCount = 0;
    }

    @Override
    public void onAntiPlayGame() {
        LogUtils.i(TAG, "onAntiPlayGame");
        CountDownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeart(AntiData data) {
        LogUtils.i(TAG, "onAntiPlayGameByHeart");
        antiData = data;
        startHeart(data);

        dismissAntiDialog();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeartAndLocalCountDown(AntiData data) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown");
        antiData = data;
        startHeart(data);
        // An empty list means nothing to warn about, so both dialogs are hidden.
        if (data.getItems().size() == 0) {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 222");
            dismissAntiDialog();
            dismissRealNameDialog();
        } else {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 333");
            showAntiDialogOrFloat(data.getItems());
        }
    }

    @Override
    public void onAntiPlayGameByHeartAndRemoteCountDown(AntiData data) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        antiData = data;
        // Both dialogs are dismissed before the items decide what to show again.
        startHeart(data);
        dismissAntiDialog();
        dismissRealNameDialog();
        showAntiDialogOrFloat(data.getItems());
    }

    @Override
    public void showNetworkBadDialog(ErrorBean errorBean) {
        if (CommonMananger.getInstance().getAntiStatus() == 1) {

            dismissAntiDialog();
            LogUtils.i(TAG, "getUserIdcardStatus:" + SharedDataUtil.getUserIdcardStatus() + ",retryCount:" + retryCount);
            if (SharedDataUtil.getUserIdcardStatus() > 0) {
                if (retryCount < 2) {
                    checkAnti(0);
                    CountDownTimer.getInstance().stop();
                    AntiHeartbeat.getInstance().stop();
                    retryCount++;
                } else {
                    showNetworkBadDialogInner(errorBean.getStatusCode());
                }
            } else {
                showNetworkBadDialogInner(errorBean.getStatusCode());
            }
        } else {
            AntiHeartbeat.getInstance().setStatus(HttpURLConnection.HTTP_OK);
            AntiHeartbeat.getInstance().stop();
            int heartInterval = antiData != null ? antiData.getCountdownSeconds() : 60;
            AntiHeartbeat.getInstance().start(heartInterval);
        }
    }

    @Override
    public void startAnti() {
        LogUtils.i(TAG, "anti start ...");
        checkAnti(0);
        // Registering happens after the first check is sent. Each restriction callback unregisters
        // it again.
        registerActivityLifecycleCallbacks();
    }

    public void stopAnti() {
        resetAntiToken();
        CountDownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
        dismissAntiFloat();
    }

    private void dismissAntiDialog() {
        if (antiDialog != null) {
            antiDialog.dismiss();
        }
    }

    private void dismissAntiDialogOrFloat() {
        // The float is cancelled before the dialog is dismissed.
        dismissAntiFloat();
        dismissAntiDialog();
    }

    private void dismissAntiFloat() {
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
    }

    private CountDownTimer.Listener countDownListener = new CountDownTimer.Listener() {
        @Override
        public void onCountDown(boolean isTimeUp, int remain) {
            // Time up clears the token and checks again from 0. Otherwise it only refreshes the
            // remaining seconds on the dialog, once the dialog exists.
            if (isTimeUp) {
                resetAntiToken();
                checkAnti(0);
            } else if (antiDialog != null) {
                antiDialog.updateCountdown(remain);
            }
        }
    };

    @Override
    public AntiPresenter initPresenter() {
        return new AntiPresenterImpl(this);
    }

    /**
     * The float is cancelled even when the item list is empty. Dialog work runs on the main
     * thread: a visible dialog gets the new items, otherwise a fresh AntiDialog wired to
     * onAntiDialogListener replaces the old one.
     */
    private void showAntiDialog(List<AntiItem> items) {
        LogUtils.i(TAG, "showAntiDialog ");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
        if (items == null || items.size() <= 0) {
            return;
        }
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (antiDialog != null && antiDialog.isShowing()) {
                    LogUtils.i(TAG, "showAntiDialog update");
                    antiDialog.update(items);
                } else {
                    LogUtils.i(TAG, "showAntiDialog show");
                    if (antiDialog != null) {
                        antiDialog.dismiss();
                    }
                    antiDialog = new AntiDialog();
                    antiDialog.setListener(onAntiDialogListener);
                    if (!antiDialog.isShowing()) {
                        antiDialog.show(activity, items);
                    }
                }
            }
        });
    }

    /**
     * Builds a float only when none exists or when it belongs to another activity. It lasts 5000
     * ms, centred at the top 30 dp down. The close button nulls the field so the next call builds
     * a new one. Otherwise the existing float gets new text and is shown again.
     */
    private void showAntiFloat(AntiItem item) {
        LogUtils.i(TAG, "showAntiFloat ");
        if (item == null) return;
        String tip = item.getTip();
        PopLinkInfo link = item.getLink();
        if (hykbFloatView == null || (hykbFloatView.getContext() != activity)) {
            LogUtils.i(TAG, "showAntiFloat 3333");
            hykbFloatView = new HykbFloatView(activity).setDuration(5000)
                    .setView(ResourcesUtils.getLayoutId(activity, "hykb_anti_float_pop"))
                    .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setYOffset(ScreenUtils.dip2px(activity, 30))
                    .setOnClickListener(ResourcesUtils.getId(activity, "iv_close"), new OnClickListener() {
                        @Override
                        public void onClick(HykbFloatView floatView, View view) {
                            floatView.cancel();
                            hykbFloatView = null;
                        }
                    });

            // Must follow the assignment, because updateFloat looks up the text view through
            // hykbFloatView.
            updateFloat(tip, link);

            hykbFloatView.show();
        } else {
            LogUtils.i(TAG, "showAntiFloat 22222");
            updateFloat(tip, link);
            hykbFloatView.show();
        }
    }

    /**
     * A single item shows the dialog for type 1 and the float for type 2; other types show
     * nothing. Two items show the dialog if either is type 1. Three or more items show nothing.
     */
    private void showAntiDialogOrFloat(List<AntiItem> items) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        if (items == null || items.size() <= 0) {
            return;
        }
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown size:" + items.size());
        if (items.size() == 1) {
            AntiItem curItem = items.get(0);
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown type:" + curItem.getType());
            switch (curItem.getType()) {
                case 1:
                    showAntiDialog(items);
                    break;
                case 2:
                    showAntiFloat(curItem);
                    break;
            }
        } else if (items.size() == 2) {
            if (items.get(0).getType() == 1 || items.get(1).getType() == 1) {
                showAntiDialog(items);
            }
        }
    }

    /**
     * Appends the link name to the tip and makes that part a green, non-underlined link. Example:
     * tip "abc" with link "def" gives "abcdef" with the span on 3..6. Tapping opens the URL with
     * ACTION_VIEW and does nothing when the URL is empty. Without a link name, the plain tip is
     * set.
     */
    private void updateFloat(String tip, final PopLinkInfo link) {
        TextView tvTip = (TextView) hykbFloatView.findViewById(ResourcesUtils.getId(activity, "tv_tip"));
        String linkName = link != null ? link.getName() : "";
        SpannableString spStr = new SpannableString(tip + linkName);
        if (!TextUtils.isEmpty(linkName)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (link == null || TextUtils.isEmpty(link.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link.getUrl()));
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#23c268"));
                }
            };
            int index = spStr.toString().indexOf(linkName);
            spStr.setSpan(clickableSpan, index, index + linkName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTip.setText(spStr);
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());//要让点击事件生效必须设置这个
        tvTip.setHighlightColor(Color.TRANSPARENT);//点击后的颜色为透明，否则会一直出现高亮
    }

    /**
     * The dialog and its confirm handler are created once and reused with each new status code.
     * Confirming reports exit, marks init as not ok and kills the app's processes.
     */
    private void showNetworkBadDialogInner(final int statusCode) {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (networkBadDialog == null) {
                    networkBadDialog = new NetworkBadDialog();
                    networkBadDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAntiExitGameListener();
                            }
                            CommonMananger.getInstance().setInitOk(false);
                            AppUtils.killAllProcess(activity);
                        }
                    });
                }
                networkBadDialog.show(activity, statusCode);
            }
        });
    }

    /**
     * Stops both timers before copying count and interval. extraItems are appended to the
     * heartbeat's list, so items from earlier calls stay unless removed elsewhere.
     */
    private void startHeart(AntiData data) {
        CountDownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stop();
        AntiHeartbeat.getInstance().count = data.count;
        if (data.extraItems != null) {
            AntiHeartbeat.getInstance().extraItemList.addAll(data.extraItems);
        }
        AntiHeartbeat.getInstance().start(data.heartInterval);
    }

    public void doRealName(AntiRealNameListener listener) {
        // 检查网络是否可用
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtil.showToast("当前网络异常，请检查设备联网状态后重试。");
            return;
        }
        // The dialog and its callbacks are created once. onError reports to the listener passed
        // on the latest call, which is null when it comes from doRealName().
        realNameListener = listener;
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            realNameDialog.setListener(new RealNameDialog.Listener() {
                @Override
                public void onClose() {
                    realNameDialog.dismiss();
                    checkAnti(AntiHeartbeat.getInstance().token);
                    if (AntiManager.this.listener != null) {
                        AntiManager.this.listener.onAntiCloseDialogListener();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissAntiDialog();
                    realNameDialog.dismiss();
                    if (realNameListener != null) {
                        realNameListener.onAntiRealNameListener(errorCode, message);
                    }
                    presenter.reset();
                    checkAnti(AntiHeartbeat.getInstance().token);
                }
            });
        }
        realNameDialog.show(activity);
    }

    public void doRealName() {
        doRealName(null);
    }

    /**
     * Heartbeat events come here. Items of kind 2 always float. Other kinds go through
     * showAntiDialogOrFloat as a one-item list, so their type decides. A code is passed on as the
     * token for the next check.
     */
    private AntiHeartbeat.Listener heartListener = new AntiHeartbeat.Listener() {

        @Override
        public void onHeartItem(AntiItem item) {
            if (item.kind != 2) {
                showAntiDialogOrFloat(Arrays.asList(item));
            } else {
                showAntiFloat(item);
            }
        }

        @Override
        public void onHeartCode(int code) {
            checkAnti(code);
        }
    };

    public void dismissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
    }

    /**
     * Does nothing before a presenter exists. Otherwise it zeroes the shared token so the next
     * check starts fresh.
     */
    public void resetAntiToken() {
        if (presenter == null) {
            return;
        }
        AntiHeartbeat.getInstance().token = 0;
        presenter.reset();
    }

    /**
     * Drops the activity and listener references and the retry count. Timers and the heartbeat
     * listener stay as they are; stopAnti is what halts them.
     */
    public void release() {
        activity = null;
        listener = null;
        retryCount = 0;
    }

    /**
     * Field initializers run before this body, so heartListener is already set. The heartbeat is a
     * singleton, so each instance adds its own listener.
     */
    public AntiManager() {
        AntiHeartbeat.getInstance().addListener(heartListener);
    }
}
