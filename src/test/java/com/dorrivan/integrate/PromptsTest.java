/*
 * Drives the SDK's prompts in Robolectric: the consent and permission dialogs, the aggregation
 * privacy fragments, the notification prompt, the initialization timeout, the forced update
 * download and the emulator warning. setUp calls reset() and then start(). start's support object
 * supplies the activity and a gateway, and tearDown stops that gateway after every test. Each test
 * builds its dialog or fragment directly and taps through it with the GameSupport and AggSupport
 * helpers. It then checks the dialog that follows, the stored preferences, the started intents or
 * the ordered events the Game listener recorded. Tests that need a network peer open their own
 * socket or HttpServer on a free loopback port and close it in finally.
 */
package com.dorrivan.integrate;

import static com.dorrivan.gamecenter.sdk.GameSupport.fragment;
import static com.dorrivan.gamecenter.sdk.GameSupport.tapLink;
import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.integrate.AggSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.achive.CsVipDialog;
import com.dorrivan.achive.InitializeTimeoutDialog;
import com.dorrivan.achive.PermissionPromptDialog;
import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.integrate.check.DeviceCheckToolDialog;
import com.dorrivan.integrate.check.EmulatorChecker;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.privacy.FragmentManagerDlgUtils;
import com.dorrivan.integrate.privacy.NotificationPromptDlg;
import com.dorrivan.integrate.privacy.PermissionsInfoDlg;
import com.dorrivan.integrate.privacy.PrivacyAgreementPromptDlg;
import com.dorrivan.integrate.privacy.PrivacyStateUtil;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.update.UpdateApkIntentService;
import com.dorrivan.integrate.util.PermissionUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Privacy and permission prompts, the forced update and the emulator check. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * Set in setUp for each test; its gateway is the server the SDK talks to and is stopped in
     * tearDown.
     */
    private GameSupport support;
    private Activity activity;
    /**
     * Assigned only by the test that reads the events afterwards;
     * silentGatewayEndsInTheTimeoutDialog declares its own local Game instead.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        // reset runs before start, so whatever reset clears is cleared before this test's activity
        // and gateway exist.
        reset();
        support = start();
        activity = support.activity;
    }

    @After
    public void tearDown() {
        // Without this the gateway started by start() would keep running after the test ends.
        support.gateway.stop();
    }

    /**
     * DYBSDK's consent prompt is off with the empty config (showPermissionPrompt), so the game
     * is told at once. The prompt itself: links, confirm -> permission list -> listener; the
     * permission fragment's answer reaches DYBSDK's channel listener and the caller.
     */
    @Test
    public void consentAndPermissionsReachTheGame() throws Exception {
        // The Game's events list is in arrival order: index 0 already holds an earlier event, so
        // the first answer to the call below lands at index 1.
        game = initGame(activity);
        DYBSDK.showPrivacyAgreement(activity, game);
        assertEquals("agreePrivacy", game.events.get(1));
        // canShow is false, consistent with the prompt being off; the test still builds the dialog
        // itself below to walk through its flow.
        assertFalse(AgreementPromptDialog.canShow(activity));

        new AgreementPromptDialog(activity, game).show();
        View prompt = shown();
        // Index 0 is the first link in the content text. With no channel url, the tap brings up
        // CsVipDialog instead of a page.
        tapLink(view(prompt, "dyb_agreement_prompt_dlg_content"), 0); // 《隐私政策》: no channel url
        assertTrue(ShadowDialog.getLatestDialog() instanceof CsVipDialog);
        // The CsVipDialog is closed first so that the next click goes to the agreement prompt
        // still held in prompt.
        click(shown(), "dyb_cs_vip_dlg_close");
        click(prompt, "dyb_agreement_prompt_dlg_confirm");
        // The default of true in getBoolean makes this fail if confirming never wrote the key. It
        // must have written false.
        assertFalse(activity.getSharedPreferences("TAN", Context.MODE_PRIVATE).getBoolean("showPermissionPrompt", true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionPromptDialog);
        String list = text(shown(), "dyb_permission_prompt_dlg_content");
        // The list must start at item 1 and reach item 4 (external storage) with no fifth 读取或写入
        // entry after it.
        assertTrue(list, list.startsWith("1、访问网络连接") && list.contains("4、读取或写入外部存储器") && !list.contains("5、读取或写入"));
        click(shown(), "dyb_permission_prompt_dlg_confirm");
        // Confirming the permission list adds a second agreePrivacy, at index 2 after the one at
        // index 1.
        assertEquals("agreePrivacy", game.events.get(2));

        // One-slot array so the lambda can hand out the results it receives; a local variable
        // could not be assigned from inside it.
        int[][] answer = new int[1][];
        PermissionFragment fragment = PermissionFragment.getInstance(activity, new String[]{"android.permission.CAMERA"},
                (code, permissions, results) -> answer[0] = results);
        fragment.prepare();
        // Fragment commits are deferred, so this runs whatever prepare committed before the result
        // is fed in.
        activity.getFragmentManager().executePendingTransactions();
        // The result arrives through the fragment's own request code, as the system would send it.
        // -1 is PackageManager.PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(PermissionFragment.DYB_REQUEST_PERMISSION_CODE,
                new String[]{"android.permission.CAMERA"}, new int[]{-1}); // the player denies
        assertArrayEquals(new int[]{-1}, answer[0]);
        // The exact RH_SDK message, including its number, is what the test takes as proof that the
        // result also went through DYBSDK's channel listener.
        assertTrue(ShadowLog.getLogsForTag("RH_SDK").stream().anyMatch(l -> l.msg.equals("[ permissions result: 11 ]")));
        // each permission is asked once per install: the next ask answers at once with nothing
        PermissionFragment.getInstance(activity, new String[]{"android.permission.CAMERA"},
                (code, permissions, results) -> answer[0] = results).prepare();
        activity.getFragmentManager().executePendingTransactions();
        // A zero-length array, not null, is expected; a null answer would make length throw here.
        assertEquals(0, answer[0].length);
    }

    /**
     * With the first permissions granted, PermissionUtils asks for the next one the game can
     * be given at runtime (contacts, declared and dangerous), once, with the game's code.
     */
    @Test
    public void permissionWalkAsksTheNextGrantableOneOnce() throws Exception {
        // Six permissions are granted up front so the walk passes over them and only the two
        // declared below remain to consider.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // This is the PackageInfo Robolectric's package manager serves, so replacing
        // requestedPermissions changes what the code under test reads as declared.
        PackageInfo pkg = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        List<String> declared = new ArrayList<>(Arrays.asList(pkg.requestedPermissions));
        // the game also declares these two; their protection levels are those of a device
        declared.addAll(Arrays.asList("android.permission.READ_LOGS", "android.permission.READ_CONTACTS"));
        pkg.requestedPermissions = declared.toArray(new String[0]);
        // The last two entries are exactly the ones just appended: READ_LOGS, then READ_CONTACTS.
        for (String name : declared.subList(declared.size() - 2, declared.size())) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // READ_LOGS gets signature level, which a runtime request cannot grant, so
            // READ_CONTACTS (dangerous) is the only grantable candidate. That is why exactly one
            // request is expected.
            info.protectionLevel = name.endsWith("LOGS") ? PermissionInfo.PROTECTION_SIGNATURE : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        List<String> asked = new ArrayList<>();
        // Every request is recorded as code:firstPermission instead of reaching Robolectric. The
        // true returned by add tells ActivityCompat the delegate handled the request.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            public boolean requestPermissions(Activity a, String[] permissions, int code) {
                return asked.add(code + ":" + permissions[0]);
            }

            // false leaves activity results to ActivityCompat's normal handling.
            public boolean onActivityResult(Activity a, int code, int result, Intent data) {
                return false;
            }
        });
        try {
            PermissionUtils.checkAllPermissionAndRequest(activity, PermissionUtils.REQUEST_READ_CONTACTS);
        } finally {
            // The delegate is static, so it is cleared in finally; otherwise it would leak into
            // later tests even after a failure.
            ActivityCompat.setPermissionCompatDelegate(null);
        }
        // Exactly one entry: code 105 with READ_CONTACTS. The granted six and the signature-level
        // READ_LOGS produce no request.
        assertEquals(Arrays.asList("105:android.permission.READ_CONTACTS"), asked);
    }

    /** The aggregation twins of GW's privacy dialogs, fed by GW's entry config. */
    @Test
    public void privacyTwinsShowGwAgreementAndPermissions() throws Exception {
        // These are set before initGame so the entry config that init reads already offers the
        // agreement and the permission list.
        support.gateway.agreement = true;
        support.gateway.power = true;
        // One row whose name is checked against the first child of the permissions container
        // below.
        support.gateway.powerConfig = new JSONArray().put(new JSONObject().put("name", "存储").put("desc", "保存游戏数据").put("icon", ""));
        initGame(activity);
        boolean[] confirmed = new boolean[1];
        PrivacyAgreementPromptDlg prompt = new PrivacyAgreementPromptDlg();
        prompt.setConfirmListener(() -> confirmed[0] = true);
        // The tag IntegratePrivacy is the one fragment() looks up later, and the one expected to
        // be gone at the end.
        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), prompt, "IntegratePrivacy");
        assertTrue(PrivacyAgreementPromptDlg.canShow(activity));
        View root = shown(fragment(activity, "IntegratePrivacy"));
        // The first link opens AgreementInfoDlg, whose spaced title and body are checked next.
        tapLink(view(root, "dyb_privacy_info"), 0);
        View info = shown(fragment(activity, "AgreementInfoDlg"));
        assertEquals("用 户 协 议", text(info, "dyb_agreement_info_title"));
        assertEquals("用户协议正文", text(info, "dyb_agreement_info_content"));
        click(info, "dyb_agreement_info_confirm");
        click(root, "dyb_privacy_confirm");
        PermissionsInfoDlg permissions = fragment(activity, "PermissionsInfoDlg");
        LinearLayout rows = (LinearLayout) view(shown(permissions), "dyb_permissions_container");
        assertEquals("存储", text(rows.getChildAt(0), "dyb_permissions_name"));
        // The confirm listener must not fire on the agreement alone; it waits for the permissions
        // dialog to be confirmed.
        assertFalse(confirmed[0]);
        click(shown(permissions), "dyb_permissions_confirm");
        // Runs the dismissal transactions so the removed fragments are really gone before the
        // checks.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(confirmed[0]);
        assertTrue(PrivacyStateUtil.isAgreePrivacy(activity));
        assertNull(fragment(activity, "IntegratePrivacy"));
    }

    /** The notification prompt is offered every 2 days until refused 3 times; confirm opens settings. */
    @Test
    public void notificationPromptRules() throws Exception {
        // Two rounds: the first refuses, the second confirms. In each round canShow is true once
        // and false right after, because the first call counts as a show inside the 2-day window.
        for (int i = 0; i < 2; i++) {
            assertTrue(NotificationPromptDlg.canShow(activity));
            assertFalse(NotificationPromptDlg.canShow(activity)); // within 2 days
            // Setting lastShowTime to 0 puts the last show far more than 2 days back so the dialog
            // can be shown again. commit writes synchronously, before the next step reads it.
            activity.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE).edit().putLong("lastShowTime", 0).commit();
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), new NotificationPromptDlg(), "Notify");
            // Round 0 taps refuse, adding one refusal. Round 1 taps confirm, which starts the
            // settings activity checked after the loop.
            click(shown(fragment(activity, "Notify")), i == 0 ? "dyb_notification_refuse" : "dyb_notification_confirm");
            activity.getFragmentManager().executePendingTransactions();
        }
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // After the loop lastShowTime is 0, so the 2-day rule would allow a show. Writing
        // refuseCount 3 reaches the limit directly, and only that makes canShow false.
        activity.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE).edit().putInt("refuseCount", 3).commit();
        assertFalse(NotificationPromptDlg.canShow(activity));
    }

    /** With no answer from GW for 30 s the game is held at InitializeTimeoutDialog. */
    @Test
    public void silentGatewayEndsInTheTimeoutDialog() throws Exception {
        // The socket is bound but never accepts. Connections wait in its backlog of 50 with no
        // reply, so the SDK's request hangs until its own timeout instead of being refused at
        // once.
        try (ServerSocket silent = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            HttpConstant.getInstance().setDybUrl("http://127.0.0.1:" + silent.getLocalPort());
            Game game = new Game();
            DYBSDK.init(activity, game);
            // Advancing the main looper's clock 31 s passes the 30 s limit by one second without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertTrue(ShadowDialog.getLatestDialog() instanceof InitializeTimeoutDialog);
            // Both must be false: the dialog cannot be cancelled and init never reported success.
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable() || game.has("initSuccess"));
            // Only looked up, not clicked.
            view(shown(), "dyb_initialize_timeout_dlg_confirm"); // its only way out ends the process
        }
    }

    /**
     * Serves /game.apk on a free loopback port. For 200 it sends body with its exact length. Any
     * other status sends -1 (no body) and writes an empty array, so body may be null then.
     */
    private HttpServer apkServer(int status, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            ex.sendResponseHeaders(status, status == 200 ? body.length : -1);
            ex.getResponseBody().write(status == 200 ? body : new byte[0]);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Runs the download service the update dialog started. */
    private void runUpdateService() {
        // Takes the service intent that the update click queued and checks it targets
        // UpdateApkIntentService; Robolectric does not run started services by itself.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateApkIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the whole download finishes
        // within this call.
        Robolectric.buildIntentService(UpdateApkIntentService.class, started).create().handleIntent();
        // Lets anything the service posted to the main thread reach the dialog before the caller's
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The version check needs logUrl, so with the empty config it sends nothing. The forced
     * update it would open: update -> download service -> file -> install intent via FileProvider.
     */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        initGame(activity);
        // Runs pending transactions so an update dialog committed during init would be present;
        // the empty list shows none was.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty()); // no update dialog
        // 300,000 bytes of value 7, a known payload that the saved file must match byte for byte.
        byte[] apk = new byte[300_000];
        Arrays.fill(apk, (byte) 7);
        HttpServer server = apkServer(200, apk);
        try {
            new CheckUpdate().showDownloadDlg(activity, "发现新版本，请更新", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            View root = shown(fragment(activity, ""));
            assertEquals("发现新版本，请更新", text(root, "dyb_update_tv_dlg_msg"));
            click(root, "dyb_update_btn_update");
            // Cancel turns INVISIBLE once update is tapped, keeping its place in the layout.
            assertEquals(View.INVISIBLE, view(root, "dyb_update_btn_cancel").getVisibility());
            runUpdateService();
            assertEquals("已下载：100%", text(root, "dyb_update_tv_progress"));
            assertEquals(View.VISIBLE, view(root, "dyb_update_btn_install").getVisibility());
            // The install intent is already started after the download, without a tap on the
            // install button.
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The content URI combines the FileProvider authority, the update path and
            // dyb_update.apk, the same file read from external files below.
            assertEquals("content://com.dorrivan.rhsdk.update.fileProvider/update/dyb_update.apk", install.getDataString());
            assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "dyb_update.apk").toPath()));
        } finally {
            server.stop(0);
        }
    }

    /** A failed download offers retry (a new update dialog) and the browser. */
    @Test
    public void failedDownloadOffersRetryAndBrowser() throws Exception {
        initGame(activity);
        // A null body is fine because apkServer writes no body for a non-200 status.
        HttpServer server = apkServer(404, null);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        try {
            new CheckUpdate().showDownloadDlg(activity, "", url);
            click(shown(fragment(activity, "")), "dyb_update_btn_update");
            runUpdateService();
            // After the failed run, the fragment under the update tag is the failure dialog.
            View fail = shown(fragment(activity, ""));
            click(fail, "dyb_update_fail_btn_browser");
            // The browser button opens the apk url exactly as it was given.
            assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
            click(fail, "dyb_update_fail_btn_retry");
            // Retry puts a new update dialog in its place, with its update button visible again.
            View again = shown(fragment(activity, ""));
            assertEquals(View.VISIBLE, view(again, "dyb_update_btn_update").getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /**
     * SDKDYB runs the emulator check only with logUrl, so the empty config skips it. What the
     * check would send, and the warning it shows on an emulator answer.
     */
    @Test
    public void emulatorWarningShowsTheDeviceInfo() throws Exception {
        initGame(activity);
        // No DeviceCheckToolDialog appears after init, because the check was skipped.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeviceCheckToolDialog);
        // getDeviceInfo is called directly and returns JSON text. hardware reads robolectric, the
        // value Robolectric's Build reports.
        JSONObject info = new JSONObject(new EmulatorChecker().getDeviceInfo(activity));
        assertEquals("robolectric", info.getString("hardware"));
        assertTrue(info.has("sensorNumber") && info.has("id1"));
        // The warning is built from the same info string, as the check would pass it on an
        // emulator answer.
        new DeviceCheckToolDialog(activity, info.toString()).show();
        assertTrue(text(shown(), "dyb_device_check_dlg_content").startsWith("检测到当前设备为模拟器"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }
}
