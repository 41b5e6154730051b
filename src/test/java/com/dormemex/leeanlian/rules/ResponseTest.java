/*
 * Feeds JSON array replies built from fixture objects into Response's parse methods and checks the
 * beans they return. Each fixture builder returns a complete object, which a test then edits by
 * removing a key, setting it to JSONObject.NULL, or overriding its id. These edits show which keys
 * are required, where the parse reports result false, and which are optional, where the field
 * keeps its default. array() turns the fixtures into the JSON array text the parsers take. Further
 * tests cover empty arrays, a bare state code, car info that needs exactly one row, the update
 * version check and the WeChat pay request.
 */
package com.dormemex.leeanlian.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.bean.CoachListBean;
import com.dormemex.leeanlian.bean.CouponListBean;
import com.dormemex.leeanlian.bean.LoginBean;
import com.dormemex.leeanlian.bean.SchoolListBean;
import com.dormemex.leeanlian.bean.StudentOrderListBean;
import com.dormemex.leeanlian.bean.UpdateBean;
import com.dormemex.leeanlian.model.BECarInfo;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.model.BEUser;
import com.dormemex.leeanlian.model.CouponItem;
import com.dormemex.leeanlian.net.Response;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The reply parsers: required keys fail a parse, optional ones keep their defaults, empty arrays, bare codes. */
public class ResponseTest extends AppTestBase {

    /**
     * Wraps the given objects, in order, into the text of one JSON array, which is the form every
     * parser here receives.
     */
    private static String array(JSONObject... items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array.toString();
    }

    /**
     * A complete student row; company holds the text "null", not a JSON null.
     */
    private static JSONObject student() throws Exception {
        return new JSONObject().put("id", "1").put("username", "13800000001").put("password", "123456")
                .put("nickname", "小明").put("studytime2", 2.5).put("studytime3", 1).put("autograph", "好好学车")
                .put("company", "null").put("schoolname", "天河安驰驾校").put("schoolid", "1")
                .put("img", "images/student1.png").put("state", 1).put("voucher", 15).put("sex", 2)
                .put("name", "王小明").put("cardno", "440106199503152011");
    }

    /**
     * A complete school row, used as-is or with a changed schoolid.
     */
    private static JSONObject school() throws Exception {
        return new JSONObject().put("schoolid", "1").put("schoolname", "天河安驰驾校").put("img", "a.png,b.png")
                .put("address", "中山大道西100号").put("phone", "020-88880001").put("score", "老牌驾校")
                .put("remarks", "null").put("ifcollection", 1).put("rate", 4.8).put("assess", 4.5)
                .put("serverassess", 4.6).put("position_x", 113.3612).put("position_y", 23.1247);
    }

    private static JSONObject coach() throws Exception {
        return new JSONObject().put("id", "1").put("img", "images/coach1.png").put("name", "张建林")
                .put("phone", "13900000001").put("subject", "2,3").put("assess", 4.7).put("schoolage", "8")
                .put("schoolprice2n", 100).put("schoolprice2w", 120).put("schoolprice3n", 110)
                .put("schoolprice3w", 130);
    }

    private static JSONObject order(String id) throws Exception {
        // A complete order row; the id is a parameter so several rows can be told apart.
        return new JSONObject().put("id", id).put("schoolname", "天河安驰驾校").put("state", 1).put("subjectt", 2)
                .put("name", "张建林").put("reservedate", "2030-01-02").put("reservetime", "11,12")
                .put("cartype", "C1").put("summoney", 120).put("opdate", "1700000000000")
                .put("address", "中山大道西100号").put("coachpjif", 0).put("schoolpjif", 0);
    }

    private static JSONObject car() throws Exception {
        return new JSONObject().put("cartype", "C1 手动挡").put("schoolname", "天河安驰驾校").put("schoolprice2w", 120)
                .put("schoolprice2n", 100).put("schoolprice3w", 130).put("schoolprice3n", 110).put("state", 1);
    }

    private static JSONObject coupon() throws Exception {
        return new JSONObject().put("id", 7).put("studentid", 1).put("state", 1).put("money", 15)
                .put("begintime", "2024.01.01").put("endtime", "2024.03.01").put("applicable_scope", "全部驾校通用")
                .put("applicable_scope_state", 0);
    }

    @Test
    public void loginReadsTheUserWithItsOptionalKeys() throws Exception {
        LoginBean bean = Response.parseLoginResult(array(student()));
        assertTrue(bean.result);
        BEUser user = bean.content;
        assertEquals("1", user.id);
        assertEquals("13800000001", user.userName);
        // studytime2 is read into subjectTwoStudy, and the numeric voucher 15 into money as 15.0.
        assertEquals(2.5, user.subjectTwoStudy, 0);
        assertEquals(1, user.state);
        assertEquals(15.0, user.money, 0);
        assertEquals(2, user.sex);
        assertEquals("王小明", user.name);
        assertEquals("440106199503152011", user.cardNo);
    }

