// Stand-in for the app's backend HTTP API: addresses (pub/get), slider captcha, SMS codes, login, password and pay password.
package stubserver;

import stubserver.Store.U;

final class AuthApi {
    /** Captcha image: 240 px wide, three stacked strips of STRIP px (background with hole / piece at x=0 / plain). */
    static final int W = 240, STRIP = 80, PIECE = 40, PIECE_Y = 20;
    /** The app sends tncode_r = slider / 1.260869565217391 and moves the piece by 0.8 × width × slider / 240. */
    static final double DIVISOR = 1.260869565217391;

    static int sliderFor(int x) { return (int) Math.max(0, Math.min(240, Math.round(x / 0.8))); }

    static void register(StubServer s) {
        Store st = s.store;

        s.pub("pub/get", r -> Store.m("mp", s.baseUrl(), "tranurl", s.baseUrl(), "citymp", s.baseUrl(), "marketin", s.baseUrl(), "sister", s.baseUrl()));

        s.prefix("pub/imgcode/imgkey/", r -> {
            String key = r.path.substring("pub/imgcode/imgkey/".length());
            int x = 50 + st.rnd.nextInt(131); // 50..180
            st.captcha.put(key, x);
            return new StubServer.Raw(200, "image/png", captchaImage(x, st.rnd.nextInt(360)));
        });

        s.pub("pub/sendsms", r -> {
            String phone = phone(r);
            String key = r.str("imgkey", "");
            Integer x = st.captcha.remove(key); // one try per image
            if (x == null) throw Req.fail("请先获取验证图片");
            String t = r.str("tncode_r");
            double got;
            try { got = Double.parseDouble(t); } catch (RuntimeException e) { throw Req.fail("请拖动滑块完成验证"); }
            if (Math.abs(got - x / 0.8 / DIVISOR) > 4) throw Req.fail("验证失败, 请重试");
            if ("reset".equals(r.str("type")) && st.byPhone(phone) == null) throw Req.fail("该手机号未注册");
            st.issueCode(phone);
            return Store.m();
        });

        s.pub("pub/login", r -> {
            String phone = phone(r);
            String grant = r.str("grantType", "");
            U u = st.byPhone(phone);
            if (grant.equals("pwd") || (!grant.equals("sms") && r.str("password") != null)) {
                String pw = r.need("password", "请输入密码");
                if (u == null || u.pwd.isEmpty() || !(pw.equals(u.pwd) || Store.md5(pw + Store.SALT).equals(u.pwd))) throw Req.fail("账号或密码错误");
            } else {
                st.useCode(phone, r.need("code", "请输入验证码"));
                if (u == null) u = st.newUser(phone, 0); // first login registers
            }
            String tok = Store.md5(phone + st.rnd.nextLong() + ":" + st.rnd.nextLong());
            st.tokens.put(tok, u.id);
            return tok;
        });

        s.pub("pub/setpwd", r -> {
            String phone = phone(r);
            U u = st.byPhone(phone);
            if (u == null) throw Req.fail("该手机号未注册");
            String pw = r.need("password", "请输入新密码");
            st.useCode(phone, r.need("code", "请输入验证码"));
            u.pwd = pw.matches("[0-9a-f]{32}") ? pw : Store.md5(pw + Store.SALT);
            return Store.m();
        });

        s.on("user/getupdcode", r -> { st.issueCode(r.me().phone); return Store.m(); });

        s.on("user/setpaypwd", r -> {
            U u = r.me();
            String pay = r.need("paypwd", "请输入支付密码");
            if (!pay.matches("\\d{6}")) throw Req.fail("支付密码须为6位数字");
            st.useCode(u.phone, r.need("code", "请输入验证码"));
            u.payPwd = pay;
            return Store.m();
        });
    }

    private static String phone(Req r) {
        String p = r.need("phone", "请输入手机号码");
        if (!p.matches("1\\d{10}")) throw Req.fail("手机号码格式不正确");
        return p;
    }

    /** Strip 0: background with a dark hole at x; strip 1: transparent with the piece at x=0; strip 2: the plain background. */
    static byte[] captchaImage(int x, int hue) {
        int h = STRIP * 3;
        int[] px = new int[W * h];
        for (int y = 0; y < STRIP; y++)
            for (int c = 0; c < W; c++) {
                int bg = background(c, y, hue);
                boolean inHole = c >= x && c < x + PIECE && y >= PIECE_Y && y < PIECE_Y + PIECE;
                boolean edge = inHole && (c == x || c == x + PIECE - 1 || y == PIECE_Y || y == PIECE_Y + PIECE - 1);
                px[y * W + c] = edge ? 0xffffffff : inHole ? darken(bg) : bg;
                px[(2 * STRIP + y) * W + c] = bg;
                boolean inPiece = c < PIECE && y >= PIECE_Y && y < PIECE_Y + PIECE;
                boolean pedge = inPiece && (c == 0 || c == PIECE - 1 || y == PIECE_Y || y == PIECE_Y + PIECE - 1);
                px[(STRIP + y) * W + c] = pedge ? 0xffffffff : inPiece ? background(c + x, y, hue) : 0;
            }
        return Store.png(W, h, px);
    }

    private static int background(int c, int y, int hue) {
        int r = (c * 255 / W + hue) % 256, g = (y * 3 + hue / 2) % 256, b = ((c / 16 + y / 16) % 2 == 0) ? 200 : 120;
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static int darken(int c) { return 0xff000000 | ((c >> 16 & 255) / 3) << 16 | ((c >> 8 & 255) / 3) << 8 | (c & 255) / 3; }
}
