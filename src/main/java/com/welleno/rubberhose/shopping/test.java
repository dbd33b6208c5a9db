package com.welleno.rubberhose.shopping;

/**
 * @description 测试类
 */

public class test {
}
