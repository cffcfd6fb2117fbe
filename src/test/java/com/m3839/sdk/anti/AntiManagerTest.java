/*
 * Exercises AntiManager and the AntiHeartbeat singleton together with the manager's
 * AntiPresenterImpl, whose checks and lastToken fields count requests and keep the last token
 * sent. signIn resets the singleton state because Robolectric does not reset statics between
 * tests: the heartbeat's listeners, extra items, token and status, and CommonMananger's anti
 * status. A signed-in GameActivity then makes the first check. The tests feed AntiData built from
 * AntiItem values into the manager's callbacks, move the main looper's clock with idleFor, and
 * inspect the anti dialog, hykbFloatView, listener calls and checks.
 */
package com.m3839.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.caltano.xijiebijiao.GameActivity;
import com.caltano.xijiebijiao.Play;
import com.caltano.xijiebijiao.R;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.single.UnionFcmSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AntiManagerTest {
    private GameActivity game;
    private AntiManager manager;
    private AntiPresenterImpl server;
    /**
     * Records listener callbacks in order. Tests install recorder as manager.listener when they
     * need to see them.
     */
    private final List<String> heard = new ArrayList<>();
    private final AntiListener recorder = new AntiListener() {
        @Override public void onAntiExitGameListener() { heard.add("exit"); }
        @Override public void onAntiCloseDialogListener() { heard.add("close"); }
    };

    @Before
    public void signIn() {
        // These singletons outlive each test's activity, so stale listeners, items or tokens would
        // leak into the next test without this reset.
        AntiHeartbeat heart = AntiHeartbeat.getInstance();
        heart.listeners.clear();
        heart.extraItemList.clear();
        heart.token = 0;
        heart.setStatus(200);
        CommonMananger.getInstance().setAntiStatus(0);
        game = Play.game().get();
        manager = UnionFcmSDK.antiManager;
        server = (AntiPresenterImpl) manager.presenter;
    }

    private static AntiItem item(int kind, int type, String tip) {
        // Every item uses 3 for the third argument and has no link.
        return new AntiItem(kind, type, 3, tip, null);
    }

    private static AntiData data(int heartInterval, AntiItem... items) {
        // The 20 passed here is the countdown after which a network failure restarts the heart
        // once data has arrived; see the last network test.
        AntiData data = new AntiData(new ArrayList<>(Arrays.asList(items)), 20);
        data.heartInterval = heartInterval;
        return data;
    }

    private static void idleFor(int seconds) {
        // Moves the looper's clock forward and runs each delayed task as it comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean dialogShowing() {
        return manager.antiDialog != null && manager.antiDialog.isShowing();
    }

    private boolean floatShowing() {
        // The float counts as shown while its layout, tv_tip's grandparent, is still attached to a
        // parent. Closing the float detaches it.
        return manager.hykbFloatView != null && manager.hykbFloatView.findViewById(R.id.tv_tip).getParent().getParent() != null;
    }

    private String floatText() {
        return ((TextView) manager.hykbFloatView.findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void firstCheckAfterSignInUsesTokenZero() {
        assertSame(game, manager.activity);
        assertEquals("44885", manager.gameId);
        assertEquals(1, server.checks);
        assertEquals(0, server.lastToken);
    }

    @Test
    public void banStopsTheHeartAndCountsDownToANewCheck() {
        // A running heart is started first so the ban has one to stop. With the token at 5, the
        // ban shows its tip.
        manager.onAntiPlayGameByHeart(data(10));
        AntiHeartbeat.getInstance().token = 5;
        manager.onAntiBanGame(data(10, item(0, 1, "今日游戏时间已用完")));
        AlertDialog ban = Play.dialog();
        assertEquals("今日游戏时间已用完", Play.message(ban));
        // After 1 s the message gains a countdown line showing 2 s left. At 3 s the token is
        // zeroed and a new check is sent with token 0.
        idleFor(1);
        assertEquals("今日游戏时间已用完\n\n剩余 2 秒", Play.message(ban));
        idleFor(2);
        assertEquals(0, AntiHeartbeat.getInstance().token);
        assertEquals(2, server.checks);
        assertEquals(0, server.lastToken);
        // 15 s more brings no further check, although the heart interval is 10 s, so the ban
        // stopped the heart; its dialog has closed.
        idleFor(15);
        assertEquals(2, server.checks);
        assertFalse(ban.isShowing());
    }

    @Test
    public void banOnAFinishingActivityCountsDownWithoutADialog() {
        // On a finishing activity no dialog is created, but the countdown still runs and sends its
        // check.
        game.finish();
        manager.onAntiBanGame(data(10, item(0, 1, "ban")));
        idleFor(3);
        assertNull(manager.antiDialog);
        assertEquals(2, server.checks);
    }

    @Test
    public void playStopsTheCountdownAndClosesEverything() {
        manager.onAntiBanGame(data(10, item(0, 1, "tip")));
        // Cancelling the ban dialog moves its tip into the float once the looper idles.
        // onAntiPlayGame then closes the float, the anti dialog and the real-name dialog, and
        // cancels the countdown, so no check arrives within 10 s.
        Play.dialog().cancel();
        Play.idle();
        assertTrue(floatShowing());
        manager.doRealName();
        manager.onAntiPlayGame();
        assertFalse(floatShowing());
        assertFalse(dialogShowing());
        assertFalse(Play.dialog().isShowing());
        idleFor(10);
        assertEquals(1, server.checks);
    }

    @Test
    public void heartbeatVariantsStartTheHeartAndShowTheirItems() {
        AntiData heart = data(5);
        // count is copied into the heartbeat. The extra item stays hidden until the first 5 s
        // interval, and the next interval sends a check with token 200.
        heart.count = 3;
        heart.extraItems = Arrays.asList(item(0, 1, "extra"));
        manager.onAntiPlayGameByHeart(heart);
        assertEquals(3, AntiHeartbeat.getInstance().count);
        assertFalse(dialogShowing());
        idleFor(5);
        assertEquals("extra", Play.message(Play.dialog()));
        idleFor(5);
        assertEquals(200, server.lastToken);
        idleFor(1);

        // The local countdown variant shows a type-2 item in the float. The remote variant shows a
        // type-1 item in a dialog. A later call with no items closes the dialog.
        manager.onAntiPlayGameByHeartAndLocalCountDown(data(5, item(0, 2, "float")));
        assertTrue(floatShowing());
        assertEquals("float", floatText());
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(5, item(0, 1, "remote")));
        assertTrue(dialogShowing());
        manager.onAntiPlayGameByHeartAndLocalCountDown(data(5));
        assertFalse(dialogShowing());
    }

    /** One item: type 1 the dialog, 2 the float; two items: the dialog if either is type 1; kind 2 floats. */
    @Test
    public void itemsAreRoutedByCountTypeAndKind() {
        // Each of these three cases shows nothing: a single type-3 item, two type-2 items, and
        // three items. The mixed pair that follows is joined into one dialog as "a\nb".
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 3, "a")));
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 2, "a"), item(0, 2, "b")));
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "a"), item(0, 1, "b"), item(0, 1, "c")));
        assertFalse(dialogShowing());
        assertFalse(floatShowing());
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 2, "a"), item(0, 1, "b")));
        assertEquals("a\nb", Play.message(Play.dialog()));

        AntiData heart = data(5);
        // An extra item of kind 2 goes to the float even though its type is 1.
        heart.extraItems = Arrays.asList(item(2, 1, "kind two"));
        manager.onAntiPlayGameByHeart(heart);
        idleFor(5);
        assertFalse(dialogShowing());
        assertEquals("kind two", floatText());
    }

    @Test
    public void dialogButtonsReachTheirActions() {
        AntiListener sdkListener = manager.listener;
        manager.listener = recorder;
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "tip")));
        AntiHeartbeat.getInstance().token = 42;
        // The neutral button sends a check with the current token, 42, and closes the dialog. The
        // positive button opens the real-name dialog. Cancelling moves the tip to the float and
        // reports close once. The negative button, with the manager's own listener, finishes the
        // game.
        Play.click(Play.dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(42, server.lastToken);
        assertFalse(dialogShowing());

        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "tip")));
        Play.click(Play.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("实名认证", shadowOf(Play.dialog()).getTitle());

        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "closed")));
        Play.dialog().cancel();
        Play.idle();
        assertEquals("closed", floatText());
        assertEquals(Arrays.asList("close"), heard);

        manager.listener = sdkListener;
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "tip")));
        Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void floatLinkOpensItsUrlAndCloseCancelsIt() {
        PopLinkInfo link = new PopLinkInfo("查看规则", "https://example.com/rules");
        // The link text is appended after the tip. The span starts at 7, the tip's length, and
        // clicking it starts ACTION_VIEW with the link's address.
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, new AntiItem(0, 2, 0, "已游戏1小时，", link)));
        TextView tip = (TextView) manager.hykbFloatView.findViewById(R.id.tv_tip);
        assertEquals("已游戏1小时，查看规则", tip.getText().toString());
        ClickableSpan[] spans = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(7, ((Spanned) tip.getText()).getSpanStart(spans[0]));
        spans[0].onClick(tip);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/rules", opened.getDataString());

        // The close icon clears hykbFloatView and detaches the layout that the float had attached.
        manager.hykbFloatView.findViewById(R.id.iv_close).performClick();
        assertNull(manager.hykbFloatView);
        assertNull(tip.getParent().getParent());
    }

    @Test
    public void networkFailureRetriesTwiceThenAsksToExit() {
        manager.listener = recorder;
        // With anti status 1 and an id-card status of 1, the first two failures each retry at once
        // with a new check (1 → 3) and no dialog. The third failure shows a non-cancelable dialog
        // with the code. Its positive button reports exit, clears the init flag and finishes the
        // game.
        CommonMananger.getInstance().setAntiStatus(1);
        SharedDataUtil.setUserIdcardStatus(1);
        manager.showNetworkBadDialog(new ErrorBean(502));
        manager.showNetworkBadDialog(new ErrorBean(502));
        assertEquals(3, server.checks);
        assertNull(Play.dialog());
        manager.showNetworkBadDialog(new ErrorBean(502));
        AlertDialog bad = Play.dialog();
        assertTrue(Play.message(bad).contains("502"));
        assertFalse(shadowOf(bad).isCancelable());
        Play.click(bad, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("exit"), heard);
        assertFalse(CommonMananger.getInstance().isInitOk());
        assertTrue(game.isFinishing());
    }

    @Test
    public void networkFailureWithoutIdCardAsksAtOnce() {
        // Without the id-card status set, the first failure shows the dialog and sends no retry.
        CommonMananger.getInstance().setAntiStatus(1);
        manager.showNetworkBadDialog(new ErrorBean(500));
        assertTrue(Play.message(Play.dialog()).contains("500"));
        assertEquals(1, server.checks);
    }

    /** Outside status 1 the heart restarts: after 60 s before any data, else the data's countdown. */
    @Test
    public void networkFailureOutsideStatusOneRestartsTheHeart() {
        // Before any data arrives, the heart restarts after 60 s rather than 59 s, with token 200.
        // After data, the restart waits the data's 20 s countdown.
        manager.showNetworkBadDialog(new ErrorBean(500));
        idleFor(59);
        assertEquals(1, server.checks);
        idleFor(1);
        assertEquals(200, server.lastToken);

        manager.onAntiPlayGameByHeart(data(5));
        manager.showNetworkBadDialog(new ErrorBean(500));
        idleFor(19);
        assertEquals(2, server.checks);
        idleFor(1);
        assertEquals(3, server.checks);
    }

    @Test
    public void realNameOfflineToastsAndCloseChecksAgain() {
        // Offline, doRealName only toasts and creates no dialog. Online, the dialog's negative
        // button sends a check with the current token, 9, and reports close.
        Play.setOnline(false);
        manager.doRealName();
        assertEquals("当前网络异常，请检查设备联网状态后重试。", ShadowToast.getTextOfLatestToast());
        assertNull(manager.realNameDialog);

        Play.setOnline(true);
        manager.listener = recorder;
        manager.doRealName();
        AntiHeartbeat.getInstance().token = 9;
        Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(9, server.lastToken);
        assertEquals(Arrays.asList("close"), heard);
    }

    /** An error reports to the listener of the latest call. */
    @Test
    public void realNameErrorClosesDialogsAndReportsToTheLatestCaller() {
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // The positive button reports ERROR_UNVERIFIED to the callback of the latest doRealName
        // call only, closes the anti dialog and sends a check with token 7. The second call's
        // error reaches only its own callback.
        manager.onAntiPlayGameByHeartAndRemoteCountDown(data(60, item(0, 1, "tip")));
        manager.doRealName((code, message) -> first.add(code));
        AntiHeartbeat.getInstance().token = 7;
        Play.click(Play.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialogShowing());
        assertEquals(Arrays.asList(RealNameDialog.ERROR_UNVERIFIED), first);
        assertEquals(7, server.lastToken);

        manager.doRealName((code, message) -> second.add(code));
        Play.click(Play.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, first.size());
        assertEquals(Arrays.asList(RealNameDialog.ERROR_UNVERIFIED), second);
    }

    @Test
    public void stopResetAndReleaseDoWhatTheirCommentsSay() {
        manager.onAntiBanGame(data(10, item(0, 1, "ban")));
        AntiHeartbeat.getInstance().token = 5;
        // stopAnti zeroes the token, closes the dialog and cancels the ban countdown, so no check
        // arrives within 10 s.
        manager.stopAnti();
        assertEquals(0, AntiHeartbeat.getInstance().token);
        assertFalse(dialogShowing());
        idleFor(10);
        assertEquals(1, server.checks);

        AntiHeartbeat.getInstance().token = 5;
        // A separately constructed manager's resetAntiToken leaves the token at 5.
        new AntiManager().resetAntiToken();
        assertEquals(5, AntiHeartbeat.getInstance().token);
        AntiHeartbeat.getInstance().listeners.remove(1);

        // After release the manager holds neither activity nor listener, yet the heart started
        // before it still sends a check after 5 s with token 200.
        manager.onAntiPlayGameByHeart(data(5));
        manager.release();
        assertNull(manager.activity);
        assertNull(manager.listener);
        idleFor(5);
        assertEquals(200, server.lastToken);
    }
}
