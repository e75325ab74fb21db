/*
 * TypeReference subclass that carries the List<WeChatTemplate> element type, so findTemplate's
 * mapper can build typed template objects.
 */
package com.dornero.android.weixin;

import com.dornero.android.weixin.bean.WeChatTemplate;

import java.util.List;

final class TemplateListType extends com.s1.json.core.reflect.TypeReference<List<WeChatTemplate>> {
    final ShareTemplateManager owner;

    TemplateListType(ShareTemplateManager owner) {
        this.owner = owner;
    }
}
