/*
 * Reads the asset msxkey.txt in one read, into a buffer sized by available(), and decodes it with
 * the platform charset. KeyUtil.decryptByXor then turns it into the key using a fixed key string.
 * An IOException is printed and an empty result is returned.
 */
package com.torderix.keymodule;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class KeyManager {


    public static String getPublicKey(Context mContext){
        String result="";

        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream inputStream = assetManager.open("msxkey.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            //此处对buffer进行解码
            String resultStr = new String(buffer);
            result=KeyUtil.decryptByXor(resultStr, "YOUR_XOR_KEY");
        } catch (IOException e) {
            e.printStackTrace();
        }


        return result;
    }


}
