/*
 * Loads the payment-method table from an encrypted XML asset and serves lookups by method id.
 * Constructing the loader reads the asset at once, decrypts it into XML text and runs a SAX parse.
 * The parse handler turns every method element into a PaymentMethod and stores it both in a
 * SparseArray keyed by id and in an ordered list. The two collections share the same objects, so a
 * change made through one is seen through the other. Any failure while reading, decrypting or
 * parsing makes the constructor throw a RuntimeException that names the asset path.
 */
package com.dornero.android.payment.qihoopay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.privebex.lib.config.PayConfig;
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

final class PaymentMethodLoader {

	private Context context;
	private ConfigParser configParser;
	/**
	 * desKeyBuilder有用，能加密解密
	 */
    private static StringBuilder desKeyBuilder = new StringBuilder();
    static {
        desKeyBuilder.append("DES_KEY_PLACEHOLDER");
    }
	
	public PaymentMethodLoader(Context context) {
		this.context = context;
		// Parsing happens inside this call, so when the constructor returns the lookups are fully
		// populated; otherwise it has thrown.
		configParser = new ConfigParser("skynet/payment/jointpay/string/joint_payment_config.xml");
	}
	
	/**
	 * Returns null when no method with that id was parsed, since SparseArray.get yields null for a
	 * missing key.
	 */
	public final PaymentMethod getMethodById(int methodId) {
		return configParser.getMethodsById().get(methodId);
	}
	
	private ArrayList<PaymentMethod> getMethodList() {
		return configParser.getMethodList();
	}
	
	/**
	 * Follows the parser's duplicate rule: the map entry is replaced by id, while the list gains
	 * another entry.
	 */
	private void addMethod(PaymentMethod m) {
		configParser.getMethodsById().put(m.methodId, m);
		configParser.getMethodList().add(m);
	}
	
	/**
	 * Copies only the three order-creation flags onto the stored method. The map entry is found by
	 * id, and the list entry through contains/indexOf, which rely on PaymentMethod.equals. Nothing
	 * is added when neither lookup matches.
	 */
	private void updateMethod(PaymentMethod m) {
		PaymentMethod pm = configParser.getMethodsById().get(m.methodId);
		if (pm != null) {
			pm.needCreateOrderAfterPaid = m.needCreateOrderAfterPaid;
			pm.needCreateOrderFromServer = m.needCreateOrderFromServer;
			pm.needGenerateOrder = m.needGenerateOrder;
		}
		if (configParser.getMethodList().contains(m)) {
			int id = configParser.getMethodList().indexOf(m);
			pm = configParser.getMethodList().get(id);
			pm.needCreateOrderAfterPaid = m.needCreateOrderAfterPaid;
			pm.needCreateOrderFromServer = m.needCreateOrderFromServer;
			pm.needGenerateOrder = m.needGenerateOrder;
		}
	}
	
	/**
	 * SAX handler that does all its work in its constructor, parsing the decrypted config into
	 * itself and collecting methods in document order.
	 */
	private final class ConfigParser extends DefaultHandler {
	
		private SparseArray<PaymentMethod> methodsById = new SparseArray<PaymentMethod>();
		private ArrayList<PaymentMethod> methodList = new ArrayList<PaymentMethod>();
		
