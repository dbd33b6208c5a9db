// Stand-in for the Easemob chat SDK (com.easemob.util.HanziToPinyin): one token per character. Latin
// characters are their own target; a common Chinese character (GB2312 level 1, whose code order
// follows pinyin) gets the lower-case initial of its pinyin as target; anything else is its own target.
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {

    /** First GB2312 area/position code of each initial below; the last value ends level 1. */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final HanziToPinyin instance = new HanziToPinyin();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            String c = input.substring(i, i + 1);
            if (c.charAt(0) < 0x80) {
                tokens.add(new Token(Token.LATIN, c, c));
                continue;
            }
            String initial = initialOf(c);
            tokens.add(initial == null ? new Token(Token.UNKNOWN, c, c) : new Token(Token.PINYIN, c, initial));
        }
        return tokens;
    }

    private static String initialOf(String c) {
        byte[] b = c.getBytes(Charset.forName("GB2312"));
        if (b.length != 2) {
            return null;
        }
        int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
        for (int i = 0; i < INITIALS.length(); i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return INITIALS.substring(i, i + 1);
            }
        }
        return null;
    }
}
