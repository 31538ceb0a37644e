// Stand-in for the SDK's game server (the gateway behind com.dorrivan.gamecenter.sdk.net.HttpConstant),
// which is not available here: a plain in-memory server on 127.0.0.1, a random free port.
// It speaks the client's scheme (net.Http): a form body, sign = MD5 of "k=v&..." + app key, answers
// {status, info, data}. It keeps what the client sends (accounts, tokens, SMS codes, orders, reports)
// and answers from it. It sends no SMS: each code it issues is printed to System.out and given by
// lastCode(phone, type). Orders stay unpaid until a test calls markPaid(orderId). The scan pay way (5)
// gets the address of a PNG that it draws (zxing): the QR code of that order's pay page.
// Point the SDK at it with HttpConstant.getInstance().setDybUrl(gateway.url()).
package com.dorrivan.stub.gateway;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tendinsv.OneKeyLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class StubGateway {

    // ---- entry config (doEnter), settable by tests ----
    public int quickLogin = 0;          // 1 one-key login, 2 WeChat login
    public String oauthAppId = "";
    public String oneKeyLoginAppId = "";
    public boolean agreement = false;   // privacy prompt before login
    public boolean power = false;       // permission explanation after the privacy prompt
    public JSONArray powerConfig = new JSONArray();   // [{name, desc, icon}]
    public int bindConfig = 0;          // bind phone after login: 0 no, 1 required, 2 skippable
    public String serviceUrl = "";
    // ---- init switches (doInit) ----
    public boolean floatWindow = true;
    public JSONArray floatMenu = new JSONArray().put("1").put("1").put("0");   // w_cfg: account, service, game; null leaves it out
    // ---- other answers ----
    public boolean payOpen = true;
    public JSONArray coupons = new JSONArray();       // [{coupon_id, coupon_type, money, discount_ratio, valid_end_time, status, condition_info, disable_tip}]
    public JSONObject discountInfo;                   // {discount_ratio, discount_amount (fen)}, or none
    public JSONArray activityList = new JSONArray();  // [{title, content, ctype}]
    public boolean vipInvitation = false;
    public List<String> announcements = new ArrayList<>();
    public String userCenterUrl = "";
    public boolean haveUnread = false;
    public String adBbs = "";
    /** every doSubmitData the client sent, in order */
    public final List<Map<String, String>> reports = new ArrayList<>();

    private final String appKey;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();     // by name
    private final Map<String, String> oauthAccounts = new HashMap<>();       // "type:code" -> name
    private final Map<String, String> codes = new HashMap<>();               // "phone#type" -> code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> closedGuides = new HashSet<>();                // "userId#guideId"
    private final Set<Long> closedInvitations = new HashSet<>();
    private HttpServer server;
    private long nextId = 100001;
    private String lastOrderId;

    private static class Account {
        long id;
        String name, pwd, mobile = "", accountToken = "", verifyToken = "";
    }

    private static class Order {
        int money;
        String gameOrderId;
        boolean paid;
    }

    /** Thrown by a handler to answer status 0 with this info text. */
    private static class Refused extends Exception {
        Refused(String info) {
            super(info);
        }
    }

    public StubGateway(String appKey) {
        this.appKey = appKey;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String lastCode(String phone, int smsType) {
        return codes.get(phone + "#" + smsType);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** An existing account, as if registered earlier. */
    public synchronized void addAccount(String name, String pwd, String mobile) {
        Account a = newAccount(name, pwd);
        a.mobile = mobile == null ? "" : mobile;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String answer;
        byte[] png = null;
        try {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> p = parseForm("POST".equals(ex.getRequestMethod()) ? readBody(ex.getRequestBody()) : query);
            switch (path) {
                case "/v1/doIp.php":
                    answer = new JSONObject().put("status", 1).put("ip", ex.getRemoteAddress().getAddress().getHostAddress()).toString();
                    break;
                case "/v1/doServerTime.php":
                    answer = new JSONObject().put("status", 1).put("time", System.currentTimeMillis() / 1000).toString();
                    break;
                case "/pay":
                    answer = "<html><body>订单 " + p.get("order_id") + " 待支付</body></html>";
                    break;
                case "/qr":
                    png = qrPng(url() + "/pay?order_id=" + p.get("order_id"));
                    answer = "PNG, " + png.length + " bytes";
                    break;
                default:
                    checkSign(p);
                    answer = ok(answer(path, p));
            }
        } catch (Refused r) {
            answer = fail(r.getMessage());
        } catch (Exception e) {
            answer = fail(e.toString());
        }
        System.out.println("[StubGateway] " + path + " -> " + answer);
        byte[] bytes = png != null ? png : answer.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object answer(String path, Map<String, String> p) throws Refused, JSONException {
        switch (path) {
            case "/v1/doEnter.php":
                return entryConfig();
            case "/v1/doInit.php":
                return new JSONObject().put("open_verify_code", 0).put("w", floatWindow ? 1 : 0)
                        .put("d", 0).put("a", 0).put("w_cfg", floatMenu);
            case "/config_infos.php":
                return new JSONObject().put("ad_bbs", adBbs).put("ad_img", "").put("ad_link", "");
            case "/v1/doReg.php":
                return register(p);
            case "/v1/doLogin.php": {
                Account a = accounts.get(p.get("uname"));
                if (a == null) {
                    throw new Refused("账号不存在");
                }
                if (!a.pwd.equals(p.get("pwd"))) {
                    throw new Refused("账号或密码错误");
                }
                return login(a, false);
            }
            case "/v1/doAutoLogin.php": {
                Account a = accounts.get(p.get("uname"));
                if (a == null || a.verifyToken.isEmpty() || !a.verifyToken.equals(p.get("verify_token"))) {
                    throw new Refused("登录已失效，请重新登录");
                }
                return login(a, false);
            }
            case "/v1/doVerifyLogin.php": {
                useCode(p.get("mobile_phone"), 2, p.get("verify_code"));
                return phoneAccount(p.get("mobile_phone"));
            }
            case "/v1/doOneLogin.php": {
                String phone = OneKeyLoginManager.getPhoneNumberByToken(p.get("ticket"));
                if (phone == null) {
                    throw new Refused("一键登录失败，请使用其他方式登录");
                }
                return phoneAccount(phone);
            }
            case "/v1/doOauthLogin.php":
            case "/v1/doOauthMappingLogin.php": {
                String identity = p.get("oauth_type") + ":" + p.get("code");
                Account a = accounts.get(oauthAccounts.get(identity));
                boolean created = a == null;
                if (created) {
                    a = newAccount(generatedName(), randomText(8));
                    oauthAccounts.put(identity, a.name);
                }
                return login(a, created);
            }
            case "/v1/doOauth.php": {
                Account a = auth(p);
                String identity = p.get("oauth_type") + ":" + p.get("code");
                String owner = oauthAccounts.get(identity);
                if (owner != null && !owner.equals(a.name)) {
                    throw new Refused("该第三方账号已绑定其他账号");
                }
                oauthAccounts.put(identity, a.name);
                return new JSONObject().put("oauth_type", p.get("oauth_type")).put("bind", 1);
            }
            case "/v1/doSms.php":
                sendSms(p.get("mobile_phone"), Integer.parseInt(p.get("sms_type")));
                return new JSONObject();
            case "/v1/doFindPwd.php": {
                String phone = p.get("mobile");
                useCode(phone, 4, p.get("verify_code"));
                // uname is the phone number itself when the player gave no account name.
                Account a = accounts.containsKey(p.get("uname")) ? accounts.get(p.get("uname")) : byMobile(phone);
                if (a == null || !phone.equals(a.mobile)) {
                    throw new Refused("账号与手机号不匹配");
                }
                a.pwd = p.get("pwd");
                a.verifyToken = "";
                a.accountToken = "";
                return new JSONObject();
            }
            case "/v1/doBindPhone.php": {
                Account a = auth(p);
                String phone = p.get("mobile");
                useCode(phone, 3, p.get("verify_code"));
                if (byMobile(phone) != null) {
                    throw new Refused("该手机号已绑定其他账号");
                }
                a.mobile = phone;
                return new JSONObject();
            }
            case "/v1/doSubmitData.php":
                reports.add(p);
                return new JSONObject();
            case "/v2/doCheckPay.php":
                auth(p);
                return new JSONObject().put("pay_status", payOpen ? 1 : 0).put("pay_way_list", new JSONArray()
                                .put(payWay(1, "1", "微信支付")).put(payWay(2, "2", "支付宝")).put(payWay(5, "5", "微信扫码支付")))
                        .put("coupon_status", coupons.length() > 0 ? 1 : 0).put("coupons", coupons).put("panel_show", 1)
                        .put("discount_info", discountInfo);
            case "/v2/doUnifiedOrder.php": {
                auth(p);
                Order order = new Order();
                order.money = Integer.parseInt(p.get("order_rmb"));
                order.gameOrderId = p.get("game_order_id");
                lastOrderId = "D" + System.currentTimeMillis() + orders.size();
                orders.put(lastOrderId, order);
                System.out.println("[StubGateway] order " + lastOrderId + " " + order.money + " fen, game order " + order.gameOrderId);
                String page = "5".equals(p.get("pay_way")) ? "/qr" : "/pay";
                return new JSONObject().put("order_id", lastOrderId).put("pay_url", url() + page + "?order_id=" + lastOrderId).put("expire", 900);
            }
            case "/v1/doQueryPay.php": {
                Order order = orders.get(p.get("order_id"));
                if (order == null) {
                    throw new Refused("订单不存在");
                }
                if (!order.paid) {
                    throw new Refused("订单未支付");
                }
                return new JSONObject();
            }
            case "/v1/doActivityGuide.php": {
                Account a = auth(p);
                boolean closed = closedGuides.contains(a.id + "#1");
                return new JSONObject().put("guide_id", "1").put("activity_list", closed ? new JSONArray() : activityList);
            }
            case "/v1/doActivityGuideClose.php":
                closedGuides.add(auth(p).id + "#" + p.get("guide_id"));
                return new JSONObject();
            case "/v1/doInvitation.php":
                return new JSONObject().put("show", vipInvitation && !closedInvitations.contains(auth(p).id) ? 1 : 0);
            case "/v1/doInvitationClose.php":
                closedInvitations.add(auth(p).id);
                return new JSONObject();
            case "/v1/doAnnouncement.php":
                auth(p);
                return new JSONObject().put("notices", new JSONArray(announcements));
            case "/v1/doFloatingWindow.php":
                auth(p);
                return new JSONObject().put("url", userCenterUrl).put("icon_url", "").put("oauth_type", "wechat")
                        .put("oauth_app_id", oauthAppId).put("have_unread", haveUnread ? 1 : 0);
            default:
                throw new Refused("unknown endpoint " + path);
        }
    }

    private JSONObject entryConfig() throws JSONException {
        return new JSONObject()
                .put("login_config", new JSONObject().put("quick_login", quickLogin).put("account_login", 1).put("phone_login", 1))
                .put("package_config", new JSONObject().put("oauth_app_id", oauthAppId).put("oauth_type", "wechat"))
                .put("one_key_login_app_id", oneKeyLoginAppId)
                .put("agreement", agreement ? 1 : 0)
                .put("agreement_config", new JSONObject().put("agreement_content", "用户协议正文").put("privacy_content", "隐私政策正文"))
                .put("dialog_agreement", 1)   // the agreement box in the login dialog, unticked
                .put("power", power ? 1 : 0)
                .put("power_config", powerConfig)
                .put("bind_config", bindConfig)
                .put("service_url", serviceUrl);
    }

    /** reg_type 1 custom, 2 phone (code of SMS type 1), 3 guest (generated name and password) */
    private JSONObject register(Map<String, String> p) throws Refused, JSONException {
        int type = Integer.parseInt(p.get("reg_type"));
        Account a;
        if (type == 3) {
            a = newAccount(generatedName(), randomText(8));
        } else {
            String name = p.get("uname");
            if (accounts.containsKey(name)) {
                throw new Refused("该账号已存在");
            }
            if (type == 2) {
                useCode(name, 1, p.get("verify_code"));
                if (byMobile(name) != null) {
                    throw new Refused("该手机号已注册");
                }
            }
            a = newAccount(name, p.get("pwd"));
            if (type == 2) {
                a.mobile = name;
            }
        }
        // The client logs in with the name and password it gets back.
        return user(a, true).put("pwd", a.pwd);
    }

    private void sendSms(String phone, int type) throws Refused {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused("手机号格式错误");
        }
        if (type == 1 && byMobile(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        if (type == 3 && byMobile(phone) != null) {
            throw new Refused("该手机号已绑定其他账号");
        }
        if (type == 4 && byMobile(phone) == null) {
            throw new Refused("该手机号未绑定账号");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "#" + type, code);
        System.out.println("[StubGateway] SMS code for " + phone + " (type " + type + "): " + code);
    }

    private void useCode(String phone, int type, String code) throws Refused {
        String key = phone + "#" + type;
        if (code == null || !code.equals(codes.get(key))) {
            throw new Refused("验证码错误");
        }
        codes.remove(key);
    }

    /** The account of a phone number, created (registered) on its first login. */
    private JSONObject phoneAccount(String phone) throws JSONException {
        Account a = byMobile(phone);
        boolean created = a == null;
        if (created) {
            a = newAccount(phone, randomText(8));
            a.mobile = phone;
        }
        return login(a, created);
    }

    private JSONObject login(Account a, boolean registered) throws JSONException {
        a.accountToken = randomText(32);
        a.verifyToken = randomText(32);
        return user(a, registered);
    }

    private JSONObject user(Account a, boolean registered) throws JSONException {
        return new JSONObject().put("user_id", a.id).put("id", a.id).put("uname", a.name)
                .put("account_token", a.accountToken).put("verify_token", a.verifyToken).put("mobile", a.mobile)
                .put("is_register", registered ? 1 : 0).put("is_new_login", registered ? 1 : 0);
    }

    /** The logged-in account a request names by user_id and account_token. */
    private Account auth(Map<String, String> p) throws Refused {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.id).equals(p.get("user_id")) && !a.accountToken.isEmpty()
                    && a.accountToken.equals(p.get("account_token"))) {
                return a;
            }
        }
        throw new Refused("登录已失效，请重新登录");
    }

    private Account newAccount(String name, String pwd) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.pwd = pwd;
        accounts.put(name, a);
        return a;
    }

    private Account byMobile(String phone) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private String generatedName() {
        String name;
        do {
            name = "dyb" + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The QR code of text as a black on white PNG, 300 px square. */
    private static byte[] qrPng(String text) throws WriterException, IOException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JSONObject payWay(int id, String way, String name) throws JSONException {
        return new JSONObject().put("pay_way_id", id).put("pay_way", way).put("name", name).put("tag", "").put("icon", "");
    }

    /**
     * A request signs the entries before its sign in the order sent (requests built in insertion
     * order add unsigned fields after sign), or all its other entries (requests built in key order,
     * where sign is sorted in among them).
     */
    private void checkSign(Map<String, String> p) throws Refused {
        StringBuilder before = new StringBuilder();
        StringBuilder all = new StringBuilder();
        boolean seen = false;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equals("sign")) {
                seen = true;
                continue;
            }
            String kv = e.getKey() + "=" + e.getValue() + "&";
            all.append(kv);
            if (!seen) {
                before.append(kv);
            }
        }
        String sign = p.get("sign");
        if (sign == null || !(sign.equals(md5(before + appKey)) || sign.equals(md5(all + appKey)))) {
            throw new Refused("签名错误");
        }
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("status", 1).put("info", "").put("data", data).toString();
    }

    private static String fail(String info) {
        try {
            return new JSONObject().put("status", 0).put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