		ConfigParser(String filePath) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				// decryptConfig returns an empty string when decryption fails. An empty document
				// is not well-formed XML, so sp.parse then throws, and the catch below turns that
				// into the RuntimeException.
				String config = decryptConfig(context, filePath);
				sp.parse(new InputSource(new StringReader(config)), this);
			} catch (Exception e) {
				// Exceptions thrown from startElement, such as a bad flag, also land here. Their
				// own message shows only in the printed stack trace, while the rethrown message
				// names the path.
				e.printStackTrace();
				throw new RuntimeException(filePath + " can not be parsed");
			}
		}
		
		/**
		 * The asset text is a JSON array of encrypted strings. Each element is DES-decrypted with
		 * the shared key, the results are joined in array order, and the joined text is
		 * URL-decoded into XML, so two elements give decode(decrypt(e0) + decrypt(e1)).
		 */
		private String decryptConfig(Context context, String path) {
			String str = "";
			str = ConfigLoader.getInstance(context).readAssetText(path);
			// An empty asset skips decryption and is returned as is.
			if (!str.equals("")) {
				try {
					JSONArray arr = new JSONArray(str);
					StringBuilder sb = new StringBuilder();
					int len = arr.length();
					boolean isDebug = PayConfig.debugEnabled;
					for (int i = 0; i < len; i++) {
						String s = arr.getString(i);
						sb.append(DesUtil.decrypt(desKeyBuilder.toString(), s));
					}
					// The one-argument URLDecoder.decode uses the platform default charset and
					// also turns '+' into a space.
					str = URLDecoder.decode(sb.toString());
					if (isDebug) {
                        Log.i("DES", path + ":" + str);
                    }
				} catch (Exception e) {
					e.printStackTrace();
					// Any JSON, decryption or decoding failure becomes an empty result instead of
					// an exception.
					str = "";
				}
			}
			return str;
		}
		
		@Override
		public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Only method elements are handled; every other element, including the root, is
			// ignored.
			if (qName.equals("method")) {
				PaymentMethod pm = new PaymentMethod();
				pm.pluginName = attributes.getValue("pluginName");
				pm.description = attributes.getValue("description");
				// methodId is mandatory: a missing or non-numeric value throws
				// NumberFormatException, which aborts the whole parse.
				pm.methodId = Integer.valueOf(attributes.getValue("methodId"));
				pm.methodLabelStringId = attributes.getValue("methodLabelStringId");
				pm.payConfigKey = attributes.getValue("payConfigKey");
				String value = attributes.getValue("needGenerateOrder");
				// Boolean attributes accept "true" in any case, or "1". Any other value, or none,
				// leaves the field untouched, so these flags can only be switched on here.
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needGenerateOrder = true;
				}
				value = attributes.getValue("needCreateOrderFromServer");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needCreateOrderFromServer = true;
				}
				value = attributes.getValue("needCreateOrderAfterPaid");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needCreateOrderAfterPaid = true;
				}
				value = attributes.getValue("needRelatedApk");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needRelatedApk = true;
				}
				pm.relatedApkPackage = attributes.getValue("relatedApkPackage");
				value = attributes.getValue("needSimFilter");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needSimFilter = true;
				}
				value = attributes.getValue("needNetworkFilter");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needNetworkFilter = true;
				}
				value = attributes.getValue("needSelfFilter");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needSelfFilter = true;
				}
				value = attributes.getValue("needProductTypeFilter");
				// Unlike the other flags, this one compares "true" case-sensitively, so "TRUE" is
				// not accepted.
				if ("true".equals(value) || "1".equals(value)) {
					pm.needProductTypeFilter = true;
				}
				value = attributes.getValue("needSmsFilter");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.needSmsFilter = true;
				}
				value = attributes.getValue("showIfPayListAllowed");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.showIfPayListAllowed = true;
				}
				pm.supportedSimType = attributes.getValue("supportedSimType");
				pm.supportedProductType = attributes.getValue("supportedProductType");
				value = attributes.getValue("addIfNoMethods");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.addIfNoMethods = true;
				}
				value = attributes.getValue("priority");
				// Numeric attributes are optional: an empty or absent value skips the assignment,
				// but a non-numeric value throws and fails the parse.
				if (!TextUtils.isEmpty(value)) {
					pm.priority = Integer.valueOf(value);
				}
				value = attributes.getValue("flag");
				try {
					// flag is required. Its first two characters are dropped unchecked and the
					// rest is read as hex, so "0x1F" gives 31, and so does "ab1F". A null or
					// too-short value throws.
					pm.flag = Long.valueOf(value.substring(2), 16);
				} catch (Exception e) {
					throw new RuntimeException("no flag or invalid flag for method " + pm.methodId);
				}
				value = attributes.getValue("showPaidNotify");
				if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
					pm.showPaidNotify = true;
				}
				value = attributes.getValue("limitDay");
				if (!TextUtils.isEmpty(value)) {
					pm.limitDay = Float.valueOf(value);
				}
				value = attributes.getValue("limitMonth");
				if (!TextUtils.isEmpty(value)) {
					pm.limitMonth = Float.valueOf(value);
				}
				value = attributes.getValue("testLimitDay");
				if (!TextUtils.isEmpty(value)) {
					pm.testLimitDay = Float.valueOf(value);
				}
				value = attributes.getValue("testLimitMonth");
				if (!TextUtils.isEmpty(value)) {
					pm.testLimitMonth = Float.valueOf(value);
				}
				pm.iconNormal = attributes.getValue("iconNormal");
				pm.iconOnClick = attributes.getValue("iconOnClick");
				value = attributes.getValue("isEnabled");
				// isEnabled defaults to true and is switched off only by "false" in any case, or
				// "0".
				boolean isEnabled = true;
				if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
					isEnabled = false;
				}
				pm.isEnabled = isEnabled;
				// The same object goes into both collections. A repeated id replaces the map entry
				// but adds a second entry to the list.
				methodsById.put(pm.methodId, pm);
				methodList.add(pm);
			}
		}

		/**
		 * Returns the live collection, not a copy, so addMethod and updateMethod change the
		 * parser's state directly.
		 */
		public final SparseArray<PaymentMethod> getMethodsById() {
			return methodsById;
		}

		public final ArrayList<PaymentMethod> getMethodList() {
			return methodList;
		}
	}
	
}
