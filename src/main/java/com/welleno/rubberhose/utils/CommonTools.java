/*
 * Random-integer helper backed by one shared Random.
 */
package com.welleno.rubberhose.utils;

import java.util.Random;

/**
 * @description 通用工具
 */

public class CommonTools {
    private static final Random random = new Random();

    /**
     * 返回 [min, max) 之间的随机整数
     */
    public static int getRandomInt(int max, int min) {
        // max is exclusive and must exceed min, or nextInt throws; (10, 3) gives 3 to 9.
        return min + random.nextInt(max - min);
    }
}
