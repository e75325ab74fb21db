/*
 * Keeps the in-memory product catalogue and records which products this device owns.
 * restoreOwnedItems builds the catalogue from cached server data or the bundled asset, then marks
 * items whose encrypted rows in p_items_pd match this device's encrypted ID. It then starts
 * OwnershipSyncThread, which adds ownership reported by the compat APK. refreshProducts downloads
 * newer data on an executor, and that data comes back through applyProducts, which replaces the
 * items list. The items list, compatLoaded and tryTimes are shared with the worker threads.
 */
package com.privebex.android.payment.frame;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.payment.frame.bean.Item;
import com.privebex.android.payment.frame.bean.ItemsWrapper;
import com.privebex.android.payment.frame.bean.Product;
import com.privebex.codec.binary.base64.Base64Decoder;
import com.google.gson.Gson;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.crypto.RsaCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

final class ItemsSyncer {
    private static final String COMPAT_APK_FILE = "p_compat.apk";
    /**
     * Captures a run of digits with whitespace on both sides. findChildPids takes the first two
     * matches on a ps line as the PID and the parent PID.
     */
    private static final Pattern PID_PATTERN = Pattern.compile("\\s(\\d+?)\\s");
    /**
     * Together with DEXOPT_PATTERN, this matches child lines that end in the shell path or in
     * dexopt, so those children are excluded.
     */
    private static final Pattern SHELL_PATTERN = Pattern.compile("\\s+/system/bin/sh$");
    private static final Pattern DEXOPT_PATTERN = Pattern.compile("\\s+dexopt$");

    /**
     * Both keys are assembled in the static initializer. deviceIdKey encrypts the device ID, and
     * productIdKey encrypts the identifiers stored in p_items_pd.
     */
    private static final String deviceIdKey;
    private static final String productIdKey;
    /**
     * Encrypted device ID, computed on first use and then reused. It is static, so all instances
     * share it.
     */
    private static String cachedDeviceId;

