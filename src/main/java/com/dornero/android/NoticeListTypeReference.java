/*
 * Names the type List<SkynetNotice> for the JSON code that reads notice lists.
 */
package com.dornero.android;

import java.util.List;

/**
 * Only a subclass keeps the type argument readable at run time, despite erasure.
 */
class NoticeListTypeReference extends com.s1.json.core.reflect.TypeReference<List<SkynetNotice>> {
}
