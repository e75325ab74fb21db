// Stand-in for the MM purchase SDK, outside code: gives the text for a result code.
package mm.purchasesdk;

public class Purchase {
    public static String getReason(int code) {
        return "MM result " + code;
    }
}
