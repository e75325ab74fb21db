/*
 * Gives each plugin the application context, a main-thread handler and calls into its own public
 * methods by name. initialize stores the context before it hands control to the subclass's
 * onInitialize, so getApplicationContext and makeToast already work inside that hook. invoke
 * builds its method table on first use and reuses it afterwards.
 */
package com.privebex.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.privebex.lib.plugin.interfaces.PluginInterface;

/**
 * Base of every payment-side plugin. The registry makes each plugin once, hands it the application
 * context and calls {@link #onInitialize(Context)} once.
 */
public abstract class Plugin implements PluginInterface {

    /** Handler on the main looper. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only by initialize.
     */
    private Context applicationContext;

    /** This plugin's own public methods, by name, for {@link #invoke}. */
    private com.privebex.lib.internal.PluginRegistry methods;

    /** Called by the registry, once per plugin. */
    final void initialize(Context context) {
        applicationContext = context;
        onInitialize(context);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Runs the task on the UI thread: at once when called there, else posted to it. */
    public void post(Runnable r) {
        // Comparing loopers tells the UI thread apart; running inline there keeps the task in step
        // with the caller's own work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** Shows a short toast; may be called from any thread. */
    public void makeToast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls this plugin's public method by name when its parameter types are the given ones;
     * returns its result, or null when there is no such method.
     */
    public Object invoke(String methodName, Class<?>[] paramTypes, Object[] args) {
        // The lock ensures the table is built only once, even when two threads make their first
        // invoke at the same time.
        synchronized (this) {
            if (methods == null) {
                methods = new com.privebex.lib.internal.PluginRegistry();
                methods.registerMethods(this);
            }
        }
        // Both the name and the parameter types must match; a miss logs a warning and returns
        // null, which a caller cannot tell apart from a method that returned null.
        if (!methods.hasMatchingSignature(methodName, paramTypes)) {
            Log.w("Plugin", getClass().getSimpleName() + " has no method " + methodName);
            return null;
        }
        return methods.invokeMethod(methodName, args);
    }

    protected abstract void onInitialize(Context context);
}
