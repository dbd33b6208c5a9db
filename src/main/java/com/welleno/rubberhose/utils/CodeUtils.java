package com.welleno.rubberhose.utils;

import com.welleno.rubberhose.application.MyApplication;

import org.jetbrains.anko.ToastsKt;

/**
 * @description 二维码数据处理的工具类
 */

public class CodeUtils {
    /**
     * 返回二维码的类型
     * 内容含有"="时取其后的部分，无法识别时返回-1
     */
    public static Integer getCodeType(String[] result){
        Integer qrCodeType=-1;
        try {
            String tStr = result[0];
            if (tStr.contains("=")) {
                tStr = tStr.split("=")[1];
            }
            qrCodeType=Integer.valueOf(tStr);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
        }
        return qrCodeType;
    }
}
