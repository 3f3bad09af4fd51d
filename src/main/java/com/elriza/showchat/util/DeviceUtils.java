package com.elriza.showchat.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * 获取手机品牌代码
     * @return 手机品牌代码
     */
    public String getPhoneBrandCode(){

        String brandCode = Build.MODEL.toUpperCase();

        if(brandCode.contains("MI")){
            brandCode = "XM";
        }else if(brandCode.contains("HUAWEI")){
            brandCode = "HW";
        }else if(brandCode.contains("SCH")){
            brandCode = "SX";
        }else if(brandCode.contains("MOTO")){
            brandCode = "MOTO";
        }else if(brandCode.contains("HTC")){
            brandCode = "HTC";
        }else if(brandCode.contains("MX")){
            brandCode = "MX";
        }

        return brandCode;
    }
}
