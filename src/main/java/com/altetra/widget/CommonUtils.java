/*
 * Formats counts for display and formats a seconds timestamp. numberWithDelimiter shows values of
 * up to three digits in full and puts a thousands comma in four-digit ones. It hands longer
 * numbers to getStringNum as text, which parses them back through getStringStream and a Scanner.
 * getStringNum abbreviates with 百, 千 or 万 units.
 */
package com.altetra.widget;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/**
 * 公共工具类.
 */
public class CommonUtils {

    /**
     * 数字格式化方法.
     */
    public static String numberWithDelimiter(long num) {
        String result;
        StringBuilder numString = new StringBuilder();
        numString.append(num);
        int nubStringM = numString.length();
        if (nubStringM <= 3) {
            result = numString.toString();
        } else if (nubStringM < 5) {
            // Only four-digit numbers reach here. For 1234 the first insert goes at index 1,
            // giving "1,234"; the counter then goes negative and the loop ends.
            nubStringM -= 3;
            while (nubStringM > 0) {
                numString.insert(nubStringM, ",");
                nubStringM -= 3;
            }
            result = numString.toString();
        } else {
            String string_num = num + "";
            result = getStringNum(string_num);
        }
        return result;
    }

    /**
     * 转 千,百,万
     */
    public static String getStringNum(String strNum) {
        String result;
        Scanner scan = new Scanner(CommonUtils.getStringStream(strNum));
        long i = scan.nextLong();
        double iJun;
        int yuInt;
        if (i < 100) {
            result = "" + i;
        } else if (100 <= i && i < 1000) {
            iJun = i / 100.0;
            // The cast truncates, so 250 gives "2百" and 5999 gives "5千".
            yuInt = (int) iJun;
            result = yuInt + "百";
        } else if (1000 <= i && i < 10000) {
            iJun = i / 1000.0;
            yuInt = (int) iJun;
            result = yuInt + "千";
        } else {
            double wanzi = i / 10000.0;
            // Keeps one decimal place: 12345 becomes 1.2345 and prints as "1.2万". Numbers passed
            // on from numberWithDelimiter have five or more digits, so for positive values only
            // this branch applies.
            DecimalFormat df = new DecimalFormat("#.0");
            result = df.format(wanzi) + "万";
        }
        return result;
    }

    public static InputStream getStringStream(String sInputString) {
        if (sInputString != null && !sInputString.trim().equals("")) {
            return new ByteArrayInputStream(sInputString.getBytes());
        } else {
            return null;
        }
    }

    /**
     * 根据long取得 按照format指定格式的String类型时间
     *
     * @param time         时间（秒）
     * @param outputFormat 输出时间格式
     * @return 输出时间
     */
    public static String getTimeWithFormat(long time, String outputFormat) {
        long millionSecond = 1000L;
        // time is in seconds. Multiplying by 1000 builds the millisecond Date, so 1 means one
        // second after the epoch.
        Date dateTemp = new Date(time * millionSecond);
        SimpleDateFormat sdformatter = new SimpleDateFormat(outputFormat);
        return sdformatter.format(dateTemp);
    }

}
