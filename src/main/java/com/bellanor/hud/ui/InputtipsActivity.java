/*
 * Searches for a driving destination from typed or spoken text and lists the results three at a
 * time, so one can be picked by tap or by voice. The cached map type picks the back end: type 1
 * runs an AMap POI keyword search on each text change, and type 2 runs a Google Places text search
 * when Enter is pressed or a voice result arrives. Both back ends fill the shared tipModelList,
 * sort it, show page 0 through getDate and set isSearch through doSearchVoiceTip. Spoken results
 * come in through onEventMainThread and are matched in doListenerResult against commands for
 * brightness, exit, clear, paging and row numbers; any other text becomes a new query. A chosen
 * row's point is stored in HUDApplication before DriverActivity starts.
 */
package com.bellanor.hud.ui;

import android.content.Context;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.CallResponse;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.model.GoogleListModel;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.OkNetUtils;
import com.bellanor.hud.until.PinYinUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * The activity is its own text watcher for the AMap box, its own click listener for the paging and
 * back controls, and its own POI search listener, so the callbacks below all share the fields of
 * this one instance.
 */
public class InputtipsActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Root layout; it gets the mirror handling in onResume and onClick.
     */
    private LinearLayout activityInputtip;
    /**
     * Listening indicators for the two search boxes; BEGIN_LISTEN shows the one that belongs to
     * the current map type, and END_LISTEN hides it.
     */
    private AVLoadingIndicatorView aviAmap, aviGoogle;
    /**
     * Search box for map type 1; its text watcher starts a POI search on every change, and it
     * stays null for other map types.
     */
    private AutoCompleteTextView mKeywordText;
    private TextView mTvBack;
    /**
     * The default is replaced in onCreate by the "data" extra, which may be null; onTextChanged
     * copies the value into mCity for each query.
     */
    private String city = "北京";
    private ListView minputlist;
    private String mCity;
    /**
     * The most recent AMap query; onPoiSearched keeps a result only if its query equals this one,
     * so replies to earlier keystrokes are dropped.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Zero-based page of three rows now shown; row labels on page p run from p*3+1 to p*3+3, and
     * the voice row numbers in doListenerResult come from it.
     */
    private int index = 0;//索引
    private int num = 3;//每页显示数量
    private ImageView ivNext, ivPrevious;
    private SimpleAdapter aAdapter;
    private TextView tvCity, tvNext, tvPrevious;
    /**
     * 1 selects the AMap keyword box and 2 the Google search box; read once in onCreate and
     * checked by every method that touches a box.
     */
    private int mMapType;
    /**
     * Search box for map type 2; it has only the Enter key listener, so setting its text does not
     * start a search by itself.
     */
    private EditText edSearch;
    /**
     * Results from whichever back end ran last, sorted for display; paging, row taps and voice
     * selection all index into it.
     */
    private List<Tip> tipModelList = new ArrayList<>();
    private Geocoder gc;
    /**
     * AMap page to request; doSearchQuery always sets it to 0, so only the first page of up to 30
     * items is ever asked for.
     */
    private int currentPage = 0;
    /**
     * True once a search has returned at least one result. While true, voice words for paging and
     * numbers act on the list; while false they are taken as a new destination.
     */
    private boolean isSearch = false;
    /**
     * 开始监听语音控制的广播Action
     */
    private static final String BEGIN_LISTEN = "InputtipsActivity.ACTION_BEGIN_LISTEN";
    /**
     * 停止监听语音控制的广播Action
     */
    public static final String END_LISTEN = "InputtipsActivity.ACTION_END_LISTEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputtip);
        minputlist = findViewById(R.id.inputlist);
        mTvBack = findViewById(R.id.ai_tv_back);
        activityInputtip = findViewById(R.id.activity_inputtips);
        // The "data" extra is the city used for AMap queries and, when not empty, is also shown in
        // tvCity.
        city = getIntent().getStringExtra("data");
        tvCity = findViewById(R.id.tv_city);
        if (!TextUtils.isEmpty(city)) {
            tvCity.setText(city);
        }
        ivNext = findViewById(R.id.iv_next);
        ivPrevious = findViewById(R.id.iv_previous);
        tvNext = findViewById(R.id.tv_next);
        tvPrevious = findViewById(R.id.tv_previous);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvPrevious.setOnClickListener(this);
        activityInputtip.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        // The map type must be read before the boxes are set up, because it decides which box is
        // made visible and which listener is attached.
        mMapType = CacheHelper.readObject(this, "mapType", Integer.class);
        aviAmap = findViewById(R.id.ai_avi_amap);
        aviGoogle = findViewById(R.id.ai_avi_google);
        if (mMapType == 1) {
            mKeywordText = findViewById(R.id.input_edittext);
            mKeywordText.addTextChangedListener(this);
            mKeywordText.setVisibility(View.VISIBLE);
        } else if (mMapType == 2) {
            // Map type 2: a "msg" extra triggers an immediate Google search, since this box has no
            // text watcher to do it.
            gc = new Geocoder(this, Locale.getDefault());
            edSearch = findViewById(R.id.ed_search);
            edSearch.setVisibility(View.VISIBLE);
            edSearch.setOnKeyListener(onKeyListener);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
                getGoogleData(getIntent().getStringExtra("msg"));
            }
        }
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                ListView listView = (ListView) parent;
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);//map中的内容在getDate中设置
                // The row's "index" value is the 1-based absolute position written by getDate, so
                // subtracting one gives the list slot; e.g. label 5 on the second page reads
                // tipModelList.get(4).
                int indexModel = Integer.parseInt(map.get("index"));
                if (!TextUtils.isEmpty(tipModelList.get(indexModel - 1).toString())) {
                    // Only the end point is stored here before navigation starts; gotoActivity
                    // also stores the end name.
                    HUDApplication.setLatEndLonPoint(tipModelList.get(indexModel - 1)
                            .getPoint());
                }
                IntentUtils.gotoActivity(InputtipsActivity.this, DriverActivity.class);
            }
        });
        // For map type 1, filling the box fires onTextChanged and so the POI search; for type 2
        // the search already ran above and the text is only shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
            updateUI(getIntent().getStringExtra("msg"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reapplies the mirror handling and then speaks a prompt picked
        // by service and voice state.
        AppUtils.onResumeMirrorView(activityInputtip);
        // With the service started, the prompt is clear_or_choose_navigation when voice control is
        // on and voice_control2 when it is off.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.clear_or_choose_navigation));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        } else {
            // Without the service, voice off still gives voice_control2; voice on asks for a
            // destination only when no "msg" extra came with the intent, so a prefilled search is
            // not interrupted.
            if (!HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            } else {
                if (TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_destination));
                }
            }
        }
    }

    /**
     * Fills the visible box with the given text. Only the type 1 box starts a search from this,
     * through its text watcher.
     */
    private void updateUI(String value) {
        if (mMapType == 1) {
            mKeywordText.setText(value);
        } else if (mMapType == 2) {
            edSearch.setText(value);
        }
    }

    @Override
    protected void setContentView() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the box drops the results, their rows and the search state, so later spoken
        // commands are treated as a new destination again.
        if (s.length() <= 0) {
            isSearch = false;
            tipModelList.clear();
            minputlist.setAdapter(null);
            AppUtils.voiceListenerMethod();
        } else {
            // mCity is refreshed from city on each change, so every query uses the city passed in
            // the intent.
            mCity = city;
            // Spaces are removed before searching, e.g. "west lake" becomes "westlake", matching
            // the space-free form used for voice commands.
            String newText = s.toString().replace(" ", "");
            doSearchQuery(newText);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 开始poi搜索
     */
    protected void doSearchQuery(String value) {
        currentPage = 0;
        query = new PoiSearch.Query(value, "", mCity);// 第一个参数表示搜索字符串，第二个参数表示poi
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The result arrives later in onPoiSearched; nothing here changes the list.
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_inputtips:
                // A tap on the root view is passed to the mirror handling.
                AppUtils.onClickMirrorView(activityInputtip);
                break;
            case R.id.ai_tv_back:
            finish();
            break;
            // The arrow icons and their text labels share one handler each, so both controls page
            // the same way.
            case R.id.iv_previous:
                previousClick();
                break;
            case R.id.iv_next:
                nextClick();
                break;
            case R.id.tv_previous:
                previousClick();
                break;
            case R.id.tv_next:
                nextClick();
                break;
        }
    }

    /**
     * Steps back one page of three. END_LISTEN is sent first so the indicator is hidden whichever
     * branch follows.
     */
    private void previousClick() {
        HUDApplication.setFirstUnSpeakTime(0);
        EventBusUtils.sendEvent(END_LISTEN);
        // On page 0 nothing is redrawn; the user hears that there is nothing further, or listening
        // resumes with voice off.
        if (index > 0) {
            index--;
            // Earlier pages are always full, so size 3 is passed; e.g. index 2 becomes 1 and rows
            // 4 to 6 are shown.
            getDate(index, 3);
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_choose_number));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_choice_what_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    /**
     * Steps forward one page if any result lies past the current page. It is called from the next
     * controls and from the next voice command once isSearch is set.
     */
    private void nextClick() {
        HUDApplication.setFirstUnSpeakTime(0);
        EventBusUtils.sendEvent(END_LISTEN);
        if (tipModelList != null) {
            // True when the next page holds at least one result; e.g. with 7 results, index 1
            // gives 6 < 7, so index becomes 2 and getDate shows only row 7.
            if ((index + 1) * 3 < tipModelList.size()) {
                index++;
                getDate(index, 3);
                if (HUDApplication.getIsOpenVoice()) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_choose_number));
                } else {
                    AppUtils.voiceListenerMethod();
                }
            } else {
                // On the last page, its 1 to 3 rows are redrawn and the user is told there is
                // nothing further.
                if ((tipModelList.size() - (index * 3)) > 0 && (tipModelList.size() - (index * 3)) <= 3) {
                    // The remainder is the count on the current page; e.g. 7 results at index 2
                    // give 7 - 6 = 1 row. With no results the remainder is 0 and nothing is drawn
                    // or spoken.
                    getDate(index, (tipModelList.size() - (index * 3)));
                    if (HUDApplication.getIsOpenVoice()) {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_choice_what_need));
                    } else {
                        AppUtils.voiceListenerMethod();
                    }
                }
            }
        }
    }

    /**
     * Builds the list rows of the page, up to size rows starting at position page * 3. Rows past
     * the end of tipModelList are skipped, so a short last page is safe to ask for with size 3.
     * The "index" value is the 1-based absolute position, e.g. page 2 gives labels 7, 8 and 9.
     */
    private void getDate(int page, int size) {
        // Each call builds a new adapter from scratch, so the previous page's rows are replaced
        // rather than appended.
        List<HashMap<String, String>> listString = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (page * 3 + i < tipModelList.size()) {
                HashMap<String, String> map = new HashMap<>();
                // The "name" key shows the district field, which both result builders fill with
                // the place title or name.
                map.put("name", tipModelList.get(page * 3 + i).getDistrict());
                map.put("address", tipModelList.get(page * 3 + i).getAddress());
                map.put("index", String.valueOf(i + 1 + page * 3));
                listString.add(map);
            }
        }
        // Keys map in order to the three views of item_layout: title, address and row number
        // label.
        aAdapter = new SimpleAdapter(getApplicationContext(), listString,
                R.layout.item_layout,
                new String[]{"name", "address", "index"}, new int[]{
                R.id.poi_field_id,
                R.id.poi_value_id, R.id.tv_index});
        minputlist.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
    }

    /**
     * Sets isSearch from the result count and speaks the matching prompt, or just resumes
     * listening when voice control is off. It is called after each successful list build.
     */
    private void doSearchVoiceTip() {
        if (tipModelList.size() != 0) {
            isSearch = true;
            // More than one result asks the user to pick; exactly one gets the clear-or-navigate
            // prompt.
            if (tipModelList.size() > 1) {
                if (HUDApplication.getIsOpenVoice()) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.muldestination_clear_choose));
                } else {
                    AppUtils.voiceListenerMethod();
                }
            } else {
                if (HUDApplication.getIsOpenVoice()) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.clear_or_choose_navigation));
                } else {
                    AppUtils.voiceListenerMethod();
                }
            }
        } else {
            // An empty result turns isSearch off so the next spoken phrase is taken as a new
            // destination.
            isSearch = false;
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfind_say_destination));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    /**
     * A search that failed leaves the list as it is: the indicator is hidden, and the network
     * error is spoken with voice control on; otherwise listening resumes.
     */
    private void doSearchErrorTip() {
        EventBusUtils.sendEvent(END_LISTEN);
        if (HUDApplication.getIsOpenVoice()) {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.net_error));
        } else {
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * 有语音识别结果返回
     *
     * @param eventBusType
     */
    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        // The base handler runs first; then BEGIN_LISTEN shows the indicator while the result is
        // worked on.
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            EventBusUtils.sendEvent(BEGIN_LISTEN);
            // Both builders are cleared before appending, so each result is judged alone and not
            // joined to earlier speech.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // singleBuilder holds the simple parse, which is toasted and used by the goodbye and
            // paging checks; stringBuilder holds the multiple parse, which becomes the command
            // text with spaces removed.
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // The command text drives matching, while the simple parse is passed along as the text
            // to search for when no command matches.
            doListenerResult(stringBuilder.toString().replace(" ", ""), JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
        }
    }

    /**
     * 接收语音控制相关的广播
     *
     * @param actionType
     */
    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // Each action string is compared exactly; an action with no branch here is ignored by this
        // activity.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            if (HUDApplication.getIsOpenVoice()) {
                // Voice control is turned off, the close-again flag is set and the prompt is
                // spoken; the close-again action handled below then leaves for SpeedViewActivity.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            // The switch to SpeedViewActivity happens only while this activity is in the
            // foreground; otherwise listening just resumes.
            if (AppUtils.isForeground(this, InputtipsActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The not-listening prompt is spoken only once, guarded by the first-tip flag; later
            // events only resume listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            // After a goodbye the flag is reset and the speed view opens.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_BEGIN_SPEAK", actionType)) {
            // Begin and end of speaking only swap the box's drawable between the speaking and idle
            // icons.
            if (mMapType == 1) {
                AppUtils.setEdiTextDrawable(this, R.mipmap.ic_voice_speak, mKeywordText);
            } else if (mMapType == 2) {
                AppUtils.setEdiTextDrawable(this, R.mipmap.ic_voice_speak, edSearch);
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_END_SPEAK", actionType)) {
            if (mMapType == 1) {
                AppUtils.setEdiTextDrawable(this, R.mipmap.ic_voice, mKeywordText);
            } else if (mMapType == 2) {
                AppUtils.setEdiTextDrawable(this, R.mipmap.ic_voice, edSearch);
            }
        } else if (TextUtils.equals(BEGIN_LISTEN, actionType)) {
            if (mMapType == 1) {
                mKeywordText.setHint("");
                aviAmap.setVisibility(View.VISIBLE);
                aviAmap.show();
            } else if (mMapType == 2) {
                edSearch.setHint("");
                aviGoogle.setVisibility(View.VISIBLE);
                aviGoogle.show();
            }
        } else if (TextUtils.equals(END_LISTEN, actionType)) {
            if (mMapType == 1) {
                mKeywordText.setHint(getResources().getString(R.string.map_destination_hint));
                // The indicator is kept visible in layout terms and hidden through its own hide
                // call, so the box does not shift.
                aviAmap.setVisibility(View.VISIBLE);
                aviAmap.hide();
            } else if (mMapType == 2) {
                edSearch.setHint(getResources().getString(R.string.map_destination_hint));
                aviGoogle.setVisibility(View.VISIBLE);
                aviGoogle.hide();
            }
        }
    }

    /**
     * Turns one voice result into an action. With voice control on, the checks run in a fixed
     * order and the first match wins, so a phrase that matches two commands is handled by the
     * earlier one. With voice off, only the wake phrase is recognised.
     */
    private void doListenerResult(String resultString, String data) {
        if (HUDApplication.getIsOpenVoice()) {
            // The three absolute row numbers on the current page, largest first; e.g. index 1
            // gives total3 6, total2 5 and total1 4.
            int total3 = (index + 1) * 3;
            int total2 = (index + 1) * 3 - 1;
            int total1 = (index + 1) * 3 - 2;
            // The brightness is read before matching so both brightness branches step from the
            // current value.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            // Each command is matched four ways: exact text, contained text, exact pinyin and
            // contained pinyin, so words that sound alike still match; the resource text is
            // lowercased and stripped of spaces like the input.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Steps up by 10 and stops at MAX_BRIGHTNESS; e.g. 50 becomes 60, and any sum at
                // or above the maximum is set to the maximum. Both the window and system values
                // are written.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Steps down by 10 and stops at MIN_BRIGHTNESS; e.g. 50 becomes 40, and anything
                // below the minimum is set to the minimum.
                int nowProgress = oldBrightness - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Voice control is turned off and the goodbye flag set before the closing prompt
                // is spoken.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // Back closes this screen and then resumes listening.
                finish();
                AppUtils.voiceListenerMethod();
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))) {
                // Clear resets the paging and the search state before emptying the box. For map
                // type 1, emptying the box also fires onTextChanged, which clears tipModelList.
                isSearch = false;
                index = 0;
                if (mMapType == 1) {
                    mKeywordText.setHint(getResources().getString(R.string.map_destination_hint));
                    mKeywordText.setText("");
                } else if (mMapType == 2) {
                    edSearch.setHint(getResources().getString(R.string.map_destination_hint));
                    edSearch.setText("");
                }
                // The rows are removed even for map type 2, where no watcher clears them.
                minputlist.setAdapter(null);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.continue_speak_address));
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", "")))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_previous)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_previous2)).toLowerCase())) {
                // Paging words act on the list only after a search has found results; otherwise
                // the spoken text is used as a destination.
                if (isSearch) {
                    previousClick();
                } else {
                    setResultToView(data);
                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.map_next).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.map_next).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_next)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_next)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_next2)).toLowerCase())) {
                if (isSearch) {
                    nextClick();
                } else {
                    setResultToView(data);
                }
                // END_LISTEN is sent here for both outcomes of the next command; the previous
                // branch relies on previousClick sending it.
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))))
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total3))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total3)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backEnglishNumber(total3)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total3)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total3) + getResources().getString(R.string.number2)))) {
                if (isSearch) {
                    // gotoActivity checks the position against the result count, so a number on a
                    // short last page that has no row gets the not-found prompt.
                    gotoActivity(total3);
                } else {
                    setResultToView(data);
                }
            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))))
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total2))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total2)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backEnglishNumber(total2)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total2)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total2) + getResources().getString(R.string.number2)))) {
                if (isSearch) {
                    gotoActivity(total2);
                } else {
                    setResultToView(data);
                }
            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.toHanStr(String.valueOf(total1))))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total1))))
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total1))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total1)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backEnglishNumber(total1)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total1)))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total1) + getResources().getString(R.string.number2)))) {
                if (isSearch) {
                    gotoActivity(total1);
                } else {
                    setResultToView(data);
                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.choose).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.choose).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose)).toLowerCase().replace(" ", ""))) {
                if (isSearch) {
                    if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total3))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total3)).toLowerCase().trim())) {
                        gotoActivity(total3);
                    } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total2))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total2)).toLowerCase().trim())) {
                        gotoActivity(total2);
                    } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.toHanStr(String.valueOf(total1))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total1))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total1))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total1)).toLowerCase().trim())) {
                        gotoActivity(total1);
                    } else {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
                    }
                } else {
                    setResultToView(data);
                }
            } else {
                // Unmatched speech during a search only resumes listening, so stray words do not
                // replace the list; before a search it becomes the destination text.
                if (isSearch) {
                    EventBusUtils.sendEvent(END_LISTEN);
                    AppUtils.voiceListenerMethod();
                } else {
                    setResultToView(data);
                }
            }
        } else {
            // With voice control off, only the wake phrases are recognised; they are matched on
            // the command text and, for the second phrase, also on the simple parse.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Voice control is turned on and the close-again flag cleared before the greeting
                // and the destination hint are spoken together.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control) + "、、、、" + getResources().getString(R.string.map_destination_hint));
            } else {
                AppUtils.voiceListenerMethod();
            }
            // END_LISTEN is sent whether or not the wake phrase matched, so the indicator is
            // always hidden.
            EventBusUtils.sendEvent(END_LISTEN);
        }
    }

    /**
     * Puts spoken text into the search box as a new destination. Type 1 searches through its text
     * watcher; type 2 must call getGoogleData itself because its box searches only on Enter.
     */
    private void setResultToView(String data) {
        HUDApplication.setFirstUnSpeakTime(0);
        if (mMapType == 1) {
            mKeywordText.setText(data);
        } else if (mMapType == 2) {
            edSearch.setText(data);
            getGoogleData(edSearch.getText().toString());
        }
    }

    /**
     * position is the 1-based absolute row number. A number beyond the result count is answered
     * with the not-found prompt, after which listening resumes.
     */
    private void gotoActivity(int position) {
        // position runs from 1, so size >= position means slot position - 1 exists; e.g. 5 results
        // and position 6 give the not-found prompt.
        if (tipModelList.size() >= position) {
            if (!TextUtils.isEmpty(tipModelList.get(position - 1).toString())) {
                // Point and display name are stored in HUDApplication before DriverActivity
                // starts.
                HUDApplication.setLatEndLonPoint(tipModelList.get(position - 1)
                        .getPoint());
                HUDApplication.setEndName(tipModelList.get(position - 1)
                        .getDistrict());
                IntentUtils.gotoActivity(this, DriverActivity.class);
            }
        } else {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // Any code other than success goes to the error prompt and leaves the shown rows as they
        // are.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Only the reply to the latest query is used; a reply to an earlier keystroke is
                // ignored and sends no END_LISTEN.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
                    if (tipModelList != null) {
                        tipModelList.clear();
                    }
                    // The list is rebuilt from page 0, so index is reset with it.
                    index = 0;
                    if (aAdapter != null) {
                        aAdapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < poiItems.size(); i++) {

                        // Items without coordinates are skipped, so every Tip in the list has a
                        // point for navigation.
                        if (poiItems.get(i).getLatLonPoint() != null) {

                            Tip tip = new Tip();
                            // Fields are remapped: title goes to district, which is shown as the
                            // row name and compared in the second sort, and snippet goes to
                            // address.
                            tip.setName(poiItems.get(i).getParkingType());
                            tip.setPostion(poiItems.get(i).getLatLonPoint());
                            tip.setDistrict(poiItems.get(i).getTitle());
                            tip.setAddress(poiItems.get(i).getSnippet());
                            tip.setAdcode(poiItems.get(i).getAdCode());
                            tip.setID(poiItems.get(i).getPoiId());
                            tip.setTypeCode(poiItems.get(i).getTypeCode());
                            tipModelList.add(tip);
                        }
                    }
                    // First pass orders by straight-line distance from the stored start position,
                    // larger distance first, and sets the input order for the similarity sort.
                    Collections.sort(tipModelList, new Comparator<Tip>() {
                        @Override
                        public int compare(Tip tip, Tip t1) {
                            float value1 = 0;
                            float value2 = 0;
                            if (tip.getPoint() != null && t1.getPoint() != null) {
                                value1 = AMapUtils.calculateLineDistance(
                                        new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()),
                                        new LatLng(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude()));
                                value2 = AMapUtils.calculateLineDistance(
                                        new LatLng(t1.getPoint().getLatitude(), t1.getPoint().getLongitude()),
                                        new LatLng(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude()));
                            }
                            return value1 < value2 ? 1 : -1;
                        }
                    });
                    // Second pass decides the shown order: higher pinyin similarity between the
                    // typed text and the name comes first.
                    Collections.sort(tipModelList, new Comparator<Tip>() {
                        @Override
                        public int compare(Tip tip, Tip t1) {
                            String name, name_1;
                            // The name is cut at the first "(" or, failing that, the first "-";
                            // e.g. "Park (North)" becomes "Park " and "A-B" becomes "A". "(" is
                            // checked first, so "X-Y(Z)" becomes "X-Y".
                            if (tip.getDistrict().contains("(")) {
                                name = tip.getDistrict().substring(0, tip.getDistrict().indexOf("("));
                            } else if (tip.getDistrict().contains("-")) {
                                name = tip.getDistrict().substring(0, tip.getDistrict().indexOf("-"));
                            } else {
                                name = tip.getDistrict();
                            }
                            if (t1.getDistrict().contains("(")) {
                                name_1 = t1.getDistrict().substring(0, t1.getDistrict().indexOf("("));
                            } else if (t1.getDistrict().contains("-")) {
                                name_1 = t1.getDistrict().substring(0, t1.getDistrict().indexOf("-"));
                            } else {
                                name_1 = t1.getDistrict();
                            }
                            // The typed text is read from the type 1 box, which is the box in use
                            // whenever this AMap callback runs.
                            float value1 = AppUtils.getSimilarityRatio(PinYinUtils.getPinYin(mKeywordText.getText().toString().trim()).toLowerCase().trim(), PinYinUtils.getPinYin(name).toLowerCase().trim());
                            float value2 = AppUtils.getSimilarityRatio(PinYinUtils.getPinYin(mKeywordText.getText().toString().trim()).toLowerCase().trim(), PinYinUtils.getPinYin(name_1).toLowerCase().trim());
                            return value1 < value2 ? 1 : -1;
                        }
                    });
                    // Shows at most the first 3 results; with no results the list is redrawn empty
                    // and the voice prompt reports the empty search.
                    if (tipModelList.size() >= 3) {
                        getDate(0, 3);
                    } else {
                        getDate(0, tipModelList.size());
                    }
                    // The voice prompt and isSearch follow the new count, then END_LISTEN hides
                    // the indicator.
                    doSearchVoiceTip();
                    EventBusUtils.sendEvent(END_LISTEN);
                }
            }
        } else {
            doSearchErrorTip();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is handled, so one press starts one search; returning true consumes
            // the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The soft keyboard is hidden before searching so the results list is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // An empty box clears the results and their rows and leaves the search state off
                // instead of sending an empty query.
                if (edSearch.getText().toString().length() > 0) {
                    getGoogleData(edSearch.getText().toString());
                } else {
                    isSearch = false;
                    if (tipModelList != null) {
                        tipModelList.clear();
                    }
                    minputlist.setAdapter(null);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Runs a Google Places text search; the base URL comes from the google.maps.url system
     * property when set, otherwise from the public Maps host.
     */
    private void getGoogleData(String value) {
        // The query text is URI-encoded so spaces and non-ASCII characters survive in the URL.
        // A failed request leaves the list as it is and reports the network error.
        OkNetUtils.onSuccessResponse(System.getProperty("google.maps.url", "https://maps.googleapis.com") + "/maps/api/place/textsearch/json?query=" + Uri.encode(value) + "&key=YOUR_GOOGLE_API_KEY", null).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                doSearchErrorTip();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Only status "OK" with a non-empty result list builds rows; "OK" with no
                    // results changes nothing and speaks nothing.
                    CallResponse callResponse = JSON.parseObject(response, CallResponse.class);
                    if (callResponse != null && "OK".equals(callResponse.getStatus())) {
                        List<GoogleListModel> googleListModels = callResponse.getResultList(GoogleListModel.class);
                        if (googleListModels != null && googleListModels.size() > 0) {
                            getGoogleSearchResult(googleListModels);
                        }
                    } else {
                        // Any other status turns the search state off and removes the rows, though
                        // tipModelList keeps its old items until the next search rebuilds it.
                        isSearch = false;
                        minputlist.setAdapter(null);
                        if (HUDApplication.getIsOpenVoice()) {
                            AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfind_say_destination));
                        } else {
                            AppUtils.voiceListenerMethod();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Converts Places results into Tips, sorts them as onPoiSearched does and shows page 0. The
     * similarity sort reads the type 2 box instead of the AMap one.
     */
    private void getGoogleSearchResult(List<GoogleListModel> googleListModels) {
        if (tipModelList != null) {
            tipModelList.clear();
        }
        // Paging restarts at page 0 with the new list.
        index = 0;
        for (GoogleListModel model : googleListModels) {
            // Null entries are skipped; the formatted address fills both name and address, and the
            // place name fills district, which becomes the row name.
            if (model != null) {
                Tip tip = new Tip();
                tip.setName(model.getFormatted_address());
                tip.setAddress(model.getFormatted_address());
                tip.setDistrict(model.getName());
                // Each non-null model must have geometry with a location; the coordinates become
                // the Tip's point used for distance and navigation.
                LatLonPoint latLonPoint = new LatLonPoint(model.getGeometry().getLocation().getLat(),
                        model.getGeometry().getLocation().getLng());
                tip.setPostion(latLonPoint);
                tipModelList.add(tip);
            }
        }
        // Distance pass first, larger distance first, to set the order the similarity pass starts
        // from.
        Collections.sort(tipModelList, new Comparator<Tip>() {
            @Override
            public int compare(Tip tip, Tip t1) {
                float value1 = 0;
                float value2 = 0;
                if (tip.getPoint() != null && t1.getPoint() != null) {
                    value1 = AMapUtils.calculateLineDistance(
                            new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()),
                            new LatLng(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude()));
                    value2 = AMapUtils.calculateLineDistance(
                            new LatLng(t1.getPoint().getLatitude(), t1.getPoint().getLongitude()),
                            new LatLng(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude()));
                }
                return value1 < value2 ? 1 : -1;
            }
        });
        // Similarity pass, higher first, against the text in edSearch; names are cut at "(" or "-"
        // as in the AMap path.
        Collections.sort(tipModelList, new Comparator<Tip>() {
            @Override
            public int compare(Tip tip, Tip t1) {
                String name, name_1;
                if (tip.getDistrict().contains("(")) {
                    name = tip.getDistrict().substring(0, tip.getDistrict().indexOf("("));
                } else if (tip.getDistrict().contains("-")) {
                    name = tip.getDistrict().substring(0, tip.getDistrict().indexOf("-"));
                } else {
                    name = tip.getDistrict();
                }
                if (t1.getDistrict().contains("(")) {
                    name_1 = t1.getDistrict().substring(0, t1.getDistrict().indexOf("("));
                } else if (t1.getDistrict().contains("-")) {
                    name_1 = t1.getDistrict().substring(0, t1.getDistrict().indexOf("-"));
                } else {
                    name_1 = t1.getDistrict();
                }
                float value1 = AppUtils.getSimilarityRatio(PinYinUtils.getPinYin(edSearch.getText().toString().trim()).toLowerCase().trim(), PinYinUtils.getPinYin(name).toLowerCase().trim());
                float value2 = AppUtils.getSimilarityRatio(PinYinUtils.getPinYin(edSearch.getText().toString().trim()).toLowerCase().trim(), PinYinUtils.getPinYin(name_1).toLowerCase().trim());
                return value1 < value2 ? 1 : -1;
            }
        });
        // If every model was null the list is empty and no rows are drawn, so the earlier rows
        // stay on screen while doSearchVoiceTip reports no result.
        if (tipModelList.size() >= 3) {
            getDate(0, 3);
        } else if (tipModelList.size() > 0 && tipModelList.size() < 3) {
            getDate(0, tipModelList.size());
        }
        // isSearch and the prompt follow the new count, and END_LISTEN hides the indicator.
        doSearchVoiceTip();
        EventBusUtils.sendEvent(END_LISTEN);
    }
}