    @Test
    public void loginWithoutVoucherOrSexKeepsTheirDefaults() throws Exception {
        JSONObject json = student();
        // A missing sex and a null voucher both leave their fields at 0, while the rest of the row
        // still parses, as nickName shows.
        json.remove("sex");
        json.put("voucher", JSONObject.NULL);
        LoginBean bean = Response.parseLoginResult(array(json));
        assertTrue(bean.result);
        assertEquals(0.0, bean.content.money, 0);
        assertEquals(0, bean.content.sex);
        assertEquals("小明", bean.content.nickName);
    }

    @Test
    public void loginMissingARequiredKeyFails() throws Exception {
        JSONObject json = student();
        json.remove("cardno");
        // Without cardno the whole parse fails.
        assertFalse(Response.parseLoginResult(array(json)).result);
    }

    @Test
    public void loginBareStateCodeIsNotASuccess() {
        // A bare "2" reply becomes state 2 with no user and result false, and "[]" gives state 0
        // and also result false.
        LoginBean frozen = Response.parseLoginResult("2");
        assertEquals(2, frozen.state);
        assertFalse(frozen.result);
        assertNull(frozen.content);

        LoginBean empty = Response.parseLoginResult("[]");
        assertFalse(empty.result);
        assertEquals(0, empty.state);
    }

    @Test
    public void schoolListReadsRowsAndKeepsDefaultsForOptionalKeys() throws Exception {
        // The second school lacks ifcollection and rate, so its isCollect and rate stay 0.
        JSONObject bare = school().put("schoolid", "2");
        bare.remove("ifcollection");
        bare.remove("rate");
        SchoolListBean bean = Response.parseSchoolList(array(school(), bare));
        assertTrue(bean.result);
        assertEquals(2, bean.list.size());
        BESchoolUser first = bean.list.get(0);
        assertEquals("天河安驰驾校", first.name);
        assertEquals("a.png,b.png", first.headerUrl);
        assertEquals("老牌驾校", first.intro);
        assertEquals(1, first.isCollect);
        assertEquals(4.8, first.rate, 0);
        // position_x is read into latitude and position_y into longitude.
        assertEquals(113.3612, first.latitude, 0);
        assertEquals(23.1247, first.longitude, 0);
        assertEquals(0, bean.list.get(1).isCollect);
        assertEquals(0.0, bean.list.get(1).rate, 0);
    }

    @Test
    public void schoolListEmptyIsASuccessButAMissingKeyIsNot() throws Exception {
        // An empty school list counts as success, unlike the coach and order lists below.
        SchoolListBean empty = Response.parseSchoolList("[]");
        assertTrue(empty.result);
        assertTrue(empty.list.isEmpty());

        JSONObject broken = school();
        broken.remove("position_y");
        // position_y is required, so a row without it fails the list.
        assertFalse(Response.parseSchoolList(array(broken)).result);
    }

    @Test
    public void coachListFillsOptionalKeysWithDefaults() throws Exception {
        // The first coach adds every optional key; the second is the bare fixture with id 2.
        JSONObject full = coach().put("point", "讲解细致").put("remark", "周末可约").put("carid", "1")
                .put("ifcollection", 1).put("starLevel", "5").put("servicenum", 12).put("leftTimes", 3);
        CoachListBean bean = Response.parseCoachList(array(full, coach().put("id", "2")));
        assertTrue(bean.result);
        BECoachUser first = bean.list.get(0);
        assertEquals("讲解细致", first.teachFeature);
        assertEquals("1", first.carID);
        assertEquals(1, first.isCollect);
        assertEquals(12, first.serviceTimes);
        // schoolprice2w is read into price2w.
        assertEquals(120.0, first.price2w, 0);
        BECoachUser bare = bean.list.get(1);
        assertEquals("", bare.teachFeature);
        assertEquals("", bare.remark);
        assertEquals("", bare.carID);
        assertEquals(0, bare.isCollect);
        assertEquals(0, bare.serviceTimes);
        // A missing starLevel gives an empty string, not null.
        assertEquals("", bare.starLevel);
    }

