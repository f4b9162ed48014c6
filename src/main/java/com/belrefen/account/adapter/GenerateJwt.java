/*
 * Builds and checks HS256-signed JWTs whose data claim is an AES-CBC-encrypted JSON payload.
 * makeJwt passes getEncryptContent output through aesEncode and signs the result with the bytes of
 * APP_SS_ID; verify and aesDecode undo those steps with the same secret. APP_SS_ID is also the AES
 * key, and md5Encode derives the IV from it, so both directions compute the same key and IV.
 * makeJwt, verify and getEncryptContent print the exceptions they catch, while aesEncode and
 * aesDecode throw theirs.
 */
package com.belrefen.account.adapter;

import android.util.Base64;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.crypto.MacProvider;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateJwt {
	private static final String AES = "AES";
	private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";
	/**
	 * Its bytes are both the HS256 signing secret and the AES key, so its byte length must stay a
	 * valid AES key size (16, 24 or 32).
	 */
	private static final String APP_SS_ID = "YOUR_APP_SS_ID16";
	private static Key key = MacProvider.generateKey();
	private static GenerateJwt instance = null;

	public static GenerateJwt getInstance() {
		if (instance == null) {
			instance = new GenerateJwt();
		}
		return instance;
	}

	/**
	 * Returns the compact token, or null if encryption or signing throws; the token expires 2000 ×
	 * 1000 = 2,000,000 ms (about 33 minutes) after creation.
	 */
	public String makeJwt(String gdssid) {

		String jwtString = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("typ", "JWT");
			map.put("alg", "HS256");
			jwtString = Jwts.builder().setHeader(map).setIssuer("YOUR_APP_ID")
					.claim("data", aesEncode(getEncryptContent(gdssid)))
					.setExpiration(new Date(System.currentTimeMillis() + 2000l * 1000l))
					.signWith(SignatureAlgorithm.HS256, APP_SS_ID.getBytes())
					.compact();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jwtString;
	}

	/**
	 * MD5摘要转十六进制，取前16位 注意：编码采用utf-8 以免出现中文转换异常
	 * 
	 * @param mString
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	private String md5Encode(String mString) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {// MD5
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] byteArray = mString.getBytes("utf-8");
		byte[] md5Bytes = md5.digest(byteArray);
		// A 16-byte MD5 digest gives 32 hex characters; keeping the first 16 yields exactly the 16
		// bytes AES-CBC needs for its IV.
		return bytesToHex1(md5Bytes).substring(0, 16);
	}

	/**
	 * 字节转字符串
	 * 
	 * @param md5Array
	 * @return
	 */
	private static String bytesToHex1(byte[] md5Array) {
		StringBuilder strBuilder = new StringBuilder();
		int temp;
		for (int i = 0; i < md5Array.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -10 becomes 246 and prints as f6
			// rather than fffffff6.
			temp = md5Array[i] & 0xFF;
			String hexString = Integer.toHexString(temp);
			// Pads one-digit values such as 0x0a to two characters, so every byte adds exactly
			// two.
			if (hexString.length() == 1) {
				strBuilder.append("0").append(hexString);
			} else {
				strBuilder.append(hexString);
			}
		}
		return strBuilder.toString();
	}

	public String aesEncode(String content) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);// 创建密码器
		SecretKeySpec skeySpec = new SecretKeySpec(APP_SS_ID.getBytes(), AES);

		IvParameterSpec iv = new IvParameterSpec(
				md5Encode(APP_SS_ID).getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);


		// Content is encrypted as UTF-8 bytes and aesDecode rebuilds the string as UTF-8, so the
		// two must change together.
		byte[] encrypted = cipher.doFinal(content.getBytes("utf-8")); // 加密

		// NO_WRAP yields one unbroken Base64 line, matching the flag aesDecode uses to read it
		// back.
		String contentEncrypt = android.util.Base64.encodeToString(encrypted,
				android.util.Base64.NO_WRAP);
		System.out.println("加密后的字串是：" + contentEncrypt);
		return contentEncrypt;
	}

	public void verify(String jwt) {

		try {
			// Throws if the signature does not match the APP_SS_ID bytes or the token has expired;
			// both cases end in the catch below.
			Claims claims = Jwts.parser().setSigningKey(APP_SS_ID.getBytes())
					.parseClaimsJws(jwt).getBody();
			String key = claims.get("data", String.class);

			System.out.println("密钥是。。。。。。。。。。。。。。。。：" + key);

		} catch (Exception e) {
			System.out.println("发生异常。。。。。。。。。。。。。。。。。。：" + e);
		}
	}
	
	//解密
	public String aesDecode(String content) throws Exception{
		String contentDecode=null;
		try {
			 byte[] raw = APP_SS_ID.getBytes();
			 SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
			 Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			 IvParameterSpec iv = new IvParameterSpec(   
		                md5Encode(APP_SS_ID).getBytes());
             cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

		     byte[] encrypted1 = android.util.Base64.decode(content,
		     android.util.Base64.NO_WRAP);
		     
		     byte[] original = cipher.doFinal(encrypted1);
			 contentDecode = new String(original,"utf-8");
		} catch (Exception ex) {
			throw ex;
		}
		return contentDecode;
	}
	
	
	//加密内容json
	public String getEncryptContent(String gdssid){
		JSONObject jsonObject=new JSONObject();
		long resultTime=System.currentTimeMillis();
		try{
			jsonObject.put("appid", "YOUR_APP_ID");
			jsonObject.put("gdssid", gdssid);
			jsonObject.put("timestamp", resultTime);
		}catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
