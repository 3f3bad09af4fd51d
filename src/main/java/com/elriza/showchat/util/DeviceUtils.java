/*
 * Maps the device to a short brand code by uppercase substring checks on the manufacturer and
 * model joined with a space. The checks run in a fixed order and the first match wins; with no
 * match the uppercased model is returned, so "ABC" with model "x1" gives "X1".
 */
package com.elriza.showchat.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * 获取手机品牌代码
     * @return 手机品牌代码
     */
    public String getPhoneBrandCode(){

        String brandCode = Build.MODEL.toUpperCase();
        // 多数机型名不含品牌，品牌从厂商名和机型名一起找；都找不到时仍返回机型名
        String device = Build.MANUFACTURER.toUpperCase() + " " + brandCode;

        if(device.contains("MI")){
            brandCode = "XM";
        }else if(device.contains("HUAWEI")){
            brandCode = "HW";
        }else if(device.contains("SCH")){
            brandCode = "SX";
        }else if(device.contains("MOTO")){
            brandCode = "MOTO";
        }else if(device.contains("HTC")){
            brandCode = "HTC";
        }else if(device.contains("MX")){
            brandCode = "MX";
        }

        return brandCode;
    }
}
