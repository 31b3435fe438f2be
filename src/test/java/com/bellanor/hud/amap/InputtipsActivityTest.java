/*
 * Tests the destination search. searchIn puts the car at Tiananmen and opens InputtipsActivity
 * with the city in the "data" extra. type sets the input field and settles, so the results for the
 * new text are on screen. rows reads the visible rows as "index name" strings. The tests compare
 * these against pages of at most three results, paged by tap and by voice, with a spoken message
 * at either end. They also check a failed search, spoken numbers valid only on their own page,
 * clearing, and queries that find nothing.
 */
package com.bellanor.hud.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.DriverActivity;
import com.bellanor.hud.ui.InputtipsActivity;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The destination search in mode 1: POI search in the car's city, pages of three, the choice. */
public class InputtipsActivityTest extends AmapScreens {

    private void searchIn(String city, String words) {
        // the car at Tiananmen, as the map screen found it
        HUDApplication.setStartLatitude(39.9087);
        HUDApplication.setStartLongitude(116.3975);
        open(InputtipsActivity.class, new Intent().putExtra("data", city));
        type(words);
    }

    private void type(String words) {
        ((TextView) host.view("input_edittext")).setText(words);
        host.settle();
    }

    /** The rows shown: number and name. */
    private List<String> rows() {
        ListView list = host.view("inputlist");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only the children laid out at the moment, so an empty list gives an empty
            // result instead of an error.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_index)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.poi_field_id)).getText());
        }
        return rows;
    }

    private void assertEndAt(double latitude, double longitude) {
        LatLonPoint end = HUDApplication.getLatEndLonPoint();
        assertEquals(latitude, end.getLatitude(), 1e-9);
        assertEquals(longitude, end.getLongitude(), 1e-9);
    }

    @Test
    public void aTappedPlaceBecomesTheEndPoint() {
        searchIn("北京市", "北京");
        assertEquals(List.of("1 北京站", "2 北京大学", "3 北京西站"), rows());
        ListView list = host.view("inputlist");
        // Position 1 is the second row, so the end point must become that row's coordinates.
        list.performItemClick(list.getChildAt(1), 1, 0);
        host.settle();
        assertTrue(host.top() instanceof DriverActivity);
        assertEndAt(39.986913, 116.305874);
    }

    @Test
    public void bestNameMatchFirstThreeToAPageByTapAndVoice() {
        HUDApplication.setIsOpenVoice(true);
        searchIn("北京市", "北京");
        // Numbering carries on across pages: the second page shows 4 to 6.
        host.tap("tv_next");
        // the two equal matches (same pinyin distance to "beijing"): the nearer first
        assertEquals(List.of("4 北京南站", "5 北京协和医院(东单院区)", "6 北京南站停车场"), rows());
        say("下一页");
        // With seven results, the third page holds a single row.
        assertEquals(List.of("7 北京首都国际机场"), rows());
        SpeechSynthesizer.spoken().clear();
        // Next on the last page keeps its rows and speaks only the no-more prompt. The spoken list
        // is cleared first, so the assertion sees nothing else.
        host.tap("iv_next");
        assertEquals(List.of("7 北京首都国际机场"), rows());
        assertEquals(List.of("没有更多结果了，请问您需要什么？"), SpeechSynthesizer.spoken());
        // One spoken previous and one tapped previous take the list from page 3 back to page 1.
        say("上一页");
        host.tap("iv_previous");
        assertEquals(List.of("1 北京站", "2 北京大学", "3 北京西站"), rows());
        SpeechSynthesizer.spoken().clear();
        // Previous on the first page behaves like next on the last: the rows stay and the same
        // prompt is spoken.
        host.tap("tv_previous");
        assertEquals(List.of("1 北京站", "2 北京大学", "3 北京西站"), rows());
        assertEquals(List.of("没有更多结果了，请问您需要什么？"), SpeechSynthesizer.spoken());
    }

    @Test
    public void nextOnAFullLastPageSaysThereIsNoMore() {
        HUDApplication.setIsOpenVoice(true);
        // This query gives exactly three results, so the first page is both full and the last.
        searchIn("上海市", "站");
        SpeechSynthesizer.spoken().clear();
        say("下一页");
        assertEquals(List.of("1 上海站", "2 上海虹桥站", "3 上海虹桥站停车场"), rows());
        assertEquals(List.of("没有更多结果了，请问您需要什么？"), SpeechSynthesizer.spoken());
    }

    @Test
    public void aFailedSearchIsSaidAndKeepsTheRows() {
        HUDApplication.setIsOpenVoice(true);
        searchIn("北京市", "北京");
        SpeechSynthesizer.spoken().clear();
        // the search service answers with an error code, as when the phone is offline
        ((InputtipsActivity) host.top()).onPoiSearched(null, 1804);
        host.settle();
        assertEquals(List.of("网络异常，请检查网络"), SpeechSynthesizer.spoken());
        assertEquals(List.of("1 北京站", "2 北京大学", "3 北京西站"), rows());
    }

    @Test
    public void aSpokenRowNumberCountsOnItsPageOnly() {
        HUDApplication.setIsOpenVoice(true);
        searchIn("北京市", "北京");
        // Page 1 shows only numbers 1 to 3, so "5" is ignored there. After paging, 5 is the middle
        // row of page 2.
        say("第五个");
        assertTrue(host.top() instanceof InputtipsActivity);
        say("下一页");
        say("第五个");
        assertTrue(host.top() instanceof DriverActivity);
        assertEndAt(39.912900, 116.416500);
        assertEquals("北京协和医院(东单院区)", HUDApplication.getEndName());
        host.back();
        // A bare digit works like an ordinal, and back returns to page 2, where 6 is shown.
        say("6");
        assertTrue(host.top() instanceof DriverActivity);
        assertEquals("北京南站停车场", HUDApplication.getEndName());
        // a new search counts from its first page; past its two rows, the next number is heard
        host.back();
        // A new search starts again from its first page. It has two rows, so "third" is ignored
        // and "first" picks 北京大学.
        type("大学");
        say("第三个");
        say("第一个");
        assertTrue(host.top() instanceof DriverActivity);
        assertEquals("北京大学", HUDApplication.getEndName());
    }

    @Test
    public void clearEmptiesTheSearchAndNothingFoundSaysSo() {
        HUDApplication.setIsOpenVoice(true);
        searchIn("上海市", "站");
        assertEquals(List.of("1 上海站", "2 上海虹桥站", "3 上海虹桥站停车场"), rows());
        // Clearing empties both the field and the list, and it is announced.
        say("清空");
        assertEquals("", text("input_edittext"));
        assertEquals(List.of(), rows());
        assertTrue(SpeechSynthesizer.spoken().contains("已清空，请重新说出目的地"));
        // a place of another city
        say("北京站");
        assertEquals("北京站", text("input_edittext"));
        assertEquals(List.of(), rows());
        assertTrue(SpeechSynthesizer.spoken().contains("没有找到该地点，请重新说出目的地"));
    }

    @Test
    public void nothingFoundOrAnEmptyFieldLeavesNoRows() {
        searchIn("北京市", "大学");
        // A query with no results empties the list, and so does an empty field after a query that
        // had results.
        type("大学城");
        assertEquals(List.of(), rows());
        type("站");
        type("");
        assertEquals(List.of(), rows());
    }
}
