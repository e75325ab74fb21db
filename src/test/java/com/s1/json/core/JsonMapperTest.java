/*
 * Checks that JsonMapper writes a bean to JSON and reads it back with the same values, both as one
 * object and as an element of a generic list. It also checks that ServerError is read by its
 * snake_case field names and written back as exactly the text it was read from.
 */
package com.s1.json.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornero.android.impl.bean.UpdateInfo;
import com.s1.json.core.reflect.TypeReference;
import com.s1.lib.internal.ServerError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** JSON round trips of the beans the SDK caches and hands to web pages. */
@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    private final JsonMapper mapper = new JsonMapper();

    @Test
    public void beanAndGenericListRoundTrip() {
        UpdateInfo info = new UpdateInfo();
        info.version = "2.1";
        info.is_force = true;
        info.day_tip_times = 3;
        String json = mapper.toJson(info);
        UpdateInfo back = mapper.fromJson(json, UpdateInfo.class);
        assertEquals("2.1", back.version);
        assertTrue(back.is_force);
        assertEquals(3, back.day_tip_times);

        // The empty braces make an anonymous subclass, so List<UpdateInfo> stays in its class
        // signature instead of being erased. If the elements came back as anything but UpdateInfo,
        // list.get(0).version would throw ClassCastException.
        List<UpdateInfo> list = mapper.fromJson("[" + json + "]", new TypeReference<List<UpdateInfo>>() {
        }.getType());
        assertEquals("2.1", list.get(0).version);
    }

    @Test
    public void serverErrorKeepsItsFieldNames() {
        ServerError error = mapper.fromJson("{\"err_code\":2001,\"err_detail\":\"token invalid\"}", ServerError.class);
        assertEquals(2001, error.err_code);
        // The exact string pins the output: the names stay err_code and err_detail, in that order,
        // with no spaces. Any change to naming or layout fails here.
        assertEquals("{\"err_code\":2001,\"err_detail\":\"token invalid\"}", mapper.toJson(error));
    }
}
