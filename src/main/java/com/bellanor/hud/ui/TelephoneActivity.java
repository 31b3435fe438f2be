/*
 * Lets the user find a phone contact by typing or by voice, then places a call to the chosen
 * number. Contacts with a number are loaded once into mList, and their names are uploaded to the
 * speech recognizer as a user lexicon. Each search fills mResultList with contacts whose pinyin
 * name is at least 60% similar to the query, best match first, and shows them three to a page.
 * Recognition results arrive as EventBus events and go to doListenerResult, which either runs a
 * command (brightness, goodbye, clear, back, pick a numbered entry, choose, previous, next) or
 * writes the query into the edit text. The edit text's watcher then runs the search. isSearch and
 * index are shared between the voice path, the watcher and the paging buttons.
 */
package com.bellanor.hud.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.bellanor.hud.R;
import com.bellanor.hud.adapter.ContactsAdapter;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.ContactsModel;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.SynthesizerListenerWrapper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as click listener for its own views, as the ContactsAdapter item listener and as the
 * ListView item listener; the last two both end in callPhotoMethod.
 */
public class TelephoneActivity extends BaseActivity implements View.OnClickListener,
        ContactsAdapter.OnRecyclerViewItemClickListener, AdapterView.OnItemClickListener {

    private TextView mTvBack;
    private TextView mTvSearchError;
    private ImageView mIvVoice;
    private EditText mEtInputName;
    private LinearLayout mLlParent;
    /**
     * Every contact row with a non-empty number, filled by getPhoneContacts from initData;
     * doSearchContact reads it on each search.
     */
    private List<ContactsModel> mList = new ArrayList<>();
    /**
     * Current matches sorted by similarity, highest first. The entries are the same ContactsModel
     * objects held in mList, so setSimilar in doSearchContact writes onto mList's entries too.
     */
    private List<ContactsModel> mResultList = new ArrayList<>();
    // 查询类型
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID
    };

    // 联系人名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 联系人电话
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * True while a result list (or a typed-number entry) is on screen. It decides whether a spoken
     * number, previous or next selects or pages that list, or whether the utterance is treated as
     * a new search query.
     */
    private boolean isSearch = false;
    private ImageView mIvPrevious;
    private ImageView mIvNext;
    private ListView mListView;
    /**
     * Zero-based page of three results. Page p shows positions 3p to 3p+2, so page 1 shows entries
     * 4 to 6. doSearchContact resets it to 0.
     */
    private int index = 0;
    /**
     * Posted after a result has been handled; the String event handler then hides the loading
     * indicator and shows the edit text again.
     */
    public static final String END_LISTEN = "TelephoneActivity.ACTION_END_LISTEN";
    /**
     * Simple parse of the latest recognition result; it is the text used as a name or number
     * query.
     */
    private StringBuilder showResult;
    private StringBuilder compareString;
    /**
     * Loading indicator shown between the begin-listen action and END_LISTEN, in place of the edit
     * text.
     */
    private AVLoadingIndicatorView avi;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_telephone);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        HUDApplication.setFirstUnSpeakTime(0);
        // These builders are cleared at each resume and each recognition result instead of being
        // recreated.
        showResult = new StringBuilder();
        compareString = new StringBuilder();
        avi = findViewById(R.id.avi);
        mIvVoice = findViewById(R.id.am_iv_voice);
        mTvBack = findViewById(R.id.at_tv_back);
        mTvSearchError = findViewById(R.id.at_tv_search_error);
        mEtInputName = findViewById(R.id.at_et_input_name);
        mLlParent = findViewById(R.id.at_ll_parent);
        mIvPrevious = findViewById(R.id.at_iv_previous);
        mIvNext = findViewById(R.id.at_iv_next);
        mListView = findViewById(R.id.at_listview);
        // Both arrow buttons route to onClick, which shares previousClick and nextClick with the
        // voice commands.
        mIvPrevious.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        initListener();
    }

    private void initListener() {
        mTvBack.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
        // The watcher fires on typing and on setText, so every voice path that calls
        // mEtInputName.setText runs the search through this watcher.
        mEtInputName.addTextChangedListener(myTextWatcher);
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    private TextWatcher myTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence searchText, int start,
                                  int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence searchText, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The search must run before doEditContacts, because doEditContacts reads the
            // mResultList that doSearchContact has just rebuilt.
            doSearchContact(editable.toString().toLowerCase());
            doEditContacts(editable.toString().toLowerCase());
        }
    };

    /**
     * Shows the first page of the current matches, or falls back to a typed number. With 5
     * matches, getDate(0, 3) shows entries 1 to 3; with 2 matches, getDate(0, 2) shows both. With
     * no match and an all-digit text, a pseudo-contact whose name and number are both that text is
     * added, so it can be dialled as entry 1. With no match and other text, the error view and a
     * spoken prompt appear. Empty text hides the list and restarts listening.
     */
    private void doEditContacts(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (mResultList.size() != 0) {
                if (mResultList.size() >= 3) {
                    getDate(0, 3);
                } else if (mResultList.size() > 0 && mResultList.size() < 3) {
                    getDate(0, mResultList.size());
                }
                doSearchContactNotZero();
            } else {
                // "[0-9]*" also matches an empty string, but empty text never reaches this point
                // because of the isEmpty check above.
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(result);
                // Setting isSearch here lets a spoken "number one" dial the typed digits.
                if (m.matches()) {
                    isSearch = true;
                    ContactsModel model = new ContactsModel();
                    model.setPhoneNumber(result);
                    model.setName(result);
                    mResultList.add(model);
                    if (mResultList.size() >= 3) {
                        getDate(0, 3);
                    } else if (mResultList.size() > 0 && mResultList.size() < 3) {
                        getDate(0, mResultList.size());
                    }
                    doSearchContactNotZero();
                } else {
                    isSearch = false;
                    mListView.setVisibility(View.GONE);
                    mTvSearchError.setVisibility(View.VISIBLE);
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_say_again));
                }
            }
        } else {
            AppUtils.voiceListenerMethod();
            isSearch = false;
            mListView.setVisibility(View.GONE);
            mTvSearchError.setVisibility(View.VISIBLE);
        }
        // Posted on every path, so the edit text returns after each edit.
        EventBusUtils.sendEvent(END_LISTEN);
    }

    /**
     * Renders page Sort, showing up to size rows. Positions past the end of the list are skipped.
     * For example, Sort 1 and size 3 with 5 results produce rows for positions 3 and 4, labelled
     * "4" and "5". The "index" label is the 1-based absolute position the user speaks. The
     * "address" key holds the number but is not bound to any view.
     */
    private void getDate(int Sort, int size) {
        List<HashMap<String, String>> listString = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (Sort * 3 + i < mResultList.size()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mResultList.get(Sort * 3 + i).getName());
                map.put("address", mResultList.get(Sort * 3 + i).getPhoneNumber());
                map.put("index", String.valueOf(i + 1 + Sort * 3));
                listString.add(map);
            }
        }
        // A new adapter is built on every call and replaces the previous one.
        SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
                listString, R.layout.item_telephone_activity,
                new String[]{"name", "index"},
                new int[]{R.id.ita_tv_name, R.id.ita_tv_index});
        mListView.setVisibility(View.VISIBLE);
        mTvSearchError.setVisibility(View.GONE);
        mListView.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
        // onItemClick maps row i back through index * 3 + i, so callers must pass Sort equal to
        // the current index. Every call site does: it passes 0 just after doSearchContact has
        // reset index, or index itself.
        mListView.setOnItemClickListener(this);
        HUDApplication.setFirstUnSpeakTime(0);
    }

    /**
     * Loads contacts once per creation. mResultList is still empty at this point, so the not-found
     * text shows until the first search.
     */
    @Override
    protected void initData() {
        super.initData();
        getPhoneContacts();
        if (mResultList.size() == 0) {
            mTvSearchError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each return to the screen starts a fresh search: the state is reset, the list is hidden and
     * a prompt is spoken.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSearch = false;
        mResultList.clear();
        mListView.setVisibility(View.GONE);
        AppUtils.clearStringBuilder(stringBuilder);
        AppUtils.clearStringBuilder(showResult);
        AppUtils.clearStringBuilder(compareString);
        // Works on the same root layout that onClick passes to onClickMirrorView.
        AppUtils.onResumeMirrorView(mLlParent);
        // Both outer branches speak the same strings. Only the open-voice flag changes the prompt.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_names_number));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        } else {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_names_number));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }
    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Each result is handled on its own, without text left over from earlier events.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(showResult);
            AppUtils.clearStringBuilder(compareString);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder gets the multi-candidate parse used for command matching. showResult
            // and singleBuilder get the simple parse, used as a name or number query and by the wake
            // and goodbye matches.
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            showResult.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(showResult);
            // Shows the multi-candidate text the user was heard to say.
            toastUtils.show(stringBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are removed because command strings are compared with their spaces removed.
            doListenerResult(stringBuilder.toString().replace(" ", "").trim());
        }
    }

    /**
     * Dispatches action strings. Several branches change HUDApplication voice flags and either
     * speak or restart listening. The goodbye action leaves for SpeedViewActivity after clearing
     * the flag that doListenerResult sets on goodbye. The speak and listen actions swap the
     * microphone icon or the indicator.
     */
    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            // When voice control is on, the first no-speech action switches it off and marks
            // close-again. Later ones only restart listening.
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            // Leaves for SpeedViewActivity only when this activity is in the foreground. Otherwise
            // it just keeps listening.
            if (AppUtils.isForeground(this, TelephoneActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The not-listening tip is spoken once, then the flag is cleared. After that, only
            // listening restarts.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_BEGIN_SPEAK", actionType)) {
            AppUtils.setDrawable(this, R.mipmap.ic_voice_speak, mIvVoice);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_END_SPEAK", actionType)) {
            AppUtils.setDrawable(this, R.mipmap.ic_voice, mIvVoice);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_BEGIN_LISTEN", actionType)) {
            mEtInputName.setVisibility(View.GONE);
            avi.setVisibility(View.VISIBLE);
            avi.show();
        } else if (TextUtils.equals(END_LISTEN, actionType)) {
            mEtInputName.setVisibility(View.VISIBLE);
            avi.setVisibility(View.GONE);
            avi.hide();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_DONE_NAVIGATION", actionType)) {
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * Branches are tried in order and the first match wins. A result that contains both a
     * brightness phrase and a number only changes brightness. Each command is matched four ways:
     * exact text, contained text, exact pinyin and contained pinyin. The pinyin forms let
     * homophones still match. When voice control is off, only the wake phrase is acted on.
     */
    private void doListenerResult(String resultString) {
        LogUtils.e("TAG",resultString);
        if (HUDApplication.getIsOpenVoice()) {
            // Absolute positions of the three rows on the current page. With index 1, total3 = 6,
            // total2 = 5 and total1 = 4.
            int total3 = (index + 1) * 3;
            int total2 = (index + 1) * 3 - 1;
            int total1 = (index + 1) * 3 - 2;
            // Read once and shared by both brightness branches, which move the value by 10.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase
                    (PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains
                    (PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // The new value is clamped at MAX_BRIGHTNESS and applied both to this window and
                // to the system setting.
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
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase
                    (PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains
                    (PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // The new value is clamped at MIN_BRIGHTNESS in the same way before it is applied
                // to the window and the system.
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
                // Voice control is turned off and the goodbye flag is set. The String event
                // handler clears that flag when it handles the goodbye action.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))) {
                isSearch = false;
                // setText("") runs the watcher with empty text, which hides the list and restarts
                // listening. mResultList is cleared after that call, so nothing from that search
                // remains.
                mEtInputName.setText("");
                mResultList.clear();
                mTvSearchError.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.continue_speak_phone_num));
                EventBusUtils.sendEvent(END_LISTEN);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase())
                    || resultString.contains(getResources().getString(R.string.back).toLowerCase())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase())) {
                // The listener is restarted after finish so recognition continues on the screen
                // below.
                finish();
                AppUtils.voiceListenerMethod();
            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanDigits(String.valueOf(total3))))
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total3))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total3)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total3) + getResources().getString(R.string.number2)))) {
                // With a list shown, the spoken position dials that entry if it exists, for
                // example entry 6 when there are at least 6 results. Otherwise a reselect prompt
                // is spoken.
                if (isSearch) {
                    if (mResultList.size() >= total3) {
                        callPhotoMethod(mResultList.get(total3 - 1).getPhoneNumber());
                    } else {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
                    }
                } else {
                    // With no list shown, the utterance is a query. The best match's name goes
                    // into the edit text, and the watcher re-runs the search with that name and
                    // displays a page. If nothing matched, setNumberToView tries the text as
                    // digits. The later branches use the same fallback.
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }
            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.toHanStr(String.valueOf(total2))))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))).toLowerCase().trim())
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total2).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total2)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total2) + getResources().getString(R.string.number2)))) {
                if (isSearch) {
                    // callPhotoMethod posts END_LISTEN as well, so the indicator is reset either
                    // way.
                    EventBusUtils.sendEvent(END_LISTEN);
                    if (mResultList.size() >= total2) {
                        callPhotoMethod(mResultList.get(total2 - 1).getPhoneNumber());
                    } else {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
                    }
                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }

            } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.toHanStr(String.valueOf(total1))).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total1))).toLowerCase().trim())
                    || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total1).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total1)).toLowerCase().trim())
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(AppUtils.backChineseNumber(total1) + getResources().getString(R.string.number2)))) {
                if (isSearch) {
                    if (mResultList.size() >= total1) {
                        callPhotoMethod(mResultList.get(total1 - 1).getPhoneNumber());
                    } else {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
                    }
                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }

            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.choose).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.choose).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose)).toLowerCase().replace(" ", ""))) {
                // "Choose" has to come with a position. The three positions are checked in the
                // order total3, total2, total1, and any other text gets the reselect prompt.
                if (isSearch) {
                    // 在"选择"指令中再识别要拨打的序号
                    if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total3))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total3))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total3))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total3)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total3)).toLowerCase().trim())) {
                        callPhotoMethod(mResultList.get(total3 - 1).getPhoneNumber());
                    } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(AppUtils.toHanStr(String.valueOf(total2))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total2))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total2))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total2)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total2)).toLowerCase().trim())) {
                        callPhotoMethod(mResultList.get(total2 - 1).getPhoneNumber());
                    } else if (PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total1))))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.toHanStr(String.valueOf(total1))))
                            || AppUtils.getNumberFromString(resultString).equals(String.valueOf(total1))
                            || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backChineseNumber(total1)))
                            || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.number) + AppUtils.backEnglishNumber(total1)).toLowerCase().trim())) {
                        callPhotoMethod(mResultList.get(total1 - 1).getPhoneNumber());
                    } else {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.unfound_reselection));
                    }

                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }

            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_previous).toLowerCase().replace(" ", "")))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_previous)).toLowerCase().replace(" ", ""))) {
                // Pages back only while a list is shown. Otherwise the words are searched for like
                // any other query.
                if (isSearch) {
                    previousClick();
                    EventBusUtils.sendEvent(END_LISTEN);
                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.map_next).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.map_next).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_next)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_next)).toLowerCase().replace(" ", ""))) {
                // Pages forward only while a list is shown, with the same search fallback as
                // previous.
                if (isSearch) {
                    nextClick();
                    EventBusUtils.sendEvent(END_LISTEN);
                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }
            } else {
                // While a list is shown, unrecognised speech just restarts listening without
                // changing the list.
                if (isSearch) {
                    AppUtils.voiceListenerMethod();
                    EventBusUtils.sendEvent(END_LISTEN);
                } else {
                    doSearchContact(showResult.toString().trim());
                    if (mResultList.size() != 0) {
                        mEtInputName.setText(mResultList.get(0).getName());
                    } else {
                        setNumberToView();
                    }

                }
            }
        } else {
            // When voice control is off, only the wake phrases are matched. hello2 is also checked
            // against the simple parse in singleBuilder. Anything else keeps listening.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                // Joins the opening confirmation and the name-or-number prompt into one spoken
                // string.
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control) + "、、"
                        + getResources().getString(R.string.say_names_number));
            } else {
                AppUtils.voiceListenerMethod();
            }
            EventBusUtils.sendEvent(END_LISTEN);
        }
    }

    /**
     * Used when a spoken query matched no contact. All-digit text is put into the edit text, where
     * doEditContacts turns it into a dialable entry. An empty trimmed result also matches "[0-9]*"
     * and sets empty text.
     */
    private void setNumberToView() {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(showResult.toString().trim());
        if (m.matches()) {
            mEtInputName.setText(showResult.toString().trim());
        } else {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.search_error_tip2));
        }
    }

    /**
     * Compares the lowercase pinyin of the query with each contact name using
     * AppUtils.getSimilarityRatio and keeps the ratios of 0.60 and above. With ratios 0.9, 0.5 and
     * 0.65, it keeps two entries, ordered 0.9 then 0.65. index is reset so paging starts at the
     * first page.
     */
    private List<ContactsModel> doSearchContact(String result) {
        mResultList.clear();
        index = 0;
        for (ContactsModel model : mList) {
            float similarityRatio = AppUtils.getSimilarityRatio(PinYinUtils.getPinYin(result).toLowerCase().trim(), PinYinUtils.getPinYin(model.getName()).toLowerCase().trim());
            if (similarityRatio >= 0.60) {
                model.setSimilar(similarityRatio);
                mResultList.add(model);
            }
        }
        // The comparator compares t1 against the first argument, so the sort is descending.
        // Collections.sort is stable, so equal ratios keep their mList order.
        Collections.sort(mResultList, new Comparator<ContactsModel>() {
            @Override
            public int compare(ContactsModel contactsModel, ContactsModel t1) {
                return new Float(t1.getSimilar()).compareTo(new Float(contactsModel.getSimilar()));
            }
        });
        // Returns mResultList itself, not a copy.
        return mResultList;
    }

    /**
     * Marks the list as shown and speaks the single-match prompt or the multi-match prompt,
     * depending on the count.
     */
    private void doSearchContactNotZero() {
        isSearch = true;
        if (mResultList.size() == 1) {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.clear_or_choose));
        } else {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.mulcontact_clear_choose));
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers becomes
        // two entries. The columns are read by the fixed indices 0 and 1, which must follow the
        // order of PHONES_PROJECTION.
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 得到联系人名称
                if (!TextUtils.isEmpty(phoneNumber)) {
                    ContactsModel model = new ContactsModel();
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    model.setPhoneNumber(phoneNumber);
                    model.setName(contactName);
                    model.setIsAlreadyEquals(false);
                    mList.add(model);
                }
            }
            phoneCursor.close();
        }
        // Runs after the loop so the lexicon holds every loaded name.
        uploadUserWord();
    }

    // 上传用户词语的结果回调
    private LexiconListener lexiconListener = new LexiconListener() {
        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError speechError) {
            // A preference flag is stored only when the update succeeds. On failure nothing is
            // recorded.
            if (speechError == null) {
                PreferenceUtil.commitString("tag_upload_user_contact2", "tag_upload_user_contact2");
            }
        }
    };

    /**
     * 上传联系人名称作为用户词语
     */
    private void uploadUserWord() {
        // Writes each name inside quotes and puts commas between entries but none after the last.
        // The opening and closing quotes are each preceded by a space, so two names A and B give
        // "A ", "B ".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            if (i == mList.size() - 1) {
                builder.append(" \"");
                builder.append(escapeWord(mList.get(i).getName()));
                builder.append(" \"");
            } else {
                builder.append(" \"");
                builder.append(escapeWord(mList.get(i).getName()));
                builder.append(" \"");
                builder.append(",");
            }
        }
        try {
            // One word group under the key userword2. An empty mList produces an empty words
            // array.
            String contents = "{\"userword2\":[{\"name\":\"我的常用词2\",\"words\":[" + builder.toString() + "]}]}";
            // 指定引擎类型
            SynthesizerListenerWrapper.recognizer.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
            // The cloud engine is set before updateLexicon so the lexicon goes to the cloud
            // recognizer.
            SynthesizerListenerWrapper.recognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
            // The return code only reports whether the request was accepted. The final result
            // arrives later in lexiconListener.
            int ret = SynthesizerListenerWrapper.recognizer.updateLexicon("userword2", contents, lexiconListener);
            if (ret == ErrorCode.SUCCESS) {
                Log.e("TAG", "通讯录文件成功,错误码:" + ret);
            } else {
                Log.e("TAG", "通讯录文件失败,错误码:" + ret);
            }
        } catch (Exception e) {
            LogUtils.e("TAG", e.toString());
        }
    }

    // 转义词语中的反斜杠和引号，保证 JSON 合法
    private static String escapeWord(String word) {
        // Returns null for null, and StringBuilder.append then writes the text null into the JSON.
        if (word == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, a"b\c becomes a\"b\\c.
        return word.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The root layout toggles the mirror view, the arrows page through the results and the back
     * text closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.at_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.at_iv_previous:
                previousClick();
                break;
            case R.id.at_iv_next:
                nextClick();
                break;
            case R.id.at_tv_back:
                finish();
                break;
        }
    }

    /**
     * On the first page it only speaks the no-other-choice prompt. Earlier pages are always full,
     * so three rows are requested. Going from index 2 to index 1 shows entries 4 to 6.
     */
    private void previousClick() {
        if (index > 0) {
            index -= 1;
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

    private void nextClick() {
        if (mResultList != null) {
            // A further page exists only while the next page's start is below the size. With 7
            // results and index 1, 6 < 7 moves to index 2, which shows only entry 7.
            if ((index + 1) * 3 < mResultList.size()) {
                index += 1;
                getDate(index, 3);
                if (HUDApplication.getIsOpenVoice()) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_choose_number));
                } else {
                    AppUtils.voiceListenerMethod();
                }
            } else {
                // On the last page, the page is re-rendered and a prompt is spoken.
                if (mResultList.size() - index * 3 > 0 && mResultList.size() - index * 3 <= 3) {
                    getDate(index, mResultList.size() - index * 3);
                    if (HUDApplication.getIsOpenVoice()) {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_choice_what_need));
                    } else {
                        AppUtils.voiceListenerMethod();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, ContactsModel data) {
        // Dials the clicked adapter item directly, without checking isSearch.
        callPhotoMethod(data.getPhoneNumber());
    }


    /**
     * END_LISTEN is posted first, so the indicator resets even when no call is placed. An empty
     * number does nothing. ACTION_CALL starts the call without the dialer, and only when
     * CALL_PHONE is already granted; otherwise nothing happens and no prompt is given. After the
     * call starts, the system brightness is set to 0.
     */
    private void callPhotoMethod(String phoneNumber) {
        EventBusUtils.sendEvent(END_LISTEN);
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
                brightnessSettings.setSysScreenBrightness2(0, this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row i on the current page is position index * 3 + i, which matches the labels drawn by
        // getDate. Clearing the edit text then runs the watcher with empty text, which hides the
        // list and restarts listening.
        callPhotoMethod(mResultList.get(index * 3 + i).getPhoneNumber());
        mEtInputName.setText("");
    }
}
