/*
 * Turns XML responses from the server into result objects using an Android pull parser read as
 * UTF-8. Each method walks the events until END_DOCUMENT, copies the code and msg attributes of a
 * "result" element, and copies selected child elements through nextText. Elements the method does
 * not recognise are skipped. The payway method also keeps the item and bussItem currently open
 * between events, so that closing tags can attach each finished object to its parent list. The
 * methods share no state, so one instance can parse any number of streams.
 */
package com.evredex.rechargesdk.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.evredex.rechargesdk.entity.BBTokenResult;
import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.CommonResult;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.LogStatusResult;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.PayComfirmResult;
import com.evredex.rechargesdk.entity.PaywayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullParser {

    /**
     * 解析白条用户登录状态结果
     */
    public BBTokenResult parseToBBToken(InputStream in) throws IOException,
            XmlPullParserException {
        // The result object exists before parsing starts, so a document without matching elements
        // still returns an object whose fields were never set.
        BBTokenResult result = new BBTokenResult();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        // START_DOCUMENT and END_TAG carry no data here; only START_TAG events are read, and
        // next() at the bottom of the loop moves to the following event.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("result")) {
                        int count = parser.getAttributeCount();
                        // Attributes are read by index and matched by exact name, so attributes
                        // with other names are ignored and their order does not matter.
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                String code = parser.getAttributeValue(i);
                                result.setCode(code);
                                CommonUtils.log(Log.INFO, "白条用户登录状态code:" + code);
                            } else if (attrName.equals("msg")) {
                                String msg = parser.getAttributeValue(i);
                                result.setMsg(msg);
                                CommonUtils.log(Log.INFO, "白条用户登录状态msg:" + msg);
                            }
                        }
                    } else if (name.equals("accessToken")) {
                        // nextText leaves the parser on the closing accessToken tag, and the
                        // next() call at the end of the loop steps past it.
                        String token = parser.nextText();
                        result.setToken(token);
                        // The token is a credential, so the log only tells whether one came.
                        CommonUtils.log(Log.INFO, "白条用户登录状态accessToken:" + (TextUtils.isEmpty(token) ? "" : "***"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * 解析日志结果
     */
    public CommonResult parseToLog(InputStream in) throws IOException,
            XmlPullParserException {
        // The result stays null until a "result" element is met, so a document without one makes
        // this method return null.
        CommonResult paraResult = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("result")) {
                        // A new CommonResult is made for each "result" element, so if several
                        // appear, the last one wins.
                        paraResult = new CommonResult();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                paraResult.setCode(parser.getAttributeValue(i));
                            } else if (attrName.equals("msg")) {
                                paraResult.setMsg(parser.getAttributeValue(i));
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return paraResult;
    }

    /**
     * 解析日志状态结果
     */
    public LogStatusResult parseToLogStatus(InputStream in) throws IOException,
            XmlPullParserException {
        // Unlike parseToLog, the object is created up front, so a "status" element is stored even
        // if no "result" element comes before it.
        LogStatusResult paraResult = new LogStatusResult();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("result")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                paraResult.setCode(parser.getAttributeValue(i));
                            } else if (attrName.equals("msg")) {
                                paraResult.setMsg(parser.getAttributeValue(i));
                            }
                        }
                    } else if (name.equals("status")) {
                        // The status is stored as the raw element text, with no conversion.
                        paraResult.setStatus(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return paraResult;
    }

    /**
     * 解析支付结果查询接口结果
     */
    public PayComfirmResult parseToPayResult(InputStream in) throws IOException,
            XmlPullParserException {
        PayComfirmResult paraResult = new PayComfirmResult();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("result")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                String code = parser.getAttributeValue(i);
                                paraResult.setCode(code);
                                // The code is logged at INFO on every response, while msg below is
                                // logged at ERROR and only when it is non-empty.
                                CommonUtils.log(Log.INFO, "支付结果查询结果code:" + code);
                            } else if (attrName.equals("msg")) {
                                String msg = parser.getAttributeValue(i);
                                paraResult.setMsg(msg);
                                if(!TextUtils.isEmpty(msg))
                                    CommonUtils.log(Log.ERROR, "支付结果查询结果msg:" + msg);

                            }
                        }
                    } else if (name.equals("disburseState")) {
                        // The disburse state is kept as raw text from the element body.
                        String disburseState = parser.nextText();
                        CommonUtils.log(Log.INFO, "支付结果查询结果disburseState:" + disburseState);
                        paraResult.setDisburseState(disburseState);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return paraResult;
    }

    /**
     * 解析支付方式接口结果
     */
    public PaywayResult parseToPaywayData(InputStream in) throws IOException,
            XmlPullParserException {
        PaywayResult paraResult = new PaywayResult();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        // These four variables carry state across loop turns: the list of items, the item
        // currently open, the current item's list of business entries, and the business entry
        // currently open.
        List<ItemInfo> items = null;
        ItemInfo item = null;
        List<BussItemInfo> bussItemInfos = null;
        BussItemInfo bussItemInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("result")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                String code = parser.getAttributeValue(i);
                                paraResult.setCode(code);
                                // Only the exact string "0" counts; a value such as "00" or " 0"
                                // leaves items null.
                                if (code.equals("0"))
                                    items = new ArrayList<ItemInfo>();//成功，才先创建ItemInfo集合
                            } else if (attrName.equals("msg")) {
                                paraResult.setMsg(parser.getAttributeValue(i));
                            }
                        }
                    } else if (name.equals("item")) {
                        // Each new "item" gets its own empty list of business entries, so entries
                        // never carry over from the previous item.
                        item = new ItemInfo();
                        bussItemInfos = new ArrayList<BussItemInfo>();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("name")) {
                                String name_ = parser.getAttributeValue(i);
                                item.setPayName(name_);
                            } else if (attrName.equals("key")) {
                                String key = parser.getAttributeValue(i);
                                item.setKey(key);
                            }
                        }
                    } else if (name.equals("bussItem")) {
                        // The new entry is filled from its attributes here and joins the current
                        // item's list only when its closing tag arrives.
                        bussItemInfo = new BussItemInfo();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("name")) {
                                String name_ = parser.getAttributeValue(i);
                                bussItemInfo.setName(name_);
                            } else if (attrName.equals("key")) {
                                String key = parser.getAttributeValue(i);
                                bussItemInfo.setKey(key);
                            } else if (attrName.equals("defaultMode")) {
                                bussItemInfo.setDefaultPayMode(parser.getAttributeValue(i));
                            } else if (attrName.equals("cashUsableBalance")) {
                                bussItemInfo.setCashUseableBalance(parser.getAttributeValue(i));
                            } else if (attrName.equals("promotion")) {
                                bussItemInfo.setPromotion(parser.getAttributeValue(i));
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing tags complete the objects. For example, <result code="0"><item
                    // name="A" key="a"><bussItem key="b"/></item></result> gives one ItemInfo "A"
                    // whose list holds one BussItemInfo "b".
                    name = parser.getName();
                    if (name.equals("item")) {
                        item.setBussItemList(bussItemInfos);
                        items.add(item);
                        // Clearing the open object after attaching it means the next start tag
                        // always begins a fresh instance.
                        item = null;
                    } else if (name.equals("bussItem")) {
                        bussItemInfos.add(bussItemInfo);
                        bussItemInfo = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Here items is still null if no result code equal to "0" was read, and that null is what
        // setPayways receives.
        paraResult.setPayways(items);
        return paraResult;
    }

    /**
     * 解析充值接口结果
     */
    public OrderResult parserToRecharge(InputStream in) throws IOException,
            XmlPullParserException {
        // The order result is created only when the "result" element opens; payNo, disburseNo,
        // serverCallbackUrl and body are stored in the object made most recently.
        OrderResult paraResult = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("result")) {
                        paraResult = new OrderResult();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals("code")) {
                                paraResult.setCode((parser.getAttributeValue(i)));
                            } else if (attrName.equals("msg")) {
                                paraResult.setMsg(parser.getAttributeValue(i));
                            }
                        }
                    } else if (name.equals("payNo")) {
                        // These child values are stored as raw element text through nextText, with
                        // no trimming or checks.
                        paraResult.setPayNo(parser.nextText());
                    } else if (name.equals("disburseNo")) {
                        paraResult.setDisburseNo(parser.nextText());
                    } else if (name.equals("serverCallbackUrl")) {
                        paraResult.setServerCallbackUrl(parser.nextText());
                    } else if (name.equals("body")) {
                        paraResult.setBody(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return paraResult;
    }
}
