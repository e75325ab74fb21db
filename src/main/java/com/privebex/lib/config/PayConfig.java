/*
 * Works out which platform server the library talks to and whether debug output is on, keeping the
 * results in static fields that the HTTP classes read. The static initializer creates the storage
 * directory and a fixed-key cipher. loadConfig then reads an encrypted config file from that
 * directory, or falls back to one in the app's files directory, decodes it as JSON into InitConfig
 * and passes its pf to initPf. initPf checks the back_d directory, maps pf to a server address and
 * lets a system property override it. Until loadConfig runs, baseUrl holds only the property value
 * or the production default.
 */
package com.privebex.lib.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.privebex.lib.log.LogSwitch;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;
import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.SkynetContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class PayConfig {
    public static final int GAME_TYPE_ONLINE = 1;
    public static final int GAME_TYPE_OFFLINE = 2;
    public static final int PF_ONLINE = 1;
    public static final int PF_SANDBOX = 2;
    public static final int PF_DEV = 3;
    public static final int PF_DEV_ALT = 4;

    private static final String LOG_TAG = "PriveBex";
    private static final String CONFIG_FILE_NAME = "config.data";
    private static final String SERVER_CONFIG_FILE = "server_config.data";
    private static final String PROD_URL = "https://api.sdkhost.example/";
    private static final String DEV_URL = "http://dev.sdkhost.example/";
    private static final String SANDBOX_URL = "http://sandbox.sdkhost.example/";
    private static CipherUtil cipher;
    private static boolean backDirChecked;
    private static boolean nativeLoaded = false;

    public static boolean debugEnabled = false;
    public static boolean testMode = false;
    /**
     * Starts as PF_ONLINE and is replaced by whatever pf initPf settles on, including values that
     * match no server.
     */
    public static int currentPf = 1;
    /** The platform server; the Java system property skynet.base_url, where set, wins over pf. */
    public static String baseUrl = baseUrlSetting(PROD_URL);
    
    /**
     * Always ends with a slash, because the path built below does; files are looked up under it
     * with new File(configDir, name).
     */
    public static final String configDir;
    
    static {
        cipher = new CipherUtil("initconfig");
        
        String path = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";
        File file = new File(path);
        // If mkdirs cannot create the directory, configDir is set all the same, and later lookups
        // under it simply find no file.
        if (!file.exists()) {
            file.mkdirs();
        }
        
        configDir = path;
    }

    public static synchronized void loadNativeLib() {
        // The flag is set before the load attempt, so a failed load is not retried; synchronized
        // keeps two threads from both attempting it.
        if (!nativeLoaded) {
            nativeLoaded = true;
            try {
                System.loadLibrary("megjb");
                Log.i(LOG_TAG, "load megjb ok");
            } catch (Throwable t) {
                Log.w("SkynetConfig", "megjb.so not found!");
            }
        }
    }

    /**
     * Reads game_type from the SkynetContext config; a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static int getGameType() {
        SkynetContext standalone = SkynetContext.getInstance();
        String results = standalone.getConfig("game_type");
        return Integer.parseInt(results);
    }

    /**
     * Resolves pf the same way initPf does, but without the back_d check, the pf log line or the
     * system-property override.
     */
    private static void applyPf(Context ctx, int pf) {
        if (pf == -1) {
            ConfigLoader loader = ConfigLoader.getInstance(ctx);
            String fromConfig = loader.getConfig("pf");
            if (!TextUtils.isEmpty(fromConfig)) {
                try {
                    pf = Integer.parseInt(fromConfig);
                } catch (Exception e) {
                    pf = -1;
                    Log.e(LOG_TAG, "unexpected config pf=" + fromConfig);
                }
            } else {
                pf = -1;
            }
            if (pf == -1) {
                pf = PF_ONLINE;
            }
        }

        // A pf outside 1 to 4 leaves baseUrl unchanged but is still stored in currentPf.
        switch (pf) {
        case PF_ONLINE:
            baseUrl = PROD_URL;
            break;
        case PF_DEV:
        case PF_DEV_ALT:
            baseUrl = DEV_URL;
            break;
        case PF_SANDBOX:
            baseUrl = SANDBOX_URL;
            break;
        default:
            break;
        }

        currentPf = pf;
    }

    // Debug output is switched on when the entry names under back_d add up to 100.
    public static void checkBackDir() {
        // Runs at most once per process: backDirChecked is set even when back_d does not exist or
        // lists nothing.
        if (!backDirChecked) {
            File backDir = new File(configDir, "back_d");
            if (backDir.exists()) {
                String[] files = backDir.list();
                if (files != null) {
                    int code = 0;
                    try {
                        // A name that is not a number ends the loop early and keeps the sum so
                        // far, so entries 60 and 40 give 100, while 60, x, 40 listed in that order
                        // stop at 60.
                        for (String f : files) {
                            code += Integer.parseInt(f);
                        }
                    } catch (NumberFormatException e) {
                    }

                    if (code == 100) {
                        Log.i(LOG_TAG, "found another way to go to happiness or hell");
                        debugEnabled = true;
                    }
                }
            }
            backDirChecked = true;
        }
    }

    /**
     * A pf of -1 means read pf from ConfigLoader; an empty or non-numeric value there falls back
     * to PF_ONLINE.
     */
    private static void initPf(Context ctx, int pf) {
        checkBackDir();
        // The back_d check must come first so that LogSwitch gets the final debugEnabled value
        // before anything else is logged.
        LogSwitch.setEnabled(debugEnabled);

        if (pf == -1) {
            ConfigLoader loader = ConfigLoader.getInstance(ctx);
            String fromConfig = loader.getConfig("pf");
            if (!TextUtils.isEmpty(fromConfig)) {
                try {
                    pf = Integer.parseInt(fromConfig);
                } catch (Exception e) {
                    pf = -1;
                    Log.e(LOG_TAG, "unexpected config pf=" + fromConfig);
                }
            } else {
                pf = -1;
            }
            if (pf == -1) {
                pf = PF_ONLINE;
            }
        }

        switch (pf) {
        case PF_ONLINE:
            baseUrl = PROD_URL;
            break;
        case PF_DEV:
        case PF_DEV_ALT:
            baseUrl = DEV_URL;
            break;
        case PF_SANDBOX:
            baseUrl = SANDBOX_URL;
            break;
        default:
            break;
        }

        // The property is applied after the pf mapping, so when skynet.base_url is set it wins
        // even over a sandbox or dev pf.
        baseUrl = baseUrlSetting(baseUrl);
        currentPf = pf;
        Log.i(LOG_TAG, "pf=" + currentPf);
    }

    private static String baseUrlSetting(String pfUrl) {
        String url = System.getProperty("skynet.base_url");
        return TextUtils.isEmpty(url) ? pfUrl : url;
    }

    private static void setTestMode(boolean testMode) {
        PayConfig.testMode = testMode;
    }

    /**
     * Tries two sources in order: the device-keyed config.data under configDir, then
     * server_config.data in the app's files directory, and falls back to initPf(ctx, -1) when the
     * second is missing or empty.
     */
    public static void loadConfig(Context ctx) {
        File file = new File(configDir, CONFIG_FILE_NAME);
        String cache = null;
        StringBuilder localStringBuilder = new StringBuilder();
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(file));
            for (;;) {
                String str = localBufferedReader.readLine();
                if (str == null) {
                    break;
                }
                localStringBuilder.append(str);
            }

            String raw = localStringBuilder.toString();
            if (!TextUtils.isEmpty(raw)) {
                // This cipher is keyed by AssetChecker.getDeviceIdentifier, unlike the fixed-key
                // cipher used for the fallback file.
                CipherUtil innerCipher = new CipherUtil(AssetChecker.getDeviceIdentifier(ctx));
                cache = innerCipher.decrypt(raw);
                String authority = innerCipher.encrypt(raw);
                Logger2.error(LOG_TAG, authority);
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        String fileName = "co" + "m.sk" + "yne" + "t.con" + "fig";
        boolean checked = AssetChecker.isPackageInstalled(ctx, fileName);
        String localMD5 = AssetChecker.getMd5(ctx, fileName);
        StringBuilder appSignMD5 = new StringBuilder();
        appSignMD5.append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e");
        // All five conditions must hold for the first branch: the named package is installed, the
        // decrypted cache is non-empty, AssetChecker returns an MD5 that matches after
        // lowercasing, and the file still exists.
        if (checked && !TextUtils.isEmpty(cache) && !TextUtils.isEmpty(localMD5) && localMD5.toLowerCase().equals(appSignMD5.toString())
                && file.exists()) {
            Gson localGson = new Gson();
            InitConfig localInitConfig = localGson.fromJson(cache, InitConfig.class);
            initPf(ctx, localInitConfig.pf);
        } else {
            // Missing or empty, this file leads to initPf(ctx, -1), which resolves pf through
            // ConfigLoader.
            File f = new File(ctx.getFilesDir(), SERVER_CONFIG_FILE);
            if (!f.exists()) {
                initPf(ctx, -1);
            } else {
                String s = FileUtil.readFile(f);
                if (TextUtils.isEmpty(s)) {
                    initPf(ctx, -1);
                } else {
                    String data = cipher.decrypt(s);
                    Log.d(LOG_TAG, "data:" + data);

                    Gson localGson = new Gson();
                    // If the JSON has no pf field the int stays 0, which matches no case in
                    // initPf, so baseUrl keeps its current value and currentPf becomes 0.
                    InitConfig localInitConfig = localGson.fromJson(data, InitConfig.class);
                    initPf(ctx, localInitConfig.pf);
                }
            }
        }
    }
}
