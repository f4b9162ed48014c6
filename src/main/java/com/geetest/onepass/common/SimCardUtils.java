/*
 * Reports whether two SIM slots are both ready, using TelephonyManager methods that take a slot
 * index and are looked up by name through reflection. isSimReady first tries "getSimStateGemini"
 * for slots 0 and 1 and, if either call fails, tries "getSimState" with the same slots.
 * checkSimStateBySlot does each lookup and signals failure with SimQueryException so the caller
 * can move on to the next name.
 */
package com.geetest.onepass.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class SimCardUtils {
    public static boolean isSimReady(Context context) {
        boolean isReady = false;
        try {
            TelephonyManager telephoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives false.
            if (null == telephoneManager) {
                return isReady;
            }
            boolean result1 = false;
            boolean result2;
            boolean result3;
            boolean result4;
            try { //判断单卡状态
                result1 = telephoneManager.getSimState() == TelephonyManager.SIM_STATE_READY;
                //通过 getSimStateGemini 判断双卡
                result2 = checkSimStateBySlot(context, "getSimStateGemini", 0);
                result3 = checkSimStateBySlot(context, "getSimStateGemini", 1);

                result1 = isAllTrue(result1, false);
                // Both slots must report READY; a device with one ready SIM gives false.
                result4 = isAllTrue(result2, result3);
                isReady = result4;
                return isReady;
            } catch (SimQueryException e) {
                // 改用 getSimState 判断双卡
            }
            try {
                // Reached only when a getSimStateGemini call threw; this pair is judged the same
                // way.
                result2 = checkSimStateBySlot(context, "getSimState", 0);
                result3 = checkSimStateBySlot(context, "getSimState", 1);
                isReady = isAllTrue(result2, result3);
                return isReady;
            } catch (SimQueryException e) {
                // When both method names fail, the failure is logged and false is returned.
                Log.i("GOPCardInfo", e.toString());
            }
        } catch (Exception e) {
            Log.i("GOPCardInfo", e.toString());
        }
        return isReady;
    }

    private static boolean isAllTrue(boolean isSingle, boolean isDoubleFirst) {
        return isSingle && isDoubleFirst;
    }

    private static boolean checkSimStateBySlot(Context context, String predictedMethodName, int slotID) throws SimQueryException {
        boolean isReady = false;
        try {
            Method getSIMStateMethod = null;
            String result = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class tmClass = Class.forName(tm.getClass().getName());
            // getMethod finds only public methods with one int parameter on the manager's runtime
            // class.
            getSIMStateMethod = tmClass.getMethod(predictedMethodName, Integer.TYPE);
            Object ob_phone = getSIMStateMethod.invoke(tm, slotID);
            if (ob_phone != null) {
                result = ob_phone.toString();
            }
            // The result is read through toString and parsed, so null gives false and unparsable
            // text throws.
            isReady = result != null && Integer.parseInt(result) == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            // Every failure, including a missing method or a parse error, becomes
            // SimQueryException naming the method, which lets isSimReady try the next name.
            throw new SimQueryException(predictedMethodName);
        }
        return isReady;
    }
}
