/*
 * Exercises static validators and formatters. Two ID-number validators are checked side by side:
 * IDCardUtil returns "" on success and CheckCarNoUtil returns "YES", and both return the same
 * Chinese messages on failure. Other tests cover PhoneNuUtils.isMobile prefixes and lengths, and
 * NumUtils Chinese numerals. SystemUtils.getFullAddressUrl is checked to turn null, "" and "null"
 * into "", keep http and https addresses, and put the stub server's base URL before relative
 * paths.
 */
package com.dormemex.leeanlian.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.utils.CheckCarNoUtil;
import com.dormemex.leeanlian.utils.IDCardUtil;
import com.dormemex.leeanlian.utils.NumUtils;
import com.dormemex.leeanlian.utils.PhoneNuUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import org.junit.Test;

/** ID number, phone number, Chinese numeral and image address rules. */
public class IdentityRulesTest extends AppTestBase {

    /**
     * Each refused case is derived from this 18-character number by cutting it short, adding a
     * digit, or changing a single character.
     */
    private static final String VALID_ID = "440106199503152011";

    @Test
    public void validIdNumberPassesBothValidators() {
        assertEquals("", IDCardUtil.IDCardValidate(VALID_ID));
        assertEquals("YES", CheckCarNoUtil.IDCardValidate(VALID_ID));
        // check digit X, typed in lower case
        assertEquals("", IDCardUtil.IDCardValidate("11010819900101108x"));
        assertEquals("YES", CheckCarNoUtil.IDCardValidate("11010819900101108X"));
    }

    @Test
    public void idNumberOfWrongLengthIsRefused() {
        // Both a 17-character and a 19-character number get the length message.
        assertEquals("身份证号码长度应该为18位。", IDCardUtil.IDCardValidate(VALID_ID.substring(0, 17)));
        assertEquals("身份证号码长度应该为18位。", CheckCarNoUtil.IDCardValidate(VALID_ID + "1"));
    }

    @Test
    public void idNumberWithLettersBeforeTheLastPlaceIsRefused() {
        // A letter at the tenth character gives the digits-only message.
        assertEquals("身份证号码除最后一位外，都应为数字。", IDCardUtil.IDCardValidate("4401061995A3152011"));
    }

    @Test
    public void idNumberWithAnImpossibleOrFutureBirthDateIsRefused() {
        // 1990-02-30, with a matching check digit
        assertEquals("身份证生日无效。", IDCardUtil.IDCardValidate("110108199002301003"));
        // 2099-01-01, with a matching check digit
        assertEquals("身份证生日无效。", CheckCarNoUtil.IDCardValidate("110108209901011006"));
    }

    @Test
    public void idNumberWithAWrongCheckDigitIsRefused() {
        // Changing only the last character, to 2 or to X, makes the check digit wrong.
        assertEquals("身份证无效，不是合法的身份证号码", IDCardUtil.IDCardValidate("440106199503152012"));
        assertEquals("身份证无效，不是合法的身份证号码", CheckCarNoUtil.IDCardValidate("44010619950315201X"));
    }

    @Test
    public void mobileNumbersOfTheKnownPrefixesAreAccepted() {
        assertTrue(PhoneNuUtils.isMobile("13800000001"));
        assertTrue(PhoneNuUtils.isMobile("14712345678"));
        assertTrue(PhoneNuUtils.isMobile("15012345678"));
        assertTrue(PhoneNuUtils.isMobile("15912345678"));
        assertTrue(PhoneNuUtils.isMobile("17712345678"));
        assertTrue(PhoneNuUtils.isMobile("18612345678"));
    }

    @Test
    public void otherPhoneNumbersAreRefused() {
        // Refused: the 120 prefix, 10 and 12 digits, letters, and a leading space, which shows the
        // input is not trimmed.
        assertFalse(PhoneNuUtils.isMobile("12012345678"));
        assertFalse(PhoneNuUtils.isMobile("1381234567"));
        assertFalse(PhoneNuUtils.isMobile("138123456789"));
        assertFalse(PhoneNuUtils.isMobile("1381234abcd"));
        assertFalse(PhoneNuUtils.isMobile(" 13812345678"));
    }

    @Test
    public void numbersAreWrittenInChinese() {
        assertEquals("一", new NumUtils("1").getCnString());
        // Ten is written 十, not 一十, and its multiples write the tens digit first, as in 二十.
        assertEquals("十", new NumUtils("10").getCnString());
        assertEquals("十一", new NumUtils("11").getCnString());
        assertEquals("二十", new NumUtils("20").getCnString());
        assertEquals("二十一", new NumUtils("21").getCnString());
    }

    @Test
    public void imageAddressesAreCompletedWithTheServerAddress() {
        assertEquals("", SystemUtils.getFullAddressUrl(null));
        assertEquals("", SystemUtils.getFullAddressUrl(""));
        assertEquals("", SystemUtils.getFullAddressUrl("null"));
        assertEquals("http://cdn.example.com/a.png", SystemUtils.getFullAddressUrl("http://cdn.example.com/a.png"));
        assertEquals("https://cdn.example.com/a.png", SystemUtils.getFullAddressUrl("https://cdn.example.com/a.png"));
        // A relative path is joined directly after server.baseUrl(), with no separator added.
        assertEquals(server.baseUrl() + "images/coach1.png", SystemUtils.getFullAddressUrl("images/coach1.png"));
    }
}