    @Test
    public void coachListEmptyOrWithoutAPriceFails() throws Exception {
        // An empty coach list fails with the message that the coach screen shows as a toast.
        CoachListBean empty = Response.parseCoachList("[]");
        assertFalse(empty.result);
        assertEquals("暂无教练信息！", empty.msg);

        JSONObject broken = coach();
        broken.remove("schoolprice3w");
        // schoolprice3w is required.
        assertFalse(Response.parseCoachList(array(broken)).result);
    }

    @Test
    public void ordersReadEveryKey() throws Exception {
        StudentOrderListBean bean = Response.parseStudentOrderList(array(order("1")));
        assertTrue(bean.result);
        assertEquals("1", bean.list.get(0).id);
        assertEquals(1, bean.list.get(0).status);
        assertEquals("2030-01-02", bean.list.get(0).date);
        assertEquals("11,12", bean.list.get(0).period);
        assertEquals(120.0, bean.list.get(0).money, 0);
        assertEquals("1700000000000", bean.list.get(0).orderTime);
    }

    @Test
    public void aBadOrderFailsTheListAndEmptyHasAMessage() throws Exception {
        JSONObject broken = order("2");
        broken.remove("coachpjif");
        // The middle row lacks coachpjif, so the list fails and keeps only the rows before it;
        // order 3 is never added.
        StudentOrderListBean bean = Response.parseStudentOrderList(array(order("1"), broken, order("3")));
        assertFalse(bean.result);
        assertEquals(1, bean.list.size());
        assertEquals("1", bean.list.get(0).id);

        StudentOrderListBean empty = Response.parseStudentOrderList("[]");
        assertFalse(empty.result);
        // An empty order list fails with its own message.
        assertEquals("暂无订单信息！", empty.msg);
    }

    @Test
    public void carInfoIsReadFromExactlyOneRow() throws Exception {
        BECarInfo info = Response.parseCarInfo(array(car()));
        assertEquals("C1 手动挡", info.carType);
        assertEquals("天河安驰驾校", info.schoolName);
        assertEquals(120.0, info.priceInOwnSchool, 0);
        assertEquals(100.0, info.priceInOwnSchoolExam, 0);
        assertEquals(130.0, info.priceInOutSchool, 0);
        assertEquals(110.0, info.priceInOutSchoolExam, 0);

        // Two rows are treated like no row: the fields keep their defaults, carType null and
        // prices 0.
        BECarInfo two = Response.parseCarInfo(array(car(), car()));
        assertNull(two.carType);
        assertEquals(0.0, two.priceInOwnSchool, 0);
        assertNull(Response.parseCarInfo("[]").schoolName);
    }

    @Test
    public void couponsKeepMoneyAsTextAndEmptyIsASuccess() throws Exception {
        CouponListBean bean = Response.parseCouponList(array(coupon()));
        assertTrue(bean.result);
        CouponItem item = bean.list.get(0);
        // The numeric id is read as a long, while the numeric money 15 is kept as the text "15".
        assertEquals(7L, item.id);
        assertEquals("15", item.money);
        assertEquals("2024.01.01", item.begintime);
        assertEquals("全部驾校通用", item.applicable_scope);

        // An empty coupon list is a success, but a row without endtime fails.
        assertTrue(Response.parseCouponList("[]").result);
        JSONObject broken = coupon();
        broken.remove("endtime");
        assertFalse(Response.parseCouponList(array(broken)).result);
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() throws Exception {
        String reply = array(new JSONObject().put("versioncode", 2).put("versionname", "1.1")
                .put("updateUrl", "http://example.com/app-1.1.apk"));
        // The second argument is the installed version code: 2 against 1 offers the update with
        // versionname in the message, while an equal code gives result false.
        UpdateBean newer = Response.parseUpdate(reply, 1);
        assertTrue(newer.result);
        assertEquals("发现新版本1.1", newer.msg);
        assertEquals("http://example.com/app-1.1.apk", newer.updateUrl);

        UpdateBean same = Response.parseUpdate(reply, 2);
        assertFalse(same.result);
        assertEquals("已是最新版本", same.msg);
    }

    @Test
    public void payRequestIsBuiltFromAFullReplyOnly() throws Exception {
        PayReq req = Response.parsePayReq(array(new JSONObject().put("orderid", "P1").put("prepayid", "wx1")
                .put("noncestr", "abc").put("timestamp", "1700000000").put("sign", "S")));
        // appId comes from BEConstants, packageValue is the fixed "Sign=WXPay", and the reply's
        // orderid is carried in extData.
        assertEquals(BEConstants.WX_APP_ID, req.appId);
        assertEquals("wx1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("abc", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("S", req.sign);
        assertEquals("P1", req.extData);

        // An empty reply gives no request at all.
        assertNull(Response.parsePayReq("[]"));
    }
}
