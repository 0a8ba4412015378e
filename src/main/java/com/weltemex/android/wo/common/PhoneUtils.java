/*
 * Reads telephony details from the Context's TelephonyManager and SubscriptionManager: phone type,
 * SIM state, operator, subscriber and device identifiers, and per-slot SIM information. Several
 * getters check READ_PHONE_STATE first and return an empty string when it is not granted; most
 * turn exceptions into an empty, null or fallback value instead of throwing. Values for a given
 * slot index are read by reflection through getReflexMethod and getReflexMethodWithId, which turn
 * any failure into MethodNotFoundException so callers can keep a default. SimInfo is an inner
 * class, so each instance reads the outer object's IMEI when it is created.
 */
package com.weltemex.android.wo.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneUtils {

    /**
     * Context used for every system-service lookup and permission check in the instance methods;
     * it is held for the object's whole lifetime.
     */
    private Context mContext;

    public PhoneUtils(Context context) {
        mContext = context;
    }

    /**
     * 判断当前设备是否为手机
     */
    public boolean isPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Any real radio type such as GSM or CDMA counts as a phone; a missing
            // TelephonyManager also yields false.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取imei
     */
    @SuppressLint("HardwareIds")
    public String getIMEI() {
        // Returns "" when READ_PHONE_STATE is not granted and null when there is no
        // TelephonyManager. The Build-derived pseudo ID is used only when the lookup throws.
        String imei = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else {
                imei = tm != null ? tm.getDeviceId() : null;
            }
        } catch (Exception e) {
            imei = getUniquePsuedoID();
        }
        return imei;

    }

    /**
     * 根据设备Build信息生成伪唯一ID
     */
    public String getUniquePsuedoID() {
        // Appends to the fixed prefix the last digit of the length of each of thirteen Build
        // strings, giving a 15-character string; for example, a field of length 12 contributes '2'
        // and one of length 6 contributes '6'.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 位

        String serial = null;
        try {
            // SERIAL is read by reflection; any exception here, including toString on a null
            // value, sends control to the catch block.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The short ID's hash fills the high 64 bits and the serial's hash the low 64 bits,
            // each int sign-extended, so the same build and serial always give the same UUID text.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception exception) {
            serial = TextUtils.isEmpty("") ? "serial" : "";
        }
        // Reached only when reading the serial failed.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 获取IMSI
     */
    @SuppressLint("HardwareIds")
    public String getIMSI() {
        // Returns "" without READ_PHONE_STATE, and null when there is no TelephonyManager or the
        // lookup throws.
        String imsi = null;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            imsi = tm != null ? tm.getSubscriberId() : null;
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * 获取IMSI 主卡
     */
    @SuppressLint("HardwareIds")
    public static String getMainIMSI(Context context) {
        // Static counterpart of getIMSI() that uses the caller's Context instead of a PhoneUtils
        // instance; it returns the same "", null or subscriber ID outcomes.
        String imsi = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            imsi = tm != null ? tm.getSubscriberId() : null;
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * 判断SIM卡是否可用
     */
    public boolean isSimCardReady() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all report false.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取运营商名称
     */
    public String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getSimOperatorName() : null;
    }

    /**
     * 从MNC中获取SIM运营商名称
     */
    public String getSimOperatorByMnc() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC as one digit string.
        String operator = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        // Guarded because a switch on a null String would throw NullPointerException.
        if (operator == null) {
            return null;
        }
        // The listed codes map to fixed display names; any other code, including an empty one, is
        // returned unchanged.
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return "中国移动";
            case "46001":
                return "中国联通";
            case "46003":
                return "中国电信";
        }
        return operator;
    }

    /**
     * 获取SIM卡序列号
     */
    public String getSimSerialNumber() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            // A null serial is turned into "", so this method never returns null.
            String sn = telephonyManager != null ? telephonyManager.getSimSerialNumber() : null;
            if (sn == null) {
                sn = "";
            }
            return sn;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM卡的国家代码
     */
    public String getSimCountryIso() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
    }

    public String getPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Returns "" only when all three permissions are denied; any one granted lets the
            // lookup proceed.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // Returns null when there is no TelephonyManager or the lookup throws, unlike the ""
            // used for missing permissions.
            return telephonyManager != null ? telephonyManager.getLine1Number() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取SIM卡支持个数
     *
     * @return 可使用的SIM卡个数
     */
    public int getSimCount() {
        // Default result when neither source below yields a value.
        int count = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) mContext
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                if (subscriptionManager != null) {
                    // On API 22 and later this is the maximum number of active subscriptions the
                    // device supports, not how many SIMs are inserted. If the manager is null the
                    // code falls through to the reflective lookup.
                    return subscriptionManager.getActiveSubscriptionInfoCountMax();
                }
            } catch (Exception e) {
                // ignore
            }
        }

        try {
            // Calls getPhoneCount() by reflection; a MethodNotFoundException keeps the default of
            // 1.
            String countStr = getReflexMethod("getPhoneCount");

            count = Integer.parseInt(countStr);
        } catch (MethodNotFoundException e) {
            // ignore
        }

        return count;
    }

    /**
     * 当前多少个卡是可用的
     */
    public int getSimUsedCount() {
        // Also the value returned on API 22+ when READ_PHONE_STATE is not granted.
        int count = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) mContext
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return count;
                }
                // A null SubscriptionManager throws here; the catch sends control to the
                // TelephonyManager path below.
                return subscriptionManager.getActiveSubscriptionInfoCount();
            } catch (Exception e) {
                // ignore
            }
        }

        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Slot 0 contributes 1 when ready and 0 otherwise.
        count = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;

        try {
            // Slot index 1 is probed as the second SIM. If it is ready it is added to the count
            // for the first slot.
            String sim2State = getReflexMethodWithId("getSimState", "1");

            // The reflective result comes back as text, so it is parsed before comparing with
            // SIM_STATE_READY.
            if (Integer.parseInt(sim2State) == TelephonyManager.SIM_STATE_READY) {
                count++;
            }
        } catch (MethodNotFoundException e) {
            // ignore
        }

        return count;
    }

    /**
     * 获取多个卡的信息
     */
    public List<SimInfo> getSimMultiInfo() {
        // Returned empty when READ_PHONE_STATE is missing on API 22+ or when no subscriptions are
        // found.
        List<SimInfo> mSimBeanList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) mContext
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptionInfoList = null;
            try {
                if (subscriptionManager != null) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return mSimBeanList;
                    }
                    subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                }
            } catch (Exception e) {
                subscriptionInfoList = null;
            }

            if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                // Each active SubscriptionInfo is copied into its own SimInfo, preserving the list
                // order.
                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    SimInfo mSimBean = new SimInfo();
                    mSimBean.mCarrierName = subscriptionInfo.getCarrierName();
                    mSimBean.mIccId = subscriptionInfo.getIccId();
                    mSimBean.mSimSlotIndex = subscriptionInfo.getSimSlotIndex();
                    mSimBean.mNumber = subscriptionInfo.getNumber();
                    mSimBean.mCountryIso = subscriptionInfo.getCountryIso();

                    mSimBeanList.add(mSimBean);
                }
            }
        } else {
            // Before API 22 the rows come from the telephony siminfo content provider; sim_id is
            // stored as the slot index and the mcc column as the country value.
            Uri uri = Uri.parse("content://telephony/siminfo");
            Cursor cursor = mContext.getContentResolver().query(uri,
                    new String[]{"_id", "icc_id", "sim_id", "display_name", "carrier_name",
                            "name_source", "color", "number",
                            "display_number_format", "data_roaming",
                            "mcc", "mnc"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SimInfo mSimBean = new SimInfo();
                    mSimBean.mCarrierName = cursor.getString(cursor.getColumnIndex("carrier_name"));
                    mSimBean.mIccId = cursor.getString(cursor.getColumnIndex("icc_id"));
                    mSimBean.mSimSlotIndex = cursor.getInt(cursor.getColumnIndex("sim_id"));
                    mSimBean.mNumber = cursor.getString(cursor.getColumnIndex("number"));
                    mSimBean.mCountryIso = cursor.getString(cursor.getColumnIndex("mcc"));

                    cursor.getString(cursor.getColumnIndex("_id"));

                    mSimBeanList.add(mSimBean);
                }
                // The cursor is closed only after every row has been read.
                cursor.close();
            }
        }

        return mSimBeanList;
    }


    @Nullable
    public String getSecondIMSI() {
        // Returns null when the primary IMSI is empty, which includes the case where
        // READ_PHONE_STATE is missing.
        if (TextUtils.isEmpty(getIMSI())) {
            return null;
        }

        // Tries indexes 0 to 19 and returns the first non-empty subscriber ID that differs from
        // the primary IMSI; an index whose lookup fails is skipped.
        for (int i = 0; i < 20; i++) {
            String imsi2 = null;
            try {
                imsi2 = getReflexMethodWithId("getSubscriberId", String.valueOf(i));
            } catch (MethodNotFoundException e) {
                // ignore
            }

            if (!TextUtils.isEmpty(imsi2) && !imsi2.equals(getIMSI())) {
                return imsi2;
            }
        }

        return null;
    }

    @NonNull
    private SimInfo getReflexSimInfo(int simId) {
        // The slot index is set first, then six reflective lookups run in order; the first failure
        // stops the rest and leaves the remaining fields as they were.
        SimInfo mSimBean = new SimInfo();
        mSimBean.mSimSlotIndex = simId;
        try {
            // Replaces the IMEI that the SimInfo constructor read from the default lookup.
            mSimBean.mImei = getReflexMethodWithId("getDeviceId", String.valueOf(mSimBean.mSimSlotIndex));
            mSimBean.mImsi = getReflexMethodWithId("getSubscriberId", String.valueOf(mSimBean.mSimSlotIndex));
            mSimBean.mCarrierName = getReflexMethodWithId("getSimOperatorNameForPhone", String.valueOf(mSimBean.mSimSlotIndex));
            mSimBean.mCountryIso = getReflexMethodWithId("getSimCountryIso", String.valueOf(mSimBean.mSimSlotIndex));
            mSimBean.mIccId = getReflexMethodWithId("getSimSerialNumber", String.valueOf(mSimBean.mSimSlotIndex));
            mSimBean.mNumber = getReflexMethodWithId("getLine1Number", String.valueOf(mSimBean.mSimSlotIndex));
        } catch (MethodNotFoundException e) {
            // ignore
        }

        return mSimBean;
    }

    private String getReflexMethod(String methodName) throws MethodNotFoundException {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String obj = null;
        try {
            // Resolves a public no-argument method on the manager's runtime class. A null result
            // stays null, and any failure is rethrown as MethodNotFoundException carrying the
            // method name. Possible failures include a missing method, access or invocation errors
            // and a null manager.
            Object result = Class.forName(tm.getClass().getName())
                    .getMethod(methodName)
                    .invoke(tm);
            obj = result != null ? result.toString() : null;
        } catch (Exception e) {
            throw new MethodNotFoundException(methodName);
        }

        return obj;
    }

    private String getReflexMethodWithId(String methodName, String id) throws MethodNotFoundException {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String obj = null;
        try {
            // Only an overload taking a single int is looked up. The id text is then converted to
            // match the parameter type; for example, ("getSimState", "1") invokes getSimState(1)
            // and returns its result as a string.
            Method method = Class.forName(tm.getClass().getName())
                    .getMethod(methodName, int.class);

            Class<?>[] aClass = method.getParameterTypes();
            Object[] values = new Object[aClass.length];
            if (aClass[0].getSimpleName().equals("int")) {
                values[0] = Integer.valueOf(id);
            } else if (aClass[0].getSimpleName().equals("long")) {
                values[0] = Long.valueOf(id);
            } else {
                values[0] = id;
            }
            Object result = method.invoke(tm, values);
            obj = result != null ? result.toString() : null;
        } catch (Exception e) {
            // A non-numeric id fails at the conversion and is reported here the same way as a
            // missing method.
            throw new MethodNotFoundException(methodName);
        }

        return obj;
    }

    /**
     * Static variant with the same lookup and conversion, using the caller's Context instead of
     * the instance field.
     */
    private static String getReflexMethodWithId(String methodName, String id, Context context) throws MethodNotFoundException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String obj = null;
        try {
            Method method = Class.forName(tm.getClass().getName())
                    .getMethod(methodName, int.class);

            Class<?>[] aClass = method.getParameterTypes();
            Object[] values = new Object[aClass.length];
            if (aClass[0].getSimpleName().equals("int")) {
                values[0] = Integer.valueOf(id);
            } else if (aClass[0].getSimpleName().equals("long")) {
                values[0] = Long.valueOf(id);
            } else {
                values[0] = id;
            }
            Object result = method.invoke(tm, values);
            obj = result != null ? result.toString() : null;
        } catch (Exception e) {
            throw new MethodNotFoundException(methodName);
        }

        return obj;
    }

    /**
     * Checked exception that every reflective helper uses to report any failure, so callers can
     * catch one type and keep their defaults.
     */
    private static class MethodNotFoundException extends Exception {
        public final long serialVersionUID = -3241033488141442594L;

        MethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * 获取移动数据开关状态
     *
     * @return true 代表移动数据开，false 代表移动数据关
     */
    public static boolean isMobileEnabled(Context context) {
        // Stays true when the hidden method is missing or the reflective call fails.
        boolean enabled = true;
        // 反射获取
        try {
            // getDeclaredMethod plus setAccessible reach a non-public ConnectivityManager method.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            enabled = (Boolean) method.invoke(cm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * 获取上网卡的subId
     */
    @SuppressLint("MissingPermission")
    public static Integer getDefaultDataSubId(Context context) {
        // Stays -1 below API 22 or when no method name works.
        int defaultSubId = -1;
        try {
            // The three method names are tried in order, each only after the previous one threw
            // NoSuchMethodException. An access or invocation failure stops the chain and keeps the
            // last value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                Method method = subscriptionManager.getClass().getMethod("getDefaultDataSubId");
                if (method != null) {
                    defaultSubId = (int) method.invoke(subscriptionManager);
                }
            }
        } catch (NoSuchMethodException e) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                    Method method = subscriptionManager.getClass().getMethod("getDefaultDataSubscrptionId");
                    if (method != null) {
                        defaultSubId = (int) method.invoke(subscriptionManager);
                    }
                }
            } catch (NoSuchMethodException e1) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                        subscriptionManager.getClass().getMethods();
                        Method method = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                        if (method != null) {
                            defaultSubId = (int) method.invoke(subscriptionManager);
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException | InvocationTargetException e1) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return defaultSubId;
    }

    /**
     * 得到手机的默认IMSI
     */
    public static String getIMSI(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The boxed result is unboxed here and used as the subscription id for the reflective
        // subscriber lookup.
        int defaultId = getDefaultDataSubId(context);
        return getSubscriberId(context, telephonyManager, defaultId);
    }


    /**
     * Invokes getSubscriberId(int) on the manager by reflection. If the call fails, subscriberId
     * keeps its initial value.
     */
    public static String getSubscriberId(Context context, TelephonyManager telephonyManager, int subId) {
        String subscriberId = "";
        try {
            Class clazz = Class.forName(telephonyManager.getClass().getName());
            clazz.getMethods();
            Method method = clazz.getMethod("getSubscriberId", int.class);
            // The reflective call passes subId.
            subscriberId = (String) method.invoke(telephonyManager, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When StringUtils.isEmpty reports the result empty, the MCC+MNC operator string replaces
        // it, so the returned value may be an operator code rather than a subscriber ID.
        if (StringUtils.isEmpty(subscriberId)) {
            subscriberId = telephonyManager.getSimOperator();
        }
        return subscriberId;
    }

    /**
     * Public-field holder filled by getSimMultiInfo and getReflexSimInfo; fields that no source
     * supplied stay null, or 0 for the slot index.
     */
    public class SimInfo {
        //SIM卡运行商名称
        public CharSequence mCarrierName;
        public CharSequence mIccId;
        public int mSimSlotIndex;
        public CharSequence mNumber;
        public CharSequence mCountryIso;

        public CharSequence mImei;
        public CharSequence mImsi;

        /**
         * Because this is an inner class, the constructor calls the outer getIMEI(). Every
         * instance therefore starts with the device-level IMEI regardless of slot, and entries
         * from getSimMultiInfo share it and compare equal.
         */
        public SimInfo() {
            mImei = getIMEI();
        }

        @Override
        public String toString() {
            return "SimInfo{" +
                    "mCarrierName=" + mCarrierName +
                    ", mIccId=" + mIccId +
                    ", mSimSlotIndex=" + mSimSlotIndex +
                    ", mNumber=" + mNumber +
                    ", mCountryIso=" + mCountryIso +
                    ", mImei=" + mImei +
                    ", mImsi=" + mImsi +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof SimInfo) {
                SimInfo other = (SimInfo) o;
                // Only mImei is compared, by its text.
                return TextUtils.equals(mImei, other.mImei);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the text form so it agrees with the content comparison in equals; a null
            // mImei hashes to 0.
            return mImei != null ? mImei.toString().hashCode() : 0;
        }
    }
}
