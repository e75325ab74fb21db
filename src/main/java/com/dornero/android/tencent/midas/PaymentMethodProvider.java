/*
 * Loads the list of Midas payment methods from an asset and serves them by id. Construction parses
 * the config at once. The inner parser reads the asset text as a JSON array of DES-encrypted
 * chunks and decrypts each with the key built in the static block. It then joins and URL-decodes
 * the result into XML and SAX-parses it. Each method element becomes one PaymentMethod, stored
 * both in a SparseArray keyed by methodId and in a list in document order. addMethod and
 * updateMethod keep both collections in step.
 */
package com.dornero.android.tencent.midas;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.s1.lib.config.SdkConfig;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.crypto.DesUtil;
import com.privebex.lib.bean.PaymentMethod;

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

/**
 * 
 * 支付方式提供类
 *
 */
public final class PaymentMethodProvider {
    
    /**
     * Parsing is eager, so a broken config throws a RuntimeException from this constructor;
     * context must be assigned first because the parser's constructor reads it through the outer
     * instance.
     */
    public PaymentMethodProvider(Context context) {
        this.context = context;
        configParser = new PaymentMethodParser(
                "skynet/tencent/midas/string/midas_pay_config.xml");
    }
    
    /**
     * Returns null when no method with this id was parsed.
     */
    public PaymentMethod getPaymentMethod(int methodId) {
        return configParser.getMethodsById().get(methodId);
    }
    
    private ArrayList<PaymentMethod> getMethodList() {
        return configParser.getMethodList();
    }
    
    /**
     * Adds to both the id map and the list; a repeated methodId replaces the map entry but leaves
     * a second entry in the list.
     */
    private void addMethod(PaymentMethod method) {
        configParser.getMethodsById().put(method.methodId, method);
        configParser.getMethodList().add(method);
    }
    
    /**
     * Copies only the three order flags onto the stored method, first the one found by id, then
     * the one found in the list. Both can be the same instance, since startElement puts one object
     * in both. The list lookup depends on PaymentMethod.equals.
     */
    private void updateMethod(PaymentMethod method) {
        PaymentMethod m = configParser.getMethodsById().get(method.methodId);
        if (m != null) {
            m.needCreateOrderAfterPaid = method.needCreateOrderAfterPaid;
            m.needCreateOrderFromServer = method.needCreateOrderFromServer;
            m.needGenerateOrder = method.needGenerateOrder;
        }
        if (configParser.getMethodList().contains(method)) {
            int index = configParser.getMethodList().indexOf(method);
            m = configParser.getMethodList().get(index);
            m.needCreateOrderAfterPaid = method.needCreateOrderAfterPaid;
            m.needCreateOrderFromServer = method.needCreateOrderFromServer;
            m.needGenerateOrder = method.needGenerateOrder;
        }
    }
    
    /**
     * SAX handler that also drives its own parse: the constructor decrypts and parses the asset,
     * so both collections are filled when it returns. The collection fields are initialized before
     * the constructor body runs, even though they are declared below it, so startElement can use
     * them during parsing.
     */
    private final class PaymentMethodParser extends DefaultHandler {
        
        PaymentMethodParser(String payMethods) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                
                String configXml = decryptConfig(
                        PaymentMethodProvider.this.context, payMethods);
                
