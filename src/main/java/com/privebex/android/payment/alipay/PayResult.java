/*
 * Parses the SDK's raw result text with one regular expression and keeps only the resultStatus and
 * result values; memo and any other field are skipped.
 */
package com.privebex.android.payment.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay SDK's answer to PayTask.pay, read from its text form
 * {@code resultStatus={9000};memo={...};result={...}}: 9000 paid, 6001 cancelled, other failed.
 */
final class PayResult {
  /**
   * The lazy value ends only at a } followed by ;name={ or by the end of the text, so braces
   * inside a value survive. For resultStatus={9000};memo={};result={x} the matches are
   * (resultStatus, 9000), (memo, empty) and (result, x).
   */
  private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

  /**
   * Stays null when the raw text has no such field.
   */
  String resultStatus;
  String result;

  PayResult(String rawResult) {
    Matcher m = FIELD.matcher(rawResult);
    while (m.find()) {
      if (m.group(1).equals("resultStatus")) {
        resultStatus = m.group(2);
      } else if (m.group(1).equals("result")) {
        result = m.group(2);
      }
    }
  }
}
