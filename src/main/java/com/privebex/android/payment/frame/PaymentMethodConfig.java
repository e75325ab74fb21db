/*
 * Loads payment method definitions from an encrypted bundled asset at construction, then serves
 * and edits them in memory. The constructor builds a ConfigXmlHandler, which reads the asset as a
 * JSON array of encrypted chunks. It decrypts each chunk with the static key, joins and
 * URL-decodes them, and SAX-parses the resulting XML. Each method element becomes a PaymentMethod
 * stored both in a SparseArray keyed by id and in an ordered list. The public methods read and
 * change those two collections. Nothing is written back to the asset.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.crypto.DesUtil;
import com.privebex.lib.internal.ConfigLoader;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class PaymentMethodConfig {

    private Context context;

    private ConfigXmlHandler parser;

    public PaymentMethodConfig(Context ct) {
        // Must be assigned before the handler is created, because the handler's constructor reads
        // context through decryptConfig.
        this.context = ct;
        parser = new ConfigXmlHandler("privebex/payment/payment_config.xml");
    }

    /**
     * SparseArray.get returns null for an id that was never added.
     */
    public final PaymentMethod getMethod(int id) {
        return parser.getMethodsById().get(id);
    }

    /**
     * Returns the handler's own list, so callers that modify it change the configuration seen by
     * everyone.
     */
    public final ArrayList<PaymentMethod> getMethods() {
        return parser.getMethodList();
    }

    /**
     * put replaces any entry with the same id in the map, while add always appends; re-adding id 5
     * leaves one map entry but two list entries.
     */
    public final void addMethod(final PaymentMethod method) {
        parser.getMethodsById().put(method.methodId, method);
        parser.getMethodList().add(method);
    }

    /**
     * Copies only the three order-related flags; other fields of the argument are ignored, and an
     * unknown id changes nothing.
     */
    public final void updateMethod(final PaymentMethod method) {
        PaymentMethod m = parser.getMethodsById().get(method.methodId);
        if (m != null) {
            m.needCreateOrderAfterPaid = method.needCreateOrderAfterPaid;
            m.needCreateOrderFromServer = method.needCreateOrderFromServer;
            m.needGenerateOrder = method.needGenerateOrder;
        }
        // The list lookup depends on PaymentMethod's equals, unlike the id-based map lookup above;
        // after parsing, both collections hold the same object, so it receives the same flags
        // twice.
        if (parser.getMethodList().contains(method)) {
            int index = parser.getMethodList().indexOf(method);
            m = parser.getMethodList().get(index);
            m.needCreateOrderAfterPaid = method.needCreateOrderAfterPaid;
            m.needCreateOrderFromServer = method.needCreateOrderFromServer;
            m.needGenerateOrder = method.needGenerateOrder;
        }
    }

    // key for decrypting the bundled payment config
    private static StringBuilder keyBuilder = new StringBuilder();
    static {
        // Runs once when the class loads, before any handler can call decryptConfig, which reads
        // the key with toString for every chunk.
        keyBuilder.append("CONFIG_KEY_PLACEHOLDER");
    }

    /**
     * SAX handler that does all its loading in the constructor, so a constructed instance already
     * holds every parsed method.
     */
    private final class ConfigXmlHandler extends DefaultHandler {

        /**
         * Holds the same PaymentMethod objects as methodList, so a change made through either
         * collection is visible in both.
         */
        private SparseArray<PaymentMethod> methodsById = new SparseArray<PaymentMethod>();

        private ArrayList<PaymentMethod> methodList = new ArrayList<PaymentMethod>();

        ConfigXmlHandler(String xmlFileName) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                // A decryption failure returns an empty string, and parsing that fails, which ends
                // in the RuntimeException below.
                String xml = decryptConfig(context, xmlFileName);
                parser.parse(new InputSource(new StringReader(xml)), this);
            } catch (Exception e) {
                // Exceptions thrown from startElement, such as a missing methodId or flag, also
                // land here; their own message appears only in the printed trace, because the new
                // exception does not carry them as its cause.
                e.printStackTrace();
                throw new RuntimeException(xmlFileName + " can not be parsed");
            }
        }

        private String decryptConfig(Context ct, String xmlFileName) {
            ConfigLoader loader = ConfigLoader.getInstance(ct);
            String raw = loader.readAssetText(xmlFileName);
            // An empty asset skips decryption and falls through to the empty result.
            if (!raw.equals("")) {
                try {
                    JSONArray ar = new JSONArray(raw);
                    StringBuilder block = new StringBuilder();
                    int length = ar.length();
                    boolean enableDebug = PayConfig.debugEnabled;
                    for (int i = 0; i < length; ++i) {
                        // Chunks are decrypted one at a time and appended in array order, so the
                        // array order defines the assembled text.
                        String unit = ar.getString(i);
                        unit = DesUtil.decrypt(keyBuilder.toString(), unit);
                        block.append(unit);
                    }
                    // The single-argument decode turns %XX escapes and '+' into characters, e.g.
                    // "a%3Cb+c" becomes "a<b c".
                    String xml = URLDecoder.decode(block.toString());
                    if (PayConfig.debugEnabled) {
                        Log.i("DES", xmlFileName + ":" + xml);
                    }
                    return xml;
                } catch (Exception e) {
                    // Any JSON, decryption or decoding error yields the empty string instead of
                    // propagating.
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // external entities are never loaded
            return new InputSource(new StringReader(""));
        }

        @Override
        public final void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Only elements whose qualified name is exactly "method" are read; all other elements,
            // and prefixed names, are ignored.
            if (qName.equals("method")) {
                PaymentMethod method = new PaymentMethod();
                method.pluginName = attributes.getValue("pluginName");
                method.description = attributes.getValue("description");
                // methodId is required: a missing or non-numeric value throws
                // NumberFormatException and aborts the whole parse.
                method.methodId = Integer.valueOf(attributes.getValue("methodId"));
                method.methodLabelStringId = attributes.getValue("methodLabelStringId");
                method.payConfigKey = attributes.getValue("payConfigKey");

                String needGenerateOrder = attributes.getValue("needGenerateOrder");
                // Each boolean attribute is set only by "true" in any case or by "1"; any other
                // value, or no attribute, leaves the field as PaymentMethod initialised it.
                if ("true".equalsIgnoreCase(needGenerateOrder) || "1".equals(needGenerateOrder))
                    method.needGenerateOrder = true;

                String needRelatedApk = attributes.getValue("needRelatedApk");
                if ("true".equalsIgnoreCase(needRelatedApk) || "1".equals(needRelatedApk))
                    method.needRelatedApk = true;

                method.relatedApkPackage = attributes.getValue("relatedApkPackage");

                String needSimFilter = attributes.getValue("needSimFilter");
                if ("true".equalsIgnoreCase(needSimFilter) || "1".equals(needSimFilter))
                    method.needSimFilter = true;

                String needNetworkFilter = attributes.getValue("needNetworkFilter");
                if ("true".equalsIgnoreCase(needNetworkFilter) || "1".equals(needNetworkFilter))
                    method.needNetworkFilter = true;

                String needSelfFilter = attributes.getValue("needSelfFilter");
                if ("true".equalsIgnoreCase(needSelfFilter) || "1".equals(needSelfFilter))
                    method.needSelfFilter = true;

                String needProductTypeFilter = attributes.getValue("needProductTypeFilter");
                // This one comparison is case-sensitive, so only lowercase "true" or "1" sets the
                // flag.
                if ("true".equals(needProductTypeFilter) || "1".equals(needProductTypeFilter))
                    method.needProductTypeFilter = true;

                String needSmsFilter = attributes.getValue("needSmsFilter");
                if ("true".equalsIgnoreCase(needSmsFilter) || "1".equals(needSmsFilter))
                    method.needSmsFilter = true;

                String showIfPayListAllowed = attributes.getValue("showIfPayListAllowed");
                if ("true".equalsIgnoreCase(showIfPayListAllowed) || "1".equals(showIfPayListAllowed))
                    method.showIfPayListAllowed = true;

                method.supportedSimType = attributes.getValue("supportedSimType");
                method.supportedProductType = attributes.getValue("supportedProductType");

                String addIfNoMethods = attributes.getValue("addIfNoMethods");
                if ("true".equalsIgnoreCase(addIfNoMethods) || "1".equals(addIfNoMethods))
                    method.addIfNoMethods = true;

                String priority = attributes.getValue("priority");
                // priority is optional, but a non-empty non-integer value throws and aborts the
                // parse.
                if (!TextUtils.isEmpty(priority))
                    method.priority = Integer.valueOf(priority);

                String flag = attributes.getValue("flag");
                try {
                    // The first two characters are skipped and the rest is read as hex, e.g.
                    // "0x1F" gives 31; a missing or short flag throws.
                    method.flag = Long.valueOf(flag.substring(2), 16);
                } catch (Exception e) {
                    // This exception ends the parse and is caught by the constructor, which
                    // replaces it with its own message.
                    throw new RuntimeException("no flag or invalid flag for method "
                            + method.methodId);
                }

                String showPaidNotify = attributes.getValue("showPaidNotify");
                if ("true".equalsIgnoreCase(showPaidNotify) || "1".equals(showPaidNotify))
                    method.showPaidNotify = true;

                String limitDay = attributes.getValue("limitDay");
                // The limits are optional floats, e.g. "12.5" gives 12.5f; a non-numeric value
                // throws and aborts the parse.
                if (!TextUtils.isEmpty(limitDay))
                    method.limitDay = Float.valueOf(limitDay);

                String limitMonth = attributes.getValue("limitMonth");
                if (!TextUtils.isEmpty(limitMonth))
                    method.limitMonth = Float.valueOf(limitMonth);

                String testLimitDay = attributes.getValue("testLimitDay");
                if (!TextUtils.isEmpty(testLimitDay))
                    method.testLimitDay = Float.valueOf(testLimitDay);

                String testLimitMonth = attributes.getValue("testLimitMonth");
                if (!TextUtils.isEmpty(testLimitMonth))
                    method.testLimitMonth = Float.valueOf(testLimitMonth);

                method.iconNormal = attributes.getValue("iconNormal");
                method.iconOnClick = attributes.getValue("iconOnClick");

                String isEnabled = attributes.getValue("isEnabled");
                // Methods are enabled unless the attribute says "false" in any case or "0"; an
                // absent attribute means enabled.
                if ("false".equalsIgnoreCase(isEnabled) || "0".equals(isEnabled))
                    method.isEnabled = false;
                else
                    method.isEnabled = true;

                // The same object goes into both collections, matching what addMethod does later.
                methodsById.put(method.methodId, method);
                methodList.add(method);
            }
        }

        public final SparseArray<PaymentMethod> getMethodsById() {
            return methodsById;
        }

        public final ArrayList<PaymentMethod> getMethodList() {
            return methodList;
        }

    }
}
