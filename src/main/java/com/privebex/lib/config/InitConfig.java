/*
 * Holds the pf, fake and down_url values that PayConfig fills by decoding decrypted JSON with
 * Gson.
 */
package com.privebex.lib.config;

import com.privebex.lib.internal.BaseConfig;

public class InitConfig extends BaseConfig {
    public int pf;
    public boolean fake;
    public String down_url;

    @Override
    public String toString() {
        return "[pf=" + pf + ", fake=" + fake + ", down_url=" + down_url + "]";
    }
}
