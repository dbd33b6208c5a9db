/*
 * Turns an amount string into the uppercase Chinese money form in three steps that must run in
 * order. roundString fixes the amount to two decimals. splitNum writes every digit with its place
 * unit, its section marker and 角/分, even when they are zero. cleanZero then collapses runs of
 * zeros, drops empty units, and chooses between ending with 分 or 整.
 */
package com.welleno.rubberhose.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @description 金额转人民币大写，例如 "1002.5" 得到 "壹仟零贰元伍角整"。
 * 用法：cleanZero(splitNum(roundString(getNum())))；金额不是数字或整数部分超过 12 位时得到 ""
 */

public class Trans2RMB {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    private final String num;

    public Trans2RMB(String num) {
        this.num = num;
    }

    /**
     * 构造时给出的金额，去掉首尾空格；是 null 时为 ""
     */
    public String getNum() {
        return num == null ? "" : num.trim();
    }

    /**
     * 四舍五入到分，得到两位小数的字符串，例如 "1002.5" 得到 "1002.50"；不是数字时得到 ""
     */
    public String roundString(String s) {
        try {
            // toPlainString avoids exponent output, so "1e3" becomes "1000.00"; HALF_UP turns
            // "0.005" into "0.01".
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 逐位写出大写与单位，零位也写出，例如 "1002.50" 得到 "壹仟零佰零拾贰元伍角零分"；由 cleanZero 整理
     */
    public String splitNum(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        String sign = "";
        if (s.startsWith("-")) {
            sign = "负";
            s = s.substring(1);
        }
        int dot = s.indexOf('.');
        String intPart = dot < 0 ? s : s.substring(0, dot);
        // Pads the fraction, so "5" becomes "50"; this covers input that did not pass through
        // roundString.
        String decPart = dot < 0 ? "00" : (s.substring(dot + 1) + "00").substring(0, 2);
        // Strips leading zeros but keeps one digit, so "0.50" keeps "0" as its integer part.
        intPart = intPart.replaceFirst("^0+(?=\\d)", "");
        // SECTIONS ends at 亿, which covers at most 12 integer digits.
        if (intPart.length() > 12) {
            return "";
        }
        StringBuilder sb = new StringBuilder(sign);
        for (int i = 0; i < intPart.length(); i++) {
            int pos = intPart.length() - 1 - i;
            // pos counts places from the right. pos % 4 picks 拾/佰/仟, and every fourth place adds 万
            // or 亿.
            sb.append(DIGITS[intPart.charAt(i) - '0']).append(UNITS[pos % 4]);
            if (pos % 4 == 0) {
                sb.append(SECTIONS[pos / 4]);
            }
        }
        sb.append("元");
        sb.append(DIGITS[decPart.charAt(0) - '0']).append("角");
        sb.append(DIGITS[decPart.charAt(1) - '0']).append("分");
        return sb.toString();
    }

    /**
     * 去掉多余的零并在没有分时补"整"，例如 "壹仟零佰零拾贰元伍角零分" 得到 "壹仟零贰元伍角整"
     */
    public String cleanZero(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        String sign = "";
        if (s.startsWith("负")) {
            sign = "负";
            s = s.substring(1);
        }
        // Input must come from splitNum: without 元, indexOf returns -1 and substring throws.
        String intPart = s.substring(0, s.indexOf('元'));
        String decPart = s.substring(s.indexOf('元') + 1);
        // The order of these steps matters. "100000000" arrives as 壹亿零仟零佰零拾零万零仟零佰零拾零 and becomes
        // 壹亿零万零, then 壹亿万零, then 壹亿零; the trailing 零 is then cut, leaving 壹亿.
        intPart = intPart.replaceAll("零[拾佰仟]", "零")
                .replaceAll("零+", "零")
                .replace("零亿", "亿")
                .replace("零万", "万")
                .replace("亿万", "亿");
        if (intPart.endsWith("零")) {
            intPart = intPart.substring(0, intPart.length() - 1);
        }
        // An integer part of 0 ends up empty here, so "0.50" gives 伍角整 and "0.05" gives 伍分 with no
        // leading 零.
        boolean noYuan = intPart.length() == 0;
        String jiao = decPart.substring(0, 2);
        String fen = decPart.substring(2, 4);
        StringBuilder sb = new StringBuilder(sign);
        if (!noYuan) {
            sb.append(intPart).append("元");
        }
        if (fen.equals("零分")) {
            if (!jiao.equals("零角")) {
                sb.append(jiao);
            }
            if (sb.length() == sign.length()) {
                // Only 0.00 reaches this line, giving 零元整.
                sb.append("零元");
            }
            sb.append("整");
        } else {
            if (!jiao.equals("零角")) {
                sb.append(jiao);
            } else if (!noYuan) {
                sb.append("零");
            }
            sb.append(fen);
        }
        return sb.toString();
    }
}
