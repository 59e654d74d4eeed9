/*
 * Collects device identifiers and version strings into a lazily created singleton. init reads them
 * from the telephony, WiFi and Bluetooth services, Build fields, system properties and
 * /proc/version, then normalises them. innerVersion falls back to a second property and is kept
 * only if it names A89 or A90, and one fixed Bluetooth value is blanked. applyDeviceQuirks then
 * swaps or upper-cases fields for specific models. The getters return the stored values, which
 * stay null until init runs.
 */
package com.syroto.tyonline.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syroto.tyonline.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * 设备信息，本类单例使用
 * 在 MyApplication 中调用 init(Context context)方法 完成初始化
 * 调用者通过 getInstance 方法获得对象
 */

public class DeviceInfo {

    // 软件版本号
    public String softwareVersion;
    // android id
    private String androidId;
    // WLAN MAC地址
    private String wlanMac;
    // 蓝牙MAC地址
    private String bluetoothAddress;
    // 机器序列号
    private String serialNumber;
    // 显示版本号 Build.DISPLAY
    private String displayVersion;
    // 系统版本号
    private String osVersion;
    // 有线网卡地址
    private String lanMac;
    // 机器名
    private String phoneModel;
    // LINUX内核版本号
    private String kernelVersion;
    // Rom内部定制短版本号
    private String romVersion;
    // Rom内部定制版本号
    private String innerVersion;
    // 基带版本号
    private String basebandVersion;

    /**
     * Created on the first getInstance call.
     */
    private static DeviceInfo instance;

    // 私有构造方法
    private DeviceInfo() {

    }

