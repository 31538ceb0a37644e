/*
 * Loads the encrypted developer_config.properties asset into an SDKConfigData.
 */
package com.soldanex.tool.utils;

import android.content.Context;

import com.soldanex.tool.SDKConfigData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Utils {

	/**
	 * Each asset line is decrypted on its own and rejoined with newlines, then encoded as UTF-8
	 * for Properties.load, which getValue decodes back; any exception is swallowed, so a missing
	 * or unreadable asset yields whatever was loaded, possibly nothing.
	 */
	public SDKConfigData getSDKConfigData(Context context) {
		Properties pro = new Properties();
		try {
			java.io.InputStream inputStream = context.getAssets().open("developer_config.properties");
			InputStreamReader inputReader = new InputStreamReader(inputStream);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += (Encrypt.decrypt(line) + "\n");
			}
			bufReader.close();
			InputStream is = new ByteArrayInputStream(Result.getBytes("utf-8"));
			pro.load(is);
		} catch (Exception e1) {
		}
		return new SDKConfigData(pro);
	}
}