                parser.parse(
                        new InputSource(
                                new StringReader(configXml)), 
                        this);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is rethrown as a RuntimeException naming the asset path, without the
                // original cause. That includes a parser setup error, bad or empty XML, or a bad
                // attribute from startElement.
                throw new RuntimeException(payMethods
                        + " can not be parsed");
            }
        }

        /**
         * Returns an empty string when the asset text is empty or any decoding step fails, because
         * the exception is only printed; the parse of that empty text then fails in the
         * constructor.
         */
        private static String decryptConfig(Context context, String configFile) {
            String configXml = "";
            
            String encryptedConfig = ConfigLoader.getInstance(context)
                    .readAssetText(configFile);
            
            if (!encryptedConfig.equals("")) {
                try {
                    JSONArray array = new JSONArray(encryptedConfig);
                    StringBuilder builder = new StringBuilder();
                    int length = array.length();
                    
                    for (int i = 0; i < length; ++i) {
                        String cip = array.getString(i);
                        // Each array element is decrypted on its own, and the plain texts are
                        // joined in array order into one string.
                        builder.append(DesUtil.decrypt(keyBuilder.toString(),cip));
                    }
                    
                    // The single-argument URLDecoder.decode uses the platform default charset and
                    // turns '+' into a space.
                    configXml = URLDecoder.decode(builder.toString());
                    if (SdkConfig.DEBUG) {
                        Log.i("DES", configFile + ":" + configXml);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return configXml;
        }
        
        @Override
        public final void startElement(String uri, String localName,
                String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Only elements named method create entries; any other element, such as an enclosing
            // root, is ignored.
            if (qName.equals("method")) {
                PaymentMethod method = new PaymentMethod();
                method.pluginName = attributes.getValue("pluginName");
                method.description = attributes.getValue("description");
                // methodId is required: a missing or non-numeric value throws
                // NumberFormatException, which aborts the whole parse.
                method.methodId = Integer.valueOf(attributes.getValue("methodId"));
                method.methodLabelStringId = attributes.getValue("methodLabelStringId");
                method.payConfigKey = attributes.getValue("payConfigKey");
                
                String value;
                value = attributes.getValue("needGenerateOrder");
                // Boolean attributes accept 'true' in any letter case or '1'; anything else,
                // including a missing attribute, leaves the field untouched.
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needGenerateOrder = true;
                }
                value = attributes.getValue("needCreateOrderFromServer");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needCreateOrderFromServer = true;
                }
                
                value = attributes.getValue("needCreateOrderAfterPaid");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needCreateOrderAfterPaid = true;
                }
                
                value = attributes.getValue("needRelatedApk");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needRelatedApk = true;
                }
                method.relatedApkPackage = attributes.getValue("relatedApkPackage");
                
                value = attributes.getValue("needSimFilter");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needSimFilter = true;
                }
                
                value = attributes.getValue("needNetworkFilter");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needNetworkFilter = true;
                }
                
                value = attributes.getValue("needSelfFilter");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needSelfFilter = true;
                }
                
                value = attributes.getValue("needProductTypeFilter");
                // This one is compared case-sensitively, so 'TRUE' does not set it, unlike the
                // other flags.
                if ("true".equals(value) || "1".equals(value)) {
                    method.needProductTypeFilter = true;
                }
                
                value = attributes.getValue("needSmsFilter");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.needSmsFilter = true;
                }
                
                value = attributes.getValue("showIfPayListAllowed");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.showIfPayListAllowed = true;
                }
                
                method.supportedSimType = attributes.getValue("supportedSimType");
                method.supportedProductType = attributes.getValue("supportedProductType");
                
                value = attributes.getValue("addIfNoMethods");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.addIfNoMethods = true;
                }
                
                value = attributes.getValue("priority");
                // priority and the four limit fields are parsed only when present and non-empty; a
                // non-numeric value throws and aborts the parse.
                if (!TextUtils.isEmpty(value)) {
                    method.priority = Integer.valueOf(value);
                }
                
                value = attributes.getValue("flag");
                try {
                    // The first two characters are skipped and the rest read as hex, e.g. '0x1F'
                    // gives 31. A missing value or bad hex becomes a RuntimeException naming the
                    // methodId.
                    method.flag = Long.valueOf(value.substring(2), 16);
                } catch (Exception e) {
                    throw new RuntimeException("no flag or invalid flag for method "
                            + method.methodId);
                }
                
                value = attributes.getValue("showPaidNotify");
                if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                    method.showPaidNotify = true;
                }
                
                value = attributes.getValue("limitDay");
                if (!TextUtils.isEmpty(value)) {
                    method.limitDay = Float.valueOf(value);
                }

                value = attributes.getValue("limitMonth");
                if (!TextUtils.isEmpty(value)) {
                    method.limitMonth = Float.valueOf(value);
                }
                
                value = attributes.getValue("testLimitDay");
                if (!TextUtils.isEmpty(value)) {
                    method.testLimitDay = Float.valueOf(value);
                }

                value = attributes.getValue("testLimitMonth");
                if (!TextUtils.isEmpty(value)) {
                    method.testLimitMonth = Float.valueOf(value);
                }
                
                method.iconNormal = attributes.getValue("iconNormal");
                method.iconOnClick = attributes.getValue("iconOnClick");
                
                value = attributes.getValue("isEnabled");
                // isEnabled works the other way round: it is true unless the value is 'false' in
                // any letter case or '0'.
                if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
                    method.isEnabled = false;
                } else {
                    method.isEnabled = true;
                }
                // A repeated methodId overwrites the map entry while the list keeps both, so the
                // map holds the last one seen.
                methodsById.put(method.methodId, method);
                methodList.add(method);
            }
        }
        
        private SparseArray<PaymentMethod> methodsById = new SparseArray<PaymentMethod>();
        private ArrayList<PaymentMethod> methodList = new ArrayList<PaymentMethod>();

        /**
         * Returns the live collection, not a copy; addMethod and updateMethod change it through
         * this getter.
         */
        public SparseArray<PaymentMethod> getMethodsById() {
            return methodsById;
        }

        public ArrayList<PaymentMethod> getMethodList() {
            return methodList;
        }
    }

    private Context context;

    private PaymentMethodParser configParser;

    // 配置文件解密密钥，运行时拼出
    private static StringBuilder keyBuilder = new StringBuilder();

    static {
        // Builds the DES key used by decryptConfig, step by step, when the class loads. Changing
        // any step changes the key, and the existing encrypted asset would then no longer decrypt.
        keyBuilder.append("id");
        keyBuilder.append("xre");
        keyBuilder.delete(2, 3);
        keyBuilder.append("am");
        keyBuilder.append("s");
        keyBuilder.append("ky");
        keyBuilder.append((int) Math.pow(3, 2) + 11);
        keyBuilder.append("0");
        keyBuilder.append((int) Math.sqrt(81));
        keyBuilder.append("110");
    }
    
}
