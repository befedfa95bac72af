/*
 * Recognises text of the form urlto:title:uri, with an all-lower or all-upper prefix, and turns it
 * into a ZXing URIParsedResult.
 */
package com.galbeza.chipspain.scanner.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.URIParsedResult;

final class URLTOResultParser {

  private URLTOResultParser() {
  }

  public static URIParsedResult parse(Result result) {
    String rawText = result.getText();
    // Null text or any other prefix, mixed case such as "UrlTo:" included, returns null.
    if (rawText == null || !(rawText.startsWith("urlto:") || rawText.startsWith("URLTO:"))) {
      return null;
    }
    // Drop urlto:
    int titleEnd = rawText.indexOf(':', 6);
    if (titleEnd < 0) {
      return null;
    }
    String title = titleEnd <= 6 ? null : rawText.substring(6, titleEnd);
    String uri = rawText.substring(titleEnd + 1);
    return new URIParsedResult(uri, title);
  }

}
