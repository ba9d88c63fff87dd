// Stand-in for the host's protocol service (pay max type 0xc2d, auto-renewal max type 8802): it
// decodes each framed request, answers from its own per-user state and hands the framed reply back
// through ProtosMapper.onReceive. A sign stays unpaid until a test calls paySign. Joined to the pay
// gateway stand-in, it reports the Y-coin balance that the gateway keeps (one account system).
package com.yy.stubs;

import com.garvato.core.ent.IEntChannel;
import com.garvato.core.ent.ProtosMapper;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint8;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EntServiceStandIn implements IEntChannel {
    private static final long PAY = 0xc2d, TLOVE = 8802;
    public static final String SIGN_URL = "https://sign.example/autorenewal";

    /** Per user: money rows keyed 1 type, 2 amount, 3 start date, 4 end date, 5 status. */
    private final Map<Long, List<Map<Uint32, String>>> money = new HashMap<>();
    private final Map<Long, String> iapTips = new HashMap<>();
    private final Map<Long, Integer> signedNum = new HashMap<>();
    private final Map<Long, String> signableAnchors = new HashMap<>(); // anchor id -> nick
    private final Set<String> signed = new HashSet<>();                 // "uid/anchor" paid signs
    private final Map<Long, Long> pending = new HashMap<>();            // uid -> anchor awaiting payment
    private final Set<Long> failing = new HashSet<>();
    private PayGatewayServer accounts;

    public synchronized void addMoney(long uid, int type, long amount, String start, String end, int status) {
        money.computeIfAbsent(uid, k -> new ArrayList<>()).add(row(type, amount, start, end, status));
    }

    /** From now on the type-29 row reports the user's Y-coin balance at this gateway, in hundredths. */
    public synchronized void joinAccounts(PayGatewayServer gateway) {
        accounts = gateway;
    }

    /** Red diamonds are money rows of type 9. */
    public void addRedDiamond(long uid, long amount) {
        addMoney(uid, 9, amount, "", "", 0);
    }

    public synchronized void setIapTips(long uid, String text) {
        iapTips.put(uid, text);
    }

    public synchronized void setSignedAnchorNum(long uid, int n) {
        signedNum.put(uid, n);
    }

    public synchronized void addSignableAnchor(long anchorId, String nick) {
        signableAnchors.put(anchorId, nick);
    }

    /** From now on every query of this user is answered with result 1. */
    public synchronized void failQueries(long uid) {
        failing.add(uid);
    }

    /** The payment app's confirmation of the user's pending sign; false when none is pending for that anchor. */
    public synchronized boolean paySign(long uid, long anchorId) {
        Long anchor = pending.get(uid);
        if (anchor == null || anchor != anchorId) {
            return false;
        }
        pending.remove(uid);
        boolean isNew = signed.add(uid + "/" + anchorId);
        if (isNew) {
            signedNum.merge(uid, 1, Integer::sum);
        }
        String nick = signableAnchors.get(anchorId);
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("anchorid", String.valueOf(anchorId));
        fileMap.put("nick", Base64.getEncoder().encodeToString(nick.getBytes(StandardCharsets.UTF_8)));
        fileMap.put("op", isNew ? "0" : "1");
        notice(0, fileMap, new HashMap<>());
        if (isNew) {
            Pack p = frame(TLOVE, 50);
            p.push(new Uint32(anchorId));
            p.push("用户" + uid + "加入了" + nick + "的珍爱团");
            MarshalContainer.marshalMapStringString(p, new HashMap<>());
            ProtosMapper.onReceive(p.toBytes());
        }
        return true;
    }

    @Override
    public synchronized void send(byte[] packet) {
        Unpack in = new Unpack(packet);
        long max = in.popUint32().longValue();
        long min = in.popUint32().longValue();
        if (max == PAY && min == 1) {
            redDiamond(in);
        } else if (max == PAY && min == 5) {
            queryMoney(in);
        } else if (max == TLOVE && min == 47) {
            signedAnchorNum(in);
        } else if (max == TLOVE && min == 43) {
            autoRenewal(in);
        }
    }

    private void redDiamond(Unpack in) {
        long uid = in.popUint32().longValue();
        Uint8 accountType = in.popUint8();
        String appData = in.popString();
        boolean fail = failing.contains(uid);
        List<Map<Uint32, String>> rows = new ArrayList<>();
        if (!fail) {
            long red = 0;
            List<Map<Uint32, String>> activity = new ArrayList<>();
            for (Map<Uint32, String> row : money.getOrDefault(uid, new ArrayList<>())) {
                String type = row.get(new Uint32(1));
                if (type.equals("9")) {
                    red += Long.parseLong(row.get(new Uint32(2)));
                } else if (type.equals("7")) {
                    activity.add(row);
                }
            }
            Map<Uint32, String> total = new HashMap<>();
            total.put(new Uint32(1), "9");
            total.put(new Uint32(2), String.valueOf(red));
            rows.add(total);
            rows.addAll(activity);
        }
        Pack p = frame(PAY, 2);
        p.push(new Uint32(fail ? 1 : 0));
        p.push(new Uint32(uid));
        p.push(accountType);
        p.push(appData);
        MarshalContainer.marshalColMapUint32String(p, rows);
        ProtosMapper.onReceive(p.toBytes());
    }

    private void queryMoney(Unpack in) {
        long uid = in.popUint32().longValue();
        Uint8 accountType = in.popUint8();
        List<Uint32> types = new ArrayList<>();
        UnmarshalContainer.unmarshalColUint32(in, types);
        String appData = in.popString();
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(in, extend);
        boolean fail = failing.contains(uid);
        List<Map<Uint32, String>> rows = new ArrayList<>();
        if (!fail) {
            // The account's Y-coin balance row (type 29) always comes along with the asked types.
            for (Map<Uint32, String> row : money.getOrDefault(uid, new ArrayList<>())) {
                Uint32 type = new Uint32(Long.parseLong(row.get(new Uint32(1))));
                if (types.contains(type) || type.equals(new Uint32(29))) {
                    rows.add(row);
                }
            }
            if (accounts != null) { // the last type-29 row is the one the client keeps
                rows.add(row(29, Math.round(accounts.balance(uid) * 100), "", "", 0));
            }
            extend.put("SYSTIME", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            if (iapTips.containsKey(uid)) {
                extend.put("iaptips", iapTips.get(uid));
            }
        }
        Pack p = frame(PAY, 6);
        p.push(new Uint32(fail ? 1 : 0));
        p.push(new Uint32(uid));
        p.push(accountType);
        MarshalContainer.marshalColUint32(p, types);
        p.push(appData);
        MarshalContainer.marshalMapStringString(p, extend);
        MarshalContainer.marshalColMapUint32String(p, rows);
        ProtosMapper.onReceive(p.toBytes());
    }

    private void signedAnchorNum(Unpack in) {
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(in, extend);
        long uid = uid(extend, extend);
        boolean fail = failing.contains(uid);
        Map<String, String> num = new HashMap<>();
        if (!fail) {
            num.put("1", String.valueOf(signedNum.getOrDefault(uid, 0))); // vendor 1: the only renewal way held
        }
        Pack p = frame(TLOVE, 48);
        p.push(new Uint32(fail ? 1 : 0));
        MarshalContainer.marshalMapStringString(p, num);
        MarshalContainer.marshalMapStringString(p, extend);
        ProtosMapper.onReceive(p.toBytes());
    }

    private void autoRenewal(Unpack in) {
        in.popUint32(); // type: 1 opens
        Map<String, String> fileMap = new HashMap<>();
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(in, fileMap);
        UnmarshalContainer.unmarshalMapStringString(in, extend);
        long uid = uid(fileMap, extend);
        boolean fail = failing.contains(uid);
        long anchor = parseLong(fileMap.get("anchorid"));
        int code = anchor == uid ? 107002 : !signableAnchors.containsKey(anchor) ? 107001
                : pending.containsKey(uid) ? 107004 : 0;
        Map<String, String> reply = new HashMap<>();
        if (!fail) {
            // statecode: 1 authorising (this request or the one pending), 2 refused
            reply.put("statecode", code == 0 || code == 107004 ? "1" : "2");
            if (code == 0) {
                pending.put(uid, anchor);
                reply.put("signUrl", SIGN_URL + "?uid=" + uid + "&anchorid=" + anchor + "&level=" + fileMap.get("level"));
            }
        }
        Pack p = frame(TLOVE, 44);
        p.push(new Uint32(fail ? 1 : 0));
        p.push(fail ? "查询失败" : "");
        MarshalContainer.marshalMapStringString(p, reply);
        MarshalContainer.marshalMapStringString(p, extend);
        ProtosMapper.onReceive(p.toBytes());
        if (!fail && code != 0) {
            Map<String, String> noticeMap = new HashMap<>();
            noticeMap.put("anchorid", String.valueOf(anchor));
            notice(code, noticeMap, extend);
        }
    }

    private void notice(int code, Map<String, String> fileMap, Map<String, String> extend) {
        Pack p = frame(TLOVE, 45);
        p.push(new Uint32(code));
        MarshalContainer.marshalMapStringString(p, fileMap);
        MarshalContainer.marshalMapStringString(p, extend);
        ProtosMapper.onReceive(p.toBytes());
    }

    private static Map<Uint32, String> row(int type, long amount, String start, String end, int status) {
        Map<Uint32, String> row = new HashMap<>();
        row.put(new Uint32(1), String.valueOf(type));
        row.put(new Uint32(2), String.valueOf(amount));
        row.put(new Uint32(3), start);
        row.put(new Uint32(4), end);
        row.put(new Uint32(5), String.valueOf(status));
        return row;
    }

    private static Pack frame(long max, long min) {
        Pack p = new Pack();
        p.push(new Uint32(max));
        p.push(new Uint32(min));
        return p;
    }

    /** The requester: the uid a request carries in its maps, else the signed-in user. */
    private static long uid(Map<String, String> fileMap, Map<String, String> extend) {
        String s = fileMap.containsKey("uid") ? fileMap.get("uid") : extend.get("uid");
        return s != null ? parseLong(s) : LoginUtil.getUid();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
