/*
 * Checks, under Robolectric, how the app's result classes turn server answers into fields. The
 * three card parsers get the same JSON answer and must give the same values. The company parser
 * splits one pipe-separated message into seven fields. The LeadDetectResultParser constants swap
 * their resultClass when the answer names another card kind. The parser-choice test changes static
 * state on enum constants and restores it in a finally block, so test order does not matter.
 */
package com.lib.leaddetect.cornerfinder.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** How the ID server's answers are read: the card parsers, the parser choice and the identity check result. */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    /**
     * The issue_date value ends in an escaped newline, so expecting getRegDate to return
     * "2020.01.05" shows that the parsers trim it.
     */
    private static String answer(String message) {
        return "{\"issue_message\":\"" + message + "\",\"id_name\":\"홍길동\",\"id_nbr\":\"900101-1234567\","
                + "\"ju_so\":\"서울시\",\"result_code\":1,\"issue_date\":\"2020.01.05\\n\",\"id_driver\":\"11-12-345678-90\"}";
    }

    /**
     * Gives new instances on every call, so each loop starts with parsers that have parsed nothing
     * yet.
     */
    private static LeadDetectResult[] cardParsers() {
        return new LeadDetectResult[] {new LeadDetectResultParserJumin(), new LeadDetectResultParserFor(), new LeadDetectResultParserDriver()};
    }

    @Test
    public void cardParsersReadTheAnswer() {
        for (LeadDetectResult parser : cardParsers()) {
            parser.setResultText(answer("정상 신분증"));
            assertEquals(1, parser.getResultCode());
            assertEquals("정상 신분증", parser.getMessage());
            assertEquals("홍길동", parser.getName());
            assertEquals("900101-1234567", parser.getNumber());
            assertEquals("서울시", parser.getAddress());
            // The driver parser is checked for its licence number instead of the issue date.
            if (parser instanceof LeadDetectResultParserDriver) {
                assertEquals("11-12-345678-90", ((LeadDetectResultParserDriver) parser).getDriverNumber());
            } else {
                assertEquals("2020.01.05", parser.getRegDate());
            }
        }
        // ShadowLog keeps every android.util.Log line written during the test. No line may hold
        // the name, the number's first part or the address, and a failing line becomes the
        // assertion message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("홍길동") || item.msg.contains("900101") || item.msg.contains("서울시"));
        }
    }

    @Test
    public void cardParsersFailOnAbnormalCardOrBadAnswer() {
        for (LeadDetectResult parser : cardParsers()) {
            // The answer still carries result_code 1, yet -1 is expected: the message alone
            // decides that the card is not accepted.
            parser.setResultText(answer("비정상 신분증"));
            assertEquals(-1, parser.getResultCode());
        }
        for (LeadDetectResult parser : cardParsers()) {
            // With empty text there are no fields to read, so each parser must give -1 and a
            // message that starts with the fixed error prefix; if not, the actual message is
            // printed.
            parser.setResultText("");
            assertEquals(-1, parser.getResultCode());
            assertTrue(parser.getMessage(), parser.getMessage().startsWith("결과생성오류입니다."));
        }
    }

    @Test
    public void companyParserSplitsTheFields() {
        LeadDetectResultParserCompany company = new LeadDetectResultParserCompany();
        // Seven values, each followed by '|', map in order to the seven getters.
        company.setResultText("{\"message\":{\"message\":\"법인|123-45-67890|상호|대표|2020.01.01|110111-1234567|서울|\"}}");
        assertEquals(1, company.getResultCode());
        assertEquals("법인", company.getCompanyType());
        assertEquals("123-45-67890", company.getShopNumber());
        assertEquals("상호", company.getShopTitle());
        assertEquals("대표", company.getShopOwnerName());
        assertEquals("2020.01.01", company.getShopRegDate());
        assertEquals("110111-1234567", company.getCompanyNumber());
        assertEquals("서울", company.getShopAddress());

        company = new LeadDetectResultParserCompany();
        company.setResultText("{\"message\":{\"message\":\"인식할 수 없습니다\"}}");
        assertEquals(-1, company.getResultCode());

        // fewer fields, or none after the last separator: an error result
        company = new LeadDetectResultParserCompany();
        company.setResultText("{\"message\":{\"message\":\"법인|123-45-67890|상호|\"}}");
        assertEquals(-1, company.getResultCode());
        company = new LeadDetectResultParserCompany();
        company.setResultText("{\"message\":{\"message\":\"법인|123-45-67890|상호|대표|2020.01.01|110111-1234567|서울\"}}");
        assertEquals(-1, company.getResultCode());
    }

    @Test
    public void resultParserPicksTheParserByKeyword() {
        // resultClass is a writable field on enum constants, so changes to it outlive this test;
        // the original classes are saved here to restore them.
        Object jumin = LeadDetectResultParser.JUMIN.resultClass;
        Object driver = LeadDetectResultParser.DRIVER.resultClass;
        try {
            // "type":"ZOOMIN" in DRIVER's answer switches DRIVER to JUMIN's class. The next line
            // puts DRIVER's class back before the reverse case, where an id_driver key moves JUMIN
            // to DRIVER's class.
            LeadDetectResultParser.DRIVER.setResult("{\"type\":\"ZOOMIN\"}");
            assertEquals(jumin, LeadDetectResultParser.DRIVER.getResultClass());
            LeadDetectResultParser.DRIVER.resultClass = driver;
            LeadDetectResultParser.JUMIN.setResult("{\"id_driver\":\"11-12-345678-90\"}");
            assertEquals(driver, LeadDetectResultParser.JUMIN.getResultClass());
            LeadDetectResultParser.JUMIN.resultClass = jumin;
            // a keyword at the very start, or none, keeps the parser's own
            LeadDetectResultParser.DRIVER.setResult("ZOOMIN");
            LeadDetectResultParser.JUMIN.setResult("{\"type\":\"PASS\"}");
            assertEquals(driver, LeadDetectResultParser.DRIVER.getResultClass());
            assertEquals(jumin, LeadDetectResultParser.JUMIN.getResultClass());
        } finally {
            LeadDetectResultParser.JUMIN.resultClass = jumin;
            LeadDetectResultParser.DRIVER.resultClass = driver;
        }
    }

    @Test
    public void identityResultReadsTheCheckAnswer() {
        // An empty ERRMSG with adult_yn Y gives result code Y. A filled ERRMSG with N gives N and
        // exposes that message.
        LeadDetectIdentityResult ok = new LeadDetectIdentityResult("{\"message\":{\"ERRMSG\":\"\"},\"adult_yn\":\"Y\"}");
        assertEquals("Y", ok.getResultCode());
        assertEquals("Y", ok.getAdult());
        LeadDetectIdentityResult refused = new LeadDetectIdentityResult("{\"message\":{\"ERRMSG\":\"불일치\"},\"adult_yn\":\"N\"}");
        assertEquals("N", refused.getResultCode());
        assertEquals("불일치", refused.getErrorMessage());
        // A null answer gives N and a fixed message instead of an exception.
        LeadDetectIdentityResult none = new LeadDetectIdentityResult(null);
        assertEquals("N", none.getResultCode());
        assertEquals("결과 데이터가 없습니다.", none.getErrorMessage());
    }
}