    // 单例对象获取方法
    public static DeviceInfo getInstance() {
        // Double-checked: the class lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any getter is used; MyApplication.onCreate calls it with the application
     * context. Calling it again re-reads every field.
     */
    public void init(Context context) {
        softwareVersion = readSoftwareVersion(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        wlanMac = readWlanMac();
        bluetoothAddress = readBluetoothAddress(context);
        serialNumber = Build.SERIAL;
        displayVersion = Build.DISPLAY;
        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        kernelVersion = readKernelVersion();
        // The default "none" marks a missing property, so the lookup below can supply a value
        // instead.
        innerVersion = SystemProperties.get("ro.custom.build.version", "none");
        basebandVersion = readRadioVersion();

        if ("none".equals(innerVersion)) {
            innerVersion = SystemProperties.get("ro.mediatek.version.release", "none");
        }
        // "A89" is tested first, so a value containing both names gives "A89"; a value naming
        // neither empties both innerVersion and romVersion.
        if (innerVersion.contains("A89")) {
            romVersion = "A89";
        } else if (innerVersion.contains("A90")) {
            romVersion = "A90";
        } else {
            innerVersion = "";
            romVersion = "";
        }
        LogUtils.log("romVersion = " + innerVersion);

        // This one fixed value is stored as an empty string instead.
        if ("02:00:00:00:00:00".equals(bluetoothAddress)) {
            bluetoothAddress = "";
        }
        // The quirks run last, so they see the already-normalised innerVersion and
        // bluetoothAddress.
        applyDeviceQuirks(context);
    }

    private void applyDeviceQuirks(Context context) {
        // The second test is a reversed contains: it is true when the model is any substring of
        // "BTF35", such as "BTF35" itself or "F3".
        if ("A89".equals(phoneModel) || "BTF35".contains(phoneModel)) {
            androidId = getImei(context);
        }
        if ("BTF35".contains(phoneModel)) {
            // For these models the shown version becomes innerVersion, which is empty unless it
            // named A89 or A90.
            displayVersion = innerVersion;
        }
        if ("FDR-A01w".equals(phoneModel)) {
            if (!TextUtils.isEmpty(wlanMac)) {
                wlanMac = wlanMac.toUpperCase();
            }
            if (!TextUtils.isEmpty(bluetoothAddress)) {
                bluetoothAddress = bluetoothAddress.toUpperCase();
            }
        }
        if ("AGS-W09".equals(phoneModel)) {
            if (!TextUtils.isEmpty(wlanMac)) {
                wlanMac = wlanMac.toUpperCase();
            }
            serialNumber = getImei(context);
        }
        // Applies to every model, including the IMEI swapped in above.
        if (!TextUtils.isEmpty(androidId)) {
            androidId = androidId.toUpperCase();
        }
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getWlanMac() {
        return wlanMac;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLanMac() {
        return lanMac;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getInnerVersion() {
        return innerVersion;
    }

    public String getBasebandVersion() {
        return basebandVersion;
    }

    /**
     * 输出全部设备信息
     */
    @Override
    public String toString() {
        return "DeviceManager{" +
                "softwareVersion='" + softwareVersion + '\'' +
                ", serialId='" + serialNumber + '\'' +
                ", wlanMacAddress='" + wlanMac + '\'' +
                ", lanMacAddress='" + lanMac + '\'' +
                ", versionNum='" + displayVersion + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", android_id='" + androidId + '\'' +
                ", version='" + osVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", linuxCore_Ver='" + kernelVersion + '\'' +
                ", inner_Ver='" + innerVersion + '\'' +
                ", rom_ver='" + romVersion + '\'' +
                ", baseBand_Ver='" + basebandVersion + '\'' +
                '}';
    }

    /**
     * Used in place of androidId or serialNumber on the models handled in applyDeviceQuirks.
     */
    public String getImei(Context context) {
        TelephonyManager telManager = getTelephonyManager(context);

        return telManager.getDeviceId();
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String readSoftwareVersion(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // 返回当前手机软件版本号.
        return tm.getDeviceSoftwareVersion();
    }

    /**
     * Reads the first line of wlan0's address through a cat process, trimmed. If that yields
     * nothing, it falls back to eth0's address file, upper-cased and cut to 17 characters, the
     * length of a colon-separated MAC such as AA:BB:CC:DD:EE:FF. Returns "" when both fail.
     */
    public String readLanMac() {
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime()
                    .exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at the first non-null line or at end of stream.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            pp.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return readFile("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return macSerial;
    }

    /**
     * 读取内核版本号
     */
    public String readKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        Process process;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
            inputStream = process.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return kernelVersion;
        }
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(isr, 8 * 1024);
        String tmp = "";
        try {
            while ((tmp = bufferedReader.readLine()) != null) {
                kernelVersion += tmp;
            }
            if (!TextUtils.isEmpty(kernelVersion)) {
                String marker = "version ";
                int indexOf = kernelVersion.indexOf(marker);
                kernelVersion = kernelVersion.substring(indexOf + marker.length());
                kernelVersion = kernelVersion.substring(0, kernelVersion.indexOf(" "));
            }
            return kernelVersion;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after the return value has been computed, so the process is destroyed on both
            // the success and the failure path.
            process.destroy();
        }
        return "";
    }

    /**
     * Reads the whole file into one string.
     */
    public static String readFile(String file) throws IOException {
        FileReader fileReader = new FileReader(file);
        String fileString = readAll(fileReader);
        fileReader.close();
        return fileString;
    }

    /**
     * Uses the MyApplication singleton rather than a passed context, so the application instance
     * must already be set. Returns "" when the manager or connection info is missing or any
     * exception occurs.
     */
    @SuppressLint("HardwareIds")
    private String readWlanMac() {
        String wlanMac = "";
        try {
            MyApplication application = MyApplication.getInstance();
            WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    wlanMac = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wlanMac;
    }

    /**
     * Appends 4096-character chunks until read returns -1; the reader is left open for the caller
     * to close.
     */
    public static String readAll(Reader reader) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[1024 * 4];

        for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
            stringBuilder.append(buffer, 0, count);
        }
        return stringBuilder.toString();
    }

    /**
     * Matches exactly "A89" or "BTF35", unlike the substring test in applyDeviceQuirks, and reads
     * the model through the singleton rather than this object.
     */
    public boolean isSpecialDevice() {
        String phoneModel = DeviceInfo.getInstance().getPhoneModel();
        return phoneModel.equals("A89") || phoneModel.equals("BTF35");
    }

    /**
     * Returns null without the BLUETOOTH permission, or when the adapter or its address is
     * missing, because the resulting exception is caught. Otherwise it returns the lower-cased
     * address.
     */
    public static String readBluetoothAddress(Context context) {
        String bluetoothMacAddress = null;
        try {
            int result = context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH);
            if (result == PackageManager.PERMISSION_GRANTED) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bluetoothMacAddress = bluetoothAdapter.getAddress();
                bluetoothMacAddress = bluetoothMacAddress.toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bluetoothMacAddress;
    }

    public static String readRadioVersion() {
        // Build.getRadioVersion exists from Ice Cream Sandwich on; older systems get "".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Build.getRadioVersion() : "";
    }

}
