/*
 * Holds an order's parameters as plain strings. The fields are filled one at a time through the
 * setters, or all at once from a JSON object by parse, and are read back through the getters.
 * Field names keep the snake_case JSON keys, except specifiedChannel, which parse reads from the
 * key specified_channel.
 */
package com.evredex.rechargesdk.entity;

import org.json.JSONObject;

public class ZFBOrderData
{
  private static final long serialVersionUID = 1L;
  private String app_id;
  private String biz_content;
  private String charset;
  private String format;
  private String method;
  private String notify_url;
  private String sign;
  private String sign_type;
  private String specifiedChannel;
  private String timestamp;
  private String version;

  public String getApp_id()
  {
    return this.app_id;
  }

  public String getBiz_content()
  {
    return this.biz_content;
  }

  public String getCharset()
  {
    return this.charset;
  }

  public String getFormat()
  {
    return this.format;
  }

  public String getMethod()
  {
    return this.method;
  }

  public String getNotify_url()
  {
    return this.notify_url;
  }

  public String getSign()
  {
    return this.sign;
  }

  public String getSign_type()
  {
    return this.sign_type;
  }

  public String getSpecifiedChannel()
  {
    return this.specifiedChannel;
  }

  public String getTimestamp()
  {
    return this.timestamp;
  }

  public String getVersion()
  {
    return this.version;
  }

  /**
   * Copies each of the eleven keys into its field with optString. A missing key leaves an empty
   * string rather than null, and non-string values are stored in their string form. Earlier field
   * values are always overwritten, and the method always returns true, so its result cannot signal
   * a missing key.
   */
  public boolean parse(JSONObject param)
  {
    this.app_id = param.optString("app_id");
    this.biz_content = param.optString("biz_content");
    this.charset = param.optString("charset");
    this.format = param.optString("format");
    this.method = param.optString("method");
    this.notify_url = param.optString("notify_url");
    this.sign_type = param.optString("sign_type");
    this.timestamp = param.optString("timestamp");
    this.version = param.optString("version");
    // The JSON key here is specified_channel, unlike the field name, so renaming either side must
    // keep this mapping.
    this.specifiedChannel = param.optString("specified_channel");
    this.sign = param.optString("sign");
    return true;
  }

  public void setApp_id(String appId)
  {
    this.app_id = appId;
  }

  public void setBiz_content(String bizContent)
  {
    this.biz_content = bizContent;
  }

  public void setCharset(String charset)
  {
    this.charset = charset;
  }

  public void setFormat(String format)
  {
    this.format = format;
  }

  public void setMethod(String method)
  {
    this.method = method;
  }

  public void setNotify_url(String notifyUrl)
  {
    this.notify_url = notifyUrl;
  }

  public void setSign(String sign)
  {
    this.sign = sign;
  }

  public void setSign_type(String signType)
  {
    this.sign_type = signType;
  }

  public void setSpecifiedChannel(String specifiedChannel)
  {
    this.specifiedChannel = specifiedChannel;
  }

  public void setTimestamp(String timestamp)
  {
    this.timestamp = timestamp;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }
}
