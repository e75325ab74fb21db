/*
 * Runs one attempt, on its own thread, to load the compat APK that was copied into app storage and
 * to call its static product check. Success is reported back through the shared ItemsSyncer.
 * ItemsSyncer.loadCompatApk starts a new instance for each attempt and polls syncer.compatLoaded
 * after a sleep. The thread writes into the same pidList that loadCompatApk later returns, so
 * whatever the loaded code adds becomes the list of owned identifiers.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.util.Log;

import com.privebex.lib.config.PayConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

final class CompatLoaderThread extends Thread{

    final ItemsSyncer syncer;
    final ArrayList pidList;
    final Context context;
    final File fileDir;

    CompatLoaderThread(ItemsSyncer itemsSyncer, Context context, File fileDir,ArrayList pidList) {
        syncer = itemsSyncer;
        this.context = context;
        this.fileDir = fileDir;
        this.pidList = pidList;
    }

    @Override
    public final void run() {
        // Read once at the start, so every log line from this attempt keeps its own number even if
        // loadCompatApk increments tryTimes while this thread is still running.
        int tryTimes = syncer.tryTimes;
        if(PayConfig.debugEnabled) {
            Log.d("ItemsSyncer", "begin to load---try times = "+tryTimes);
        }
        try{
            // The optimized dex is written into fileDir. If this step is slow, the caller does not
            // join this thread; it treats the attempt as timed out and kills a newly appeared
            // child process.
            DexClassLoader classLoader = new DexClassLoader(context.getFileStreamPath("p_compat.apk").getPath(),
                    fileDir.getPath(),
                    null,
                    context.getClassLoader());
            if(PayConfig.debugEnabled){
                Log.d("ItemsSyncer", "end loading, but we dont known whether is ok---try times = "+tryTimes);
            }
            Class<?> gcClass = classLoader.loadClass("com.idreamsky.gamecenter.resource.ProductCompat");
            Method checkMethod = gcClass.getDeclaredMethod("checkProducts", boolean.class, Context.class, ArrayList.class);
            // The null receiver makes this a static call. pidList is passed by reference, so
            // entries the method adds show up in the caller's list.
            checkMethod.invoke(null, PayConfig.debugEnabled, context, pidList);
            // Set only after invoke returns without throwing; any exception leaves it false, so
            // the caller's loop tries again.
            syncer.compatLoaded = true;
            if(PayConfig.debugEnabled){
                Log.d("ItemsSyncer", "p_compat apk loaded successfully");
            }
        }catch(Exception e){
            if(PayConfig.debugEnabled){
                Log.d("ItemsSyncer", "p_compat apk loaded failed, probably timeout---try times = "+tryTimes);
                Log.w("ItemsSyncer","p_compat apk load error, msg = "+e.getMessage());
            }
        }
    }
}