    public ItemsSyncer(PaymentPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Synchronized and guarded by itemsLoaded, so the catalogue is built and the sync thread
     * started at most once per instance. Later calls return immediately.
     */
    final synchronized void restoreOwnedItems() {
        if (itemsLoaded) {
            return;
        }
        // Must run before the query so that findByIdentifier below has a list to search. initItems
        // also clears isOwned, so ownership comes only from the database and the compat APK.
        initItems();
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = plugin.getHandler().rawQuery("SELECT _identifier, _deid FROM p_items_pd", (String[]) null);
        if (cursor != null) {
            CipherUtil cipherUtil = null;
            while (cursor.moveToNext()) {
                // The cipher is created lazily, so it is built only when at least one row exists.
                if (cipherUtil == null) {
                    cipherUtil = new CipherUtil(productIdKey);
                }
                String actualIdentifier = cipherUtil.decrypt(cursor.getString(cursor.getColumnIndex("_identifier")));
                String deviceId = cursor.getString(cursor.getColumnIndex("_deid"));
                // The stored _deid is the value getDeviceId returned when markOwned inserted the
                // row. A match therefore means the row was written for this device ID; rows for
                // any other ID are skipped.
                if (deviceId.equals(getDeviceId())) {
                    list.add(actualIdentifier);
                }
            }
            cursor.close();
        }
        // Identifiers that are not in the current catalogue are skipped, because findByIdentifier
        // returns null for them.
        Iterator<String> i = list.iterator();
        while (i.hasNext()) {
            String identifier = i.next();
            Item item = findByIdentifier(identifier);
            if (item != null) {
                item.isOwned = true;
            }
        }
        // Started while the lock is still held, but the thread itself runs without the lock and
        // sets isOwned on items later.
        startOwnershipSync();
        itemsLoaded = true;
    }

    private void startOwnershipSync() {
        OwnershipSyncThread ownershipSyncThread = new OwnershipSyncThread(this);
        ownershipSyncThread.start();
    }

    /**
     * Returns the live list, not a copy. applyProducts may replace the field, so a caller holding
     * an earlier reference keeps the old list.
     */
    final synchronized ArrayList<Item> getItems() {
        return items;
    }

    /**
     * 查询所有已购买内购品的标识
     */
    private ArrayList<String> queryOwnedIdentifiers() {
        // Same decrypt-and-filter pass as restoreOwnedItems, but it returns the decrypted
        // identifiers instead of marking items.
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = plugin.getHandler().rawQuery("SELECT _identifier, _deid FROM p_items_pd", (String[]) null);
        if (cursor != null) {
            CipherUtil cipherUtil = null;
            while (cursor.moveToNext()) {
                if (cipherUtil == null) {
                    cipherUtil = new CipherUtil(productIdKey);
                }
                String actualIdentifier = cipherUtil.decrypt(cursor.getString(cursor.getColumnIndex("_identifier")));
                String deviceId = cursor.getString(cursor.getColumnIndex("_deid"));
                if (deviceId.equals(getDeviceId())) {
                    list.add(actualIdentifier);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Copies the bundled compat APK into app-private storage as p_compat.apk, then keeps starting
     * CompatLoaderThread until one attempt sets compatLoaded. Each attempt gets 3 seconds; on
     * timeout, the lowest-numbered child process that appeared during the attempt is killed. There
     * is no retry limit: the loop ends only on success or on an exception. The method returns the
     * list the loader filled, or an empty list if copying fails.
     */
    final ArrayList<String> loadCompatApk() {
        ArrayList<String> arrayList = new ArrayList<String>();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Context context = plugin.getApplicationContext();
            inputStream = context.getAssets().open("privebex/payment/compat.apk");
            // MODE_PRIVATE replaces any existing copy, so every call rewrites the file before the
            // loader reads it.
            fileOutputStream = context.openFileOutput(COMPAT_APK_FILE, Context.MODE_PRIVATE);
            int readCount;
            byte[] buffer = new byte[8092];
            while ((readCount = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, readCount);
            }
            // Directory that receives the optimized dex produced by DexClassLoader; it is created
            // if absent.
            File fileDir = new File(context.getFilesDir(), "p_compat");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            while (!this.compatLoaded) {
                if (PayConfig.debugEnabled) {
                    Log.i("ItemsSyncer", "p_compat apk not loaded, try times = " + tryTimes);
                }
                // Snapshot of child PIDs taken before the loader starts, so processes that appear
                // during this attempt can be told apart.
                childPids = findChildPids();
                // Every attempt writes into the same arrayList that this method returns.
                CompatLoaderThread loaderThread = new CompatLoaderThread(this, context, fileDir, arrayList);
                loaderThread.start();
                // Fixed 3-second wait. The loader is not joined, so it may finish later and set
                // compatLoaded in time for the next loop test.
                Thread.sleep(3 * 1000L);
                if (!this.compatLoaded) {
                    if(PayConfig.debugEnabled){
                        Log.i("ItemsSyncer", "timeout to load p_compat apk, try times = "+tryTimes);
                    }
                    // Example: a snapshot of [100] and a current list of [100, 205, 210] leave
                    // [205, 210] after removeAll, and the loop below picks 205.
                    ArrayList<Integer> newPids = findChildPids();
                    newPids.removeAll(childPids);
                    // 0 marks that no candidate was found; any real PID replaces it on the first
                    // pass.
                    int killPid=0;
                    //新增进程，且id最小的进程，即是被阻塞的进程
                    for(Integer pid:newPids){
                        if(killPid==0||killPid>pid){
                            killPid = pid;
                        }
                    }
                    if(killPid!=0){
                        if(PayConfig.debugEnabled){
                            Log.i("ItemsSyncer", "try to kill child process, id = " + killPid);
                        }
                        // Only a PID that was not a child before this attempt can reach here.
                        android.os.Process.killProcess(killPid);
                    }else{
                        if(PayConfig.debugEnabled){
                            Log.w("ItemsSyncer","the child blocked process not found");
                        }
                    }
                }
                // Counts attempts for the logs here and in CompatLoaderThread.
                tryTimes++;
            }
        } catch (Exception e) {
            // A failure while copying the asset, creating the directory or sleeping ends all
            // retries, and the method returns whatever the list holds.
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return arrayList;
    }

    /**
     * Runs ps through the shell and returns the PIDs of processes whose parent is this process,
     * leaving out shell and dexopt children. Errors are swallowed, which yields an empty or
     * partial list.
     */
    private static ArrayList<Integer> findChildPids() {
        final int pid = android.os.Process.myPid();
        if (PayConfig.debugEnabled) {
            Log.i("ItemsSyncer", "current pid: " + pid);
        }
        final String pidStr = String.valueOf(pid);
        ArrayList<Integer> childPids = new ArrayList<Integer>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/sh", "-c", "ps"});
            InputStream inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            while (line != null) {
                // Cheap substring pre-filter. It also passes lines where these digits appear in
                // other columns; the parent check below rejects those.
                if (line.contains(pidStr)) {
                    if (PayConfig.debugEnabled) {
                        Log.i("ItemsSyncer", "candidate process info: " + line);
                    }
                    Matcher pidMatcher = PID_PATTERN.matcher(line);
                    Matcher shellMatcher = SHELL_PATTERN.matcher(line);
                    Matcher dexoptMatcher = DEXOPT_PATTERN.matcher(line);

                    // infos[0] receives the first number column (the PID) and infos[1] the second
                    // (the parent PID). A slot that finds no match stays 0.
                    int[] infos = new int[2];
                    int c = 0, idx = 0;
                    // c < 2 stops after two numbers, so later numeric columns are never read.
                    while (pidMatcher.find(idx) && c < 2) {
                        int mid = Integer.parseInt(pidMatcher.group(1));
                        infos[c++] = mid;
                        // Restarting one character after the match start, not at its end, lets the
                        // trailing space of one number serve as the leading space of the next. For
                        // example, " 4321 1200 " yields 4321 and then 1200.
                        idx = pidMatcher.start() + 1;
                    }
                    // Drops this process's own line and any line whose parent column is a
                    // different PID.
                    if (infos[0] == pid || infos[1] != pid) {
                        //本进程，或者非本进程的子进程，忽略
                    } else if (shellMatcher.find() || dexoptMatcher.find()) {
                        //当前进程的子进程，但是是 sh 或 dexopt 进程，忽略
                    } else {
                        childPids.add(infos[0]);
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (process != null) {
                try {
                    // Destroying the ps process after reading keeps it from outliving this call.
                    process.destroy();
                } catch (Exception ignore) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        if (PayConfig.debugEnabled) {
            Log.i("ItemsSyncer", "get child pids:" + childPids);
        }
        return childPids;
    }

    /**
     * Prefers the server copy cached under p_server_products in the skynet_pay preferences, and
     * falls back to the bundled products.txt. If neither exists, the app is torn down through
     * destroyActivitiesAndExit and null is returned. The text is a JSON array of Base64 chunks;
     * each is RSA-decrypted with the configured public key, the plaintexts are joined in order,
     * and the result is URL-decoded. A decode failure yields the empty string.
     */
    private String readProductsJson() {
        String productsJson = null;
        //先读取服务器上的product数据
        SharedPreferences preferences = PaymentPlugin.getInstance().getApplicationContext().getSharedPreferences("skynet_pay", Context.MODE_PRIVATE);
        productsJson = preferences.getString("p_server_products", null);
        ConfigLoader configLoader = ConfigLoader.getInstance(plugin.getApplicationContext());
        if (TextUtils.isEmpty(productsJson)) {
            Logger2.debug("ItemsSyncer", "read products for local");
            productsJson = configLoader.readAssetText("privebex/payment/products.txt");
            if (TextUtils.isEmpty(productsJson)) {
                if(PayConfig.debugEnabled) {
                    Log.e("ItemsSyncer", "no products found,system exit.");
                }
                SkynetContext.getInstance().destroyActivitiesAndExit(-1L);
                return null;
            }
        }else {
            if(PayConfig.debugEnabled) {
                Log.e("ItemsSyncer", "read products for server");
            }
        }
        String products = "";
        try {
            JSONArray jarray = new JSONArray(productsJson);
            String publicKey = configLoader.getRsaConfig("publicKey");
            // All chunks are joined before URL decoding, so an escape sequence that spans two
            // chunks still decodes.
            StringBuilder sb = new StringBuilder(2048);
            for (int i = 0, len = jarray.length(); i < len; i++) {
                String str = jarray.getString(i);
                Base64Decoder decoder = new Base64Decoder();
                byte[] b = decoder.decode(str);
                byte[] data = RsaCipher.decrypt(b, publicKey);
                sb.append(new String(data));
            }
            products = URLDecoder.decode(sb.toString());
            if (PayConfig.debugEnabled) {
                Log.i("RSA", "products.txt=" + products);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Parses the product JSON into items. If the data is empty or fails to parse, the previous
     * list stays. Every parsed item has isOwned cleared, so ownership comes only from local
     * records and the compat APK.
     */
    private ArrayList<Item> initItems() {
        String productsJson = readProductsJson();
        if (!TextUtils.isEmpty(productsJson)) {
            try {
                Gson gson = new Gson();
                ItemsWrapper wrap = gson.fromJson(productsJson, ItemsWrapper.class);
                if (wrap != null) {
                    ArrayList<Item> items = wrap.result;
                    if (items != null) {
                        this.items = items;
                        for (Item item : items) {
                            if (item.isOwned) {
                                item.isOwned = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error("ItemsSyncer", "parse products.txt happened error.");
                e.printStackTrace();
            }
        }
        // Guarantees a non-null list even when nothing parsed, so findByIdentifier and getItem
        // always have a list to search.
        if (items == null) {
            items = new ArrayList<Item>();
        }
        // 始终包含网游充值商品
        Product product = new Product();
        product.id = "14095368104460";
        product.name = "网游充值";
        product.identifier = "com.idreamsky.online.charge.product.1409536810446";
        product.type = 3;
        Item item = new Item();
        item.allowPayList = true;
        item.product = product;
        // Adds the fixed type-3 charge product once. Whether a repeated call sees it as already
        // present depends on how Item defines equality.
        if (!items.contains(item)) {
            items.add(item);
        }
        return items;
    }

    private void markSyncStarted() {
        // Sets syncStarted on the first call; later calls change nothing.
        if (!syncStarted) {
            syncStarted = true;
        }
    }

    /**
     * Linear scan where the first match wins; returns null when the list is unset or nothing
     * matches. It reads item.product.identifier, so every item needs a non-null product.
     */
    final Item findByIdentifier(String identifier) {
        ArrayList<Item> itemList = items;
        if (itemList != null) {
            Item item;
            for (int idx = 0, count = itemList.size(); idx < count; idx++) {
                item = itemList.get(idx);
                if (item.product.identifier.equals(identifier)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same scan keyed by product type. For example, 3 returns the charge product unless an earlier
     * item also has type 3.
     */
    final Item findByType(int productType) {
        ArrayList<Item> itemList = items;
        if (itemList != null) {
            Item item;
            for (int idx = 0, count = itemList.size(); idx < count; idx++) {
                item = itemList.get(idx);
                if (item.product.type == productType) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * itemId is a list index, not a product id. An index outside 0..size-1 throws
     * IndexOutOfBoundsException; an empty or unset list returns null.
     */
    final synchronized Item getItem(int itemId) {
        ArrayList<Item> list = items;
        if (list != null && list.size() != 0) {
            return list.get(itemId);
        }
        return null;
    }

    /**
     * Returns false both for unknown identifiers and for known items that are not owned.
     */
    final boolean isOwned(String identifier) {
        Item item = findByIdentifier(identifier);
        return item != null && item.isOwned;
    }

    final void markOwned(String identifier) {
        Item item = findByIdentifier(identifier);
        // Only type-0 products are flagged and persisted; other types are left unchanged. The row
        // holds the encrypted identifier and the encrypted device ID, the same shape that
        // restoreOwnedItems reads back.
        if (item != null&&item.product.type==0) {
            CipherUtil cipherUtil = new CipherUtil(productIdKey);
            item.isOwned = true;
            ContentValues cv = new ContentValues();
            cv.put("_identifier", cipherUtil.encrypt(item.product.identifier));
            cv.put("_deid", getDeviceId());
            plugin.getHandler().insert("p_items_pd", cv);
        }
    }

    /**
     * Uses the android_id from Settings.Secure and falls back to AssetChecker.getDeviceIdentifier
     * when it is empty. The encrypted result is cached in a static field. The method is not
     * synchronized, so concurrent first calls may each compute the value.
     */
    private static String getDeviceId() {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(androidId)) {
            androidId = AssetChecker.getDeviceIdentifier(context);
        }
        CipherUtil cipherUtil = new CipherUtil(deviceIdKey);
        cachedDeviceId = cipherUtil.encrypt(androidId);
        return cachedDeviceId;
    }

    /**
     * 从服务端获取最新的产品信息
     */
    public final void refreshProducts() {
        // Runs ProductsDownloader on the HTTP executor, so this call returns at once; the
        // downloader calls applyProducts when new data arrives.
        Executor executor = HttpRequest.getExecutor();
        Runnable runnable = new ProductsDownloader(this);
        executor.execute(runnable);
    }


    /**
     * 应用新的产品数据
     */
    final ArrayList<Item> applyProducts(String encodeProducts) {
        // decryptProducts falls back to the bundled asset when encodeProducts is empty, as the
        // startup path does.
        String productsJson = decryptProducts(encodeProducts);
        if (!TextUtils.isEmpty(productsJson)) {
            try {
                Gson gson = new Gson();
                ItemsWrapper wrap = gson.fromJson(productsJson, ItemsWrapper.class);
                if (wrap != null) {
                    ArrayList<Item> items = wrap.result;
                    if (items != null) {
                        // Replaces the field with the new list, and the loop below ensures every
                        // item on it starts with isOwned false.
                        this.items = items;
                        for (Item item : items) {
                            if (item.isOwned) {
                                item.isOwned = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error("ItemsSyncer", "parse products.txt happened error.");
                e.printStackTrace();
            }
        }
        if (items == null) {
            items = new ArrayList<Item>();
        }
        // 始终包含网游充值商品
        Product product = new Product();
        product.id = "14095368104460";
        product.name = "网游充值";
        product.identifier = "com.idreamsky.online.charge.product.1409536810446";
        product.type = 3;
        Item item = new Item();
        item.allowPayList = true;
        item.product = product;
        if (!items.contains(item)) {
            items.add(item);
        }
        return items;
    }

    /**
     * Same decoding as readProductsJson, but the encoded text comes in as an argument instead of
     * from preferences. Empty input falls back to the asset.
     */
    private String decryptProducts(String productsJson) {
        ConfigLoader configLoader = ConfigLoader.getInstance(plugin.getApplicationContext());
        if (TextUtils.isEmpty(productsJson)) {
            Logger2.debug("ItemsSyncer", "read products for local");
            productsJson = configLoader.readAssetText("privebex/payment/products.txt");
            if (TextUtils.isEmpty(productsJson)) {
                if(PayConfig.debugEnabled) {
                    Log.e("ItemsSyncer", "no products found,system exit.");
                }
                SkynetContext.getInstance().destroyActivitiesAndExit(-1L);
                return null;
            }
        }else {
            if(PayConfig.debugEnabled) {
                Log.e("ItemsSyncer", "read products for server");
            }
        }
        String products = "";
        try {
            JSONArray jarray = new JSONArray(productsJson);
            String publicKey = configLoader.getRsaConfig("publicKey");
            StringBuilder sb = new StringBuilder(2048);
            for (int i = 0, len = jarray.length(); i < len; i++) {
                String str = jarray.getString(i);
                Base64Decoder decoder = new Base64Decoder();
                byte[] b = decoder.decode(str);
                byte[] data = RsaCipher.decrypt(b, publicKey);
                sb.append(new String(data));
            }
            products = URLDecoder.decode(sb.toString());
            if (PayConfig.debugEnabled) {
                Log.i("RSA", "products.txt=" + products);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    private PaymentPlugin plugin;

    /**
     * Written only by markSyncStarted.
     */
    private boolean syncStarted;

    /**
     * Set at the end of restoreOwnedItems, which makes later calls no-ops.
     */
    private boolean itemsLoaded;

    /**
     * Replaced by initItems and applyProducts, and read from OwnershipSyncThread and from the
     * downloader's thread.
     */
    private ArrayList<Item> items;
    /**
     * Written by CompatLoaderThread and polled by the loop in loadCompatApk.
     */
    boolean compatLoaded;

    /**
     * Child-PID snapshot taken before the current load attempt starts.
     */
    private ArrayList<Integer> childPids;
    /**
     * Attempt counter that starts at 1; CompatLoaderThread reads it for its logs.
     */
    int tryTimes = 1;

    static {
        // Builds both cipher keys character by character at class load. setLength(0) resets the
        // shared builder between them.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('D');
        stringBuilder.append("e");
        stringBuilder.append('v');
        stringBuilder.append('i');
        stringBuilder.append('c');
        stringBuilder.append('E');
        stringBuilder.append("i");
        stringBuilder.append('d');
        deviceIdKey = stringBuilder.toString();
        stringBuilder.setLength(0);
        productIdKey = stringBuilder.append("p").append("r").append('0').append('d').append('V').append('i').append("d").append('f').toString();
    }
}
