/*
 * Reversible scrambling used for config lines: each byte becomes three bytes, and the third
 * records the random offset applied to the other two.
 */
package com.soldanex.tool.utils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Encrypt {

	public static String encrypt(String oldStr) {
		String newStr = "";
		Random  random=new Random();
		try {
			byte[] plainText = oldStr.getBytes("");
			byte[] newText = new byte[plainText.length*3];
			int temp = 0;
			for (int i = 0; i < plainText.length; i++) {
				byte c1, c2, c3 = 0;
				byte b1 = plainText[i];
				// Example for byte 65 with offset 3: 65 ^ 15 = 78, its low nibble 14 and high
				// nibble 4 become 14+65+3 = 82 and 4+65+3+1 = 73, and the offset is stored as
				// 3*2+65 = 71.
				byte b2 = (byte) (b1 ^ 15);
				c1 = (byte) (b2 % 16);
				c2 = (byte) (b2 / 16);
				c3 = (byte) random.nextInt(10);
				c1 = (byte) (c1 + 65 + c3);
				c2 = (byte) (c2 + 65 + c3 + 1);
				c3 = (byte) (c3*2 + 65);
				newText[temp+0] = c1;
				newText[temp+1] = c2;
				newText[temp+2] = c3;
				temp+=3;
			}
			newStr = new String(newText, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newStr;
	}

	public static String decrypt(String newStr) {
		String oldStr = "";
		try {
			byte[] plainText = newStr.getBytes("");
			// One output byte per three input bytes; trailing bytes beyond a multiple of three are
			// ignored.
			byte[] oldText = new byte[plainText.length/3];
			int temp = 0;
			for (int i = 0; i < oldText.length; i++) {
				byte c1, c2, c3 = 0;
				c1 = plainText[temp+0];
				c2 = plainText[temp+1];
				c3 = plainText[temp+2];

				temp=temp+3;
				// Undoes encrypt in reverse: 71 gives offset 3, then 82 and 73 give nibbles 14 and
				// 4, 4*16+14 = 78, and 78 ^ 15 = 65.
				c3 = (byte) ((c3 - 65)/2);
				c1 = (byte) (c1 - 65 - c3);
				c2 = (byte) (c2 - 65 - c3 - 1);
				byte b2 = (byte) (c2 * 16 + c1);
				byte b1 = (byte) (b2 ^ 15);
				
				oldText[i] = b1;
			}
			oldStr = new String(oldText, "");
			return oldStr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oldStr;
	}
}
