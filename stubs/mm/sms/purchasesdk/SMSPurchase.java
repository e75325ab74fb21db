// Stand-in for the MM SMS purchase SDK, outside code: gives the text for a result code.
package mm.sms.purchasesdk;

public class SMSPurchase {
    public static String getReason(int code) {
        return "MM SMS result " + code;
    }
}
