/*
 * Screen for reassigning which stored device id belongs to which of the four wheel positions, plus
 * voice command handling. On each resume the four ids are read from preferences into deviceIdMap
 * and shown uppercased, or as the unbounded text when empty. Two taps on the same wheel less than
 * 1000 ms apart highlight that wheel and set isOnChoose. The next tap on any wheel then calls
 * swapDeviceIds, which writes both preference keys and clears the selection state that onClick and
 * setDoubleClick share. Speech results and action strings arriving on the main thread change
 * brightness, turn voice control off or on, leave the screen, or restart listening.
 */
package com.bellanor.hud.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.zalvotia.tmpsservice.utils.Config;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;

import java.util.EnumMap;

/**
 * Acts as the click listener for the back icon, the parent layout and the four content views, all
 * registered in initListener.
 */
public class AdjustTireActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRightFront;
    private TextView mTvRightRear;
    private TextView mTvLeftFront;
    private TextView mTvLeftRear;
    private TextView mTvRightFrontContent;
    private TextView mTvRightRearContent;
    private TextView mTvLeftFrontContent;
    private TextView mTvLeftRearContent;
    private LinearLayout mLlParent;
    private TextView mTvTitle;
    private ImageView mIvBack;
    /**
     * Taps counted in the current pair; setDoubleClick acts on the first and second tap and sets
     * it back to 0 after the second, and swapDeviceIds also zeroes it.
     */
    int count = 0;
    /**
     * Tap times in milliseconds truncated to int; only their difference is ever used.
     */
    int firClick = 0;
    int secClick = 0;
    /**
     * Position codes of the first and second tap of the current pair. The reset values -1 and -2
     * differ, so the firstView == secondView tests in onClick cannot match once a pair has been
     * cleared.
     */
    private int firstView = -1;
    private int secondView = -2;
    /**
     * True after a double tap has chosen a wheel; the next wheel tap then swaps ids before it is
     * counted.
     */
    private boolean isOnChoose = false;

    /**
     * Stored id per position, refilled from preferences on every resume; EnumMap keeps the four
     * positions in enum order.
     */
    private EnumMap<Config.DevicePosition, String> deviceIdMap;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_new_equipment);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // Preferences are set up here, before onResume reads the stored ids in setDeviceIdMap.
        PreferenceUtil.init(this);
        deviceIdMap = new EnumMap<Config.DevicePosition, String>(Config.DevicePosition.class);
        // Both are used only by the speech handlers, onEventMainThread and doListenerResult.
        brightnessSettings = new BrightnessSettings();
        stringBuilder = new StringBuilder();
        mTvRightFront = findViewById(R.id.abne_tv_right_front);
        mTvRightRear = findViewById(R.id.abne_tv_right_rear);
        mTvLeftFront = findViewById(R.id.abne_tv_left_front);
        mTvLeftRear = findViewById(R.id.abne_tv_left_rear);
        mTvRightFrontContent = findViewById(R.id.abne_tv_right_front_content);
        mTvRightRearContent = findViewById(R.id.abne_tv_right_rear_content);
        mTvLeftFrontContent = findViewById(R.id.abne_tv_left_front_content);
        mTvLeftRearContent = findViewById(R.id.abne_tv_left_rear_content);
        mLlParent = findViewById(R.id.abne_ll_parent);
        // Tag -1 marks a content view as not selected; onClick sets the tapped view's tag to its
        // position code, 1 to 4, before setDoubleClick compares it.
        mTvRightFrontContent.setTag(-1);
        mTvRightRearContent.setTag(-1);
        mTvLeftFrontContent.setTag(-1);
        mTvLeftRearContent.setTag(-1);

        mTvTitle = findViewById(R.id.cbv_tv_title);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mTvTitle.setText(R.string.adjust_tire);
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvRightFrontContent.setOnClickListener(this);
        mTvRightRearContent.setOnClickListener(this);
        mTvLeftFrontContent.setOnClickListener(this);
        mTvLeftRearContent.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
    }


    /**
     * Ids are reloaded on every resume so the labels show the stored mapping, including swaps
     * saved by swapDeviceIds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setDeviceIdMap();
        setDeviceData();
    }

    /**
     * 从本地获取轮胎设备id
     */
    private void setDeviceIdMap() {
        AppUtils.onResumeMirrorView(mLlParent);
        // The key for each position is its enum name, the same strings swapDeviceIds writes, read
        // with an empty-string default.
        deviceIdMap.put(Config.DevicePosition.LEFT_FRONT, PreferenceUtil.getString(Config.DevicePosition.LEFT_FRONT.name(), ""));
        deviceIdMap.put(Config.DevicePosition.LEFT_REAR, PreferenceUtil.getString(Config.DevicePosition.LEFT_REAR.name(), ""));
        deviceIdMap.put(Config.DevicePosition.RIGHT_FRONT, PreferenceUtil.getString(Config.DevicePosition.RIGHT_FRONT.name(), ""));
        deviceIdMap.put(Config.DevicePosition.RIGHT_REAR, PreferenceUtil.getString(Config.DevicePosition.RIGHT_REAR.name(), ""));
    }


    private void setDeviceData() {
        if (deviceIdMap.isEmpty()) {
            mTvRightFrontContent.setText(R.string.unbounded);
            mTvRightRearContent.setText(R.string.unbounded);
            mTvLeftFrontContent.setText(R.string.unbounded);
            mTvLeftRearContent.setText(R.string.unbounded);
        } else {
            if (deviceIdMap != null && !deviceIdMap.isEmpty()) {
                // Each position is checked alone: an empty or null id shows the unbounded text,
                // any other id is shown uppercased, so a stored "ab12" shows as AB12.
                if (TextUtils.isEmpty(deviceIdMap.get(Config.DevicePosition.LEFT_FRONT))) {
                    mTvLeftFrontContent.setText(R.string.unbounded);
                } else {
                    mTvLeftFrontContent.setText(deviceIdMap.get(Config.DevicePosition.LEFT_FRONT).toUpperCase());
                }
                if (TextUtils.isEmpty(deviceIdMap.get(Config.DevicePosition.LEFT_REAR))) {
                    mTvLeftRearContent.setText(R.string.unbounded);
                } else {
                    mTvLeftRearContent.setText(deviceIdMap.get(Config.DevicePosition.LEFT_REAR).toUpperCase());
                }
                if (TextUtils.isEmpty(deviceIdMap.get(Config.DevicePosition.RIGHT_FRONT))) {
                    mTvRightFrontContent.setText(R.string.unbounded);
                } else {
                    mTvRightFrontContent.setText(deviceIdMap.get(Config.DevicePosition.RIGHT_FRONT).toUpperCase());
                }
                if (TextUtils.isEmpty(deviceIdMap.get(Config.DevicePosition.RIGHT_REAR))) {
                    mTvRightRearContent.setText(R.string.unbounded);
                } else {
                    mTvRightRearContent.setText(deviceIdMap.get(Config.DevicePosition.RIGHT_REAR).toUpperCase());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four content views, the parent layout and the back icon have this listener, so
        // these cases cover every click it gets.
        switch (view.getId()) {
            case R.id.abne_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.abne_tv_right_front_content:
                // The tapped view's tag is set to its code and every other tag to -1 first, so
                // setDoubleClick can tell which view this tap hit.
                mTvRightFrontContent.setTag(1);
                mTvRightRearContent.setTag(-1);
                mTvLeftFrontContent.setTag(-1);
                mTvLeftRearContent.setTag(-1);

                // With a wheel chosen, firstView and secondView both hold its code, and the branch
                // for that code swaps its id with right front. If right front itself was chosen,
                // it is swapped with itself, which keeps the text and only clears the selection.
                if (isOnChoose) {
                    if (firstView == 1 && secondView == 1) {
                        swapDeviceIds(mTvRightFrontContent, mTvRightFrontContent, "RIGHT_FRONT", "RIGHT_FRONT");
                    }
                    if (firstView == 2 && secondView == 2) {
                        swapDeviceIds(mTvRightRearContent, mTvRightFrontContent, "RIGHT_REAR", "RIGHT_FRONT");
                    }
                    if (firstView == 3 && secondView == 3) {
                        swapDeviceIds(mTvLeftFrontContent, mTvRightFrontContent, "LEFT_FRONT", "RIGHT_FRONT");
                    }
                    if (firstView == 4 && secondView == 4) {
                        swapDeviceIds(mTvLeftRearContent, mTvRightFrontContent, "LEFT_REAR", "RIGHT_FRONT");
                    }
                }
                // swapDeviceIds has already set count to 0, so after a swap this tap starts a new
                // pair rather than completing one.
                setDoubleClick(1);
                break;
            // Same steps as the right-front case, with left front as the tapped wheel and code 3.
            case R.id.abne_tv_left_front_content:
                mTvRightFrontContent.setTag(-1);
                mTvRightRearContent.setTag(-1);
                mTvLeftFrontContent.setTag(3);
                mTvLeftRearContent.setTag(-1);

                if (isOnChoose) {
                    if (firstView == 1 && secondView == 1) {
                        swapDeviceIds(mTvRightFrontContent, mTvLeftFrontContent, "RIGHT_FRONT", "LEFT_FRONT");
                    }
                    if (firstView == 2 && secondView == 2) {
                        swapDeviceIds(mTvRightRearContent, mTvLeftFrontContent, "RIGHT_REAR", "LEFT_FRONT");
                    }
                    if (firstView == 3 && secondView == 3) {
                        swapDeviceIds(mTvLeftFrontContent, mTvLeftFrontContent, "LEFT_FRONT", "LEFT_FRONT");
                    }
                    if (firstView == 4 && secondView == 4) {
                        swapDeviceIds(mTvLeftRearContent, mTvLeftFrontContent, "LEFT_REAR", "LEFT_FRONT");
                    }
                }
                setDoubleClick(3);
                break;
            // Same steps as the right-front case, with right rear as the tapped wheel and code 2.
            case R.id.abne_tv_right_rear_content:
                mTvRightFrontContent.setTag(-1);
                mTvRightRearContent.setTag(2);
                mTvLeftFrontContent.setTag(-1);
                mTvLeftRearContent.setTag(-1);

                if (isOnChoose) {
                    if (firstView == 1 && secondView == 1) {
                        swapDeviceIds(mTvRightFrontContent, mTvRightRearContent, "RIGHT_FRONT", "RIGHT_REAR");
                    }
                    if (firstView == 2 && secondView == 2) {
                        swapDeviceIds(mTvRightRearContent, mTvRightRearContent, "RIGHT_REAR", "RIGHT_REAR");
                    }
                    if (firstView == 3 && secondView == 3) {
                        swapDeviceIds(mTvLeftFrontContent, mTvRightRearContent, "LEFT_FRONT", "RIGHT_REAR");
                    }
                    if (firstView == 4 && secondView == 4) {
                        swapDeviceIds(mTvLeftRearContent, mTvRightRearContent, "LEFT_REAR", "RIGHT_REAR");
                    }
                }
                setDoubleClick(2);
                break;
            // Same steps as the right-front case, with left rear as the tapped wheel and code 4.
            case R.id.abne_tv_left_rear_content:
                mTvRightFrontContent.setTag(-1);
                mTvRightRearContent.setTag(-1);
                mTvLeftFrontContent.setTag(-1);
                mTvLeftRearContent.setTag(4);


                if (isOnChoose) {
                    if (firstView == 1 && secondView == 1) {
                        swapDeviceIds(mTvRightFrontContent, mTvLeftRearContent, "RIGHT_FRONT", "LEFT_REAR");
                    }
                    if (firstView == 2 && secondView == 2) {
                        swapDeviceIds(mTvRightRearContent, mTvLeftRearContent, "RIGHT_REAR", "LEFT_REAR");
                    }
                    if (firstView == 3 && secondView == 3) {
                        swapDeviceIds(mTvLeftFrontContent, mTvLeftRearContent, "LEFT_FRONT", "LEFT_REAR");
                    }
                    if (firstView == 4 && secondView == 4) {
                        swapDeviceIds(mTvLeftRearContent, mTvLeftRearContent, "LEFT_REAR", "LEFT_REAR");
                    }
                }
                setDoubleClick(4);
                break;
            case R.id.cbv_iv_back:
                finish();
                break;
        }
    }

    /**
     * 1:右前轮  2:右后轮  3:左前轮  4:左后轮
     *
     * @param i tag
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDoubleClick(int i) {
        // Taps are taken in pairs: the first stores its code and time, and the second compares
        // against them.
        count++;
        if (count == 1) {
            firstView = i;
            // Truncating both times to int and subtracting still gives the true gap, because both
            // wrap modulo 2^32; taps 400 ms apart give 400 even when the truncated values cross
            // the int limit.
            firClick = (int) System.currentTimeMillis();
            // A first tap clears every highlight, so a chosen wheel loses its pressed look as soon
            // as a new pair starts.
            mTvRightFront.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_default));
            mTvRightFrontContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_default));
            mTvRightRear.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_default));
            mTvRightRearContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_default));
            mTvLeftFront.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_default));
            mTvLeftFrontContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_default));
            mTvLeftRear.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_default));
            mTvLeftRearContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_default));
        } else if (count == 2) {
            secondView = i;
            secClick = (int) System.currentTimeMillis();
            // A second tap less than 1000 ms after the first is a double tap. Example: right front
            // at t and again at t+400 gives 400 < 1000, its tag is 1 and both codes are 1, so
            // isOnChoose turns true and right front is drawn pressed.
            if (secClick - firClick < 1000) {
                // Two quick taps on different wheels match none of these tests, so no wheel is
                // chosen.
                if (1 == (int) mTvRightFrontContent.getTag() && firstView == 1 && 1 == secondView) {
                    isOnChoose = true;
                    mTvRightFront.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_pressed));
                    mTvRightFrontContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_pressed));
                }
                if (2 == (int) mTvRightRearContent.getTag() && firstView == 2 && 2 == secondView) {
                    isOnChoose = true;
                    mTvRightRear.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_pressed));
                    mTvRightRearContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_pressed));
                }
                if (3 == (int) mTvLeftFrontContent.getTag() && firstView == 3 && 3 == secondView) {
                    isOnChoose = true;
                    mTvLeftFront.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_pressed));
                    mTvLeftFrontContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_pressed));
                }
                if (4 == (int) mTvLeftRearContent.getTag() && firstView == 4 && 4 == secondView) {
                    isOnChoose = true;
                    mTvLeftRear.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_title_shape_pressed));
                    mTvLeftRearContent.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_content_shape_pressed));
                }
            } else {
                // A second tap 1000 ms or more after the first cancels the pair: tags, choice and
                // both codes go back to their reset values.
                mTvRightFrontContent.setTag(-1);
                mTvRightRearContent.setTag(-1);
                mTvLeftFrontContent.setTag(-1);
                mTvLeftRearContent.setTag(-1);
                isOnChoose = false;
                firstView = -1;
                secondView = -2;
            }
            // Every pair ends here, so a third tap is again a first tap.
            count = 0;
            firClick = 0;
            secClick = 0;
        }
    }


    /**
     * Swaps the stored ids of two positions: the tire chosen by the double tap and the tire tapped
     * next. Both preference values are read into
     * the views before either is written, so neither id is lost; writing first would copy one id
     * onto both keys. Passing the same view and key twice leaves the text as it was and only
     * clears the selection.
     */
    private void swapDeviceIds(TextView chosenView, TextView tappedView, String chosenKey, String tappedKey) {
        // The tapped key's id goes to the chosen view and the chosen key's id to the tapped view;
        // a key with no stored value falls back to the unbounded text.
        chosenView.setText(PreferenceUtil.getString(tappedKey, getResources().getString(R.string.unbounded)));
        tappedView.setText(PreferenceUtil.getString(chosenKey, getResources().getString(R.string.unbounded)));

        // Selection state is cleared here because onClick calls setDoubleClick right after this,
        // and that call must begin a fresh pair.
        mTvRightFrontContent.setTag(-1);
        mTvRightRearContent.setTag(-1);
        mTvLeftFrontContent.setTag(-1);
        mTvLeftRearContent.setTag(-1);

        isOnChoose = false;
        firstView = -1;
        secondView = -2;
        count = 0;

        // Each key now gets the other's former id, uppercased the way setDeviceData shows it; a
        // view showing the unbounded text gets its key removed (null), as an unbound wheel has
        // none. The keys must match the Config.DevicePosition names, because setDeviceIdMap reads
        // them with name().
        String unbounded = getResources().getString(R.string.unbounded);
        PreferenceUtil.commitString(chosenKey, TextUtils.equals(chosenView.getText(), unbounded) ? null : chosenView.getText().toString().toUpperCase());
        PreferenceUtil.commitString(tappedKey, TextUtils.equals(tappedView.getText(), unbounded) ? null : tappedView.getText().toString().toUpperCase());
    }

    /**
     * Handles a speech result. Both builders are emptied first, so nothing is appended to text
     * from an earlier result. They are then filled with the multiple-result and simple-result
     * parses of the same result string. The simple text is shown as a toast, and the multiple text
     * with every space removed is matched against the commands.
     */
    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));

            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    /**
     * Reacts to action strings posted as events; any string not listed here gets only the base
     * class handling.
     */
    @Override
    public void onEventMainThread(String actionString) {
        super.onEventMainThread(actionString);
        // Nothing was heard. If voice control was on, it is turned off, setFirstUnSpeakTime is
        // reset to 0 and the close-again flag is set before the not-listening prompt is spoken;
        // otherwise listening simply restarts.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionString)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionString)) {
            // The close-again flag is cleared; the speed view opens only when this screen is in
            // the foreground, otherwise listening restarts.
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, AdjustTireActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionString)) {
            // The not-listening tip is spoken only while the first-tip flag is set, which this
            // branch then clears; after that, these events just restart listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionString)) {
            // Both flags are cleared before the speed view is opened.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionString)) {
            // A voice error shows the network error toast and goes straight back to listening.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }


    /**
     * Matches resultStr against the command strings while voice control is on, or only against
     * hello while it is off. Each command string is lowercased and stripped of spaces to match the
     * form resultStr was given. It is then compared four ways: equal ignoring case, contained, and
     * the same two tests on the pinyin of both sides, so a result written with other characters of
     * the same sound still matches. Branches are tested in order, so a result matching both
     * brightness commands only increases it.
     */
    private void doListenerResult(final String resultStr) {
        if (HUDApplication.getIsOpenVoice()) {
            // Current brightness is read once, and each brightness branch steps it by 10.
            int brightness = brightnessSettings.getSysScreenBrightness2(AdjustTireActivity.this);
            if (resultStr.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || resultStr.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {//增加亮度
                // Increase is clamped at MAX_BRIGHTNESS. A level of MAX_BRIGHTNESS - 4 plus 10
                // passes the limit, so MAX_BRIGHTNESS itself is applied, both to the activity and
                // to the system setting.
                if ((brightness + 10) >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(AdjustTireActivity.this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, AdjustTireActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(AdjustTireActivity.this, brightness + 10);
                    brightnessSettings.setSysScreenBrightness2(brightness + 10, AdjustTireActivity.this);
                }
                // Listening restarts after every voice-on branch except goodbye.
                AppUtils.voiceListenerMethod();
            } else if (resultStr.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || resultStr.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {//降低亮度
                // Decrease is clamped the same way at MIN_BRIGHTNESS. A level of MIN_BRIGHTNESS +
                // 3 minus 10 falls below it, so MIN_BRIGHTNESS is applied.
                if ((brightness - 10) >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(AdjustTireActivity.this, brightness - 10);
                    brightnessSettings.setSysScreenBrightness2(brightness - 10, AdjustTireActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(AdjustTireActivity.this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, AdjustTireActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || resultStr.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Goodbye is matched mostly against the simple-result text in singleBuilder rather
                // than resultStr. Voice control is turned off and the goodbye flag set, and only
                // the closing phrase is spoken; listening is not restarted in this branch.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (resultStr.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || resultStr.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // The screen finishes and listening restarts, and voice control stays on.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                // Input that matches no command keeps the recognizer listening.
                AppUtils.voiceListenerMethod();
            }
        } else {
            // With voice control off, only the hello phrases are recognised. A match turns voice
            // control on, clears the close-again flag and speaks the prompt; anything else just
            // restarts listening.
            if (resultStr.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultStr.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultStr).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultStr.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }
}
