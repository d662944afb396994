/*
 * Shared constants for reading HTTP-style messages. MAX_AGE_PATTERN captures the digits after
 * max-age=, two patterns match HTTP/1.1 status and NOTIFY first lines, and CRLF_BYTES encodes the
 * line ending.
 */
package net.jalvovia;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import net.veltavo.MulticastAddress;

public abstract class HttpPatterns {

  public static final Pattern MAX_AGE_PATTERN = Pattern.compile("max-age[ ]*=[ ]*([0-9]+).*");
  public static final SimpleDateFormat HTTP_DATE_FORMAT =
          new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
  public static final Pattern STATUS_LINE_PATTERN = Pattern.compile("^HTTP/1\\.1 [0-9]+ .*");
  public static final Pattern NOTIFY_LINE_PATTERN = Pattern.compile("NOTIFY \\* HTTP/1\\.1");
  /**
   * The reluctant first group stops at the first colon, so "Range: a:b" yields "Range" and " a:b".
   */
  public static final Pattern HEADER_PATTERN = Pattern.compile("(.*?):(.*)$");

  public static final byte[] CRLF_BYTES =
          "\r\n".getBytes(MulticastAddress.utf8Charset);
}
