/*
 * Feeds one fixed dictation result to both JsonParser readings and compares the strings they
 * build.
 */
package com.bellanor.hud.until;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two readings of a dictation result: best word per segment, and every candidate. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Three segments under ws, each a cw list of candidates. The first candidates join to 打电话给,
     * and all six join in order.
     */
    private static final String RESULT = "{\"sn\":1,\"ls\":true,\"ws\":["
            + "{\"cw\":[{\"w\":\"打\",\"sc\":0},{\"w\":\"大\",\"sc\":0}]},"
            + "{\"cw\":[{\"w\":\"电话\",\"sc\":0}]},"
            + "{\"cw\":[{\"w\":\"给\",\"sc\":0},{\"w\":\"几\",\"sc\":0},{\"w\":\"已\",\"sc\":0}]}]}";

    @Test
    public void simpleResultTakesTheFirstWordOfEachSegment() {
        assertEquals("打电话给", JsonParser.parseIatSimpleResult(RESULT));
    }

    @Test
    public void multipleResultKeepsEveryCandidateInOrder() {
        assertEquals("打大电话给几已", JsonParser.parseIatMultipleResult(RESULT));
    }
}
