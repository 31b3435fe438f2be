/*
 * Hosts the speech recognizer and synthesizer callbacks as static listeners and drives the listen,
 * speak and beep loop through one handler. A recognition result with sn "1" and nonblank text goes
 * out on the event bus. When offline it goes out only if the app-wide confidence is at least 20;
 * otherwise listening restarts through WHAT_ISOPEN_VOICE. A clean end of synthesis queues
 * TAG_PLAYER 500 ms later, which may play a beep whose completion or error restarts listening.
 * Recognition errors tell screens to end listening, and repeated speech timeouts escalate by
 * elapsed time.
 */
package com.bellanor.hud.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.SpeechSynthesizerWrapper;
import com.bellanor.hud.until.SynthesizerListenerWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别和合成的Service
 * 
 */
public class HUDService extends Service implements HandlerUtils.OnReceiveMessageListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Returned as-is from onBind. It declares no methods, so a bound client gets no calls into the
	 * service.
	 */
	public MyBinder mBinder = new MyBinder();// Binder对象

	private MediaPlayer mPlayer;// 媒体播放器

	/**
	 * Message code for the delayed beep step. It must differ from BaseActivity.WHAT_ISOPEN_VOICE,
	 * because both are dispatched by the same switch in handlerMessage.
	 */
	public static final int TAG_PLAYER = 14;

	private InitListener mInitListener = null;// 识别初始化

	/**
	 * Public and static, so it is reachable without a service instance. It stays null until
	 * onCreate runs initRecognizerListener.
	 */
	public static RecognizerListener mRecoListener = null;

	/**
	 * Also static and also built in initRecognizerListener, so it is null before the first
	 * onCreate.
	 */
	public static SynthesizerListener mSynListener = null;

	/**
	 * Delivers posted messages to handlerMessage. The recognizer callbacks, synthesizer callbacks
	 * and media player callbacks all post through it.
	 */
	private HandlerUtils.HandlerHolder handlerHolder = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The listeners built here post through this holder, so it must exist before any
		// recognition or synthesis callback arrives, whether the service is started or only bound.
		handlerHolder = new HandlerUtils.HandlerHolder(this);
		initRecognizerListener();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (handlerHolder != null) {
			// WHAT_ISOPEN_VOICE is the restart-listening message and TAG_PLAYER the beep before it.
			// Dropping both here stops a queued beep or restart from firing after the client unbinds.
			handlerHolder.removeMessages(BaseActivity.WHAT_ISOPEN_VOICE);
			handlerHolder.removeMessages(TAG_PLAYER);
		}
		// Frees any beep still playing and resets mPlayer to null, so a later TAG_PLAYER can
		// create a new player.
		releaseMediaPlayer();
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The isInit flags stop the engines from being set up again on every startService call.
		// mInitListener is already built here because onCreate runs before onStartCommand.
		if (!SynthesizerListenerWrapper.isInit) {
			SynthesizerListenerWrapper
					.initParameter(HUDService.this, mInitListener);
		}
		if (!SpeechSynthesizerWrapper.isInit) {
			SpeechSynthesizerWrapper.initParameter(HUDService.this);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void initRecognizerListener() {
		// The init callback is empty, so initialisation result codes are ignored.
		mInitListener = new InitListener() {
			@Override
			public void onInit(int code) {
			}
		};
		// 识别监听器
		mRecoListener = new RecognizerListener() {
			// 识别结果
			public void onResult(RecognizerResult results, boolean isLast) {
				LogUtils.e("TAG", results.getResultString() + isLast);
				JSONTokener tokener;
				try {
					tokener = new JSONTokener(results.getResultString());
					JSONObject joResult = new JSONObject(tokener);
					// getString throws JSONException if there is no sn key. The catch below then
					// drops the result and only prints the stack trace.
					String resultSn = joResult.getString("sn");
					// Only the segment whose sn equals "1" is acted on. Segments with any other sn
					// are ignored here.
					if (TextUtils.equals("1", resultSn)) {
						// 正确的回调
						String text = JsonParser
								.parseIatSimpleResult(results.getResultString());
						// For a non-final segment, listening and speaking are stopped through
						// AppUtils before the text is handled.
						if (!isLast) {
							AppUtils.stopListnerAndVoiceSpeak();
						}
						// Blank text restarts listening instead of posting an event; for example "
						// " trims to "".
						if (TextUtils.isEmpty(text.trim())) {
							handlerHolder
									.sendEmptyMessage(BaseActivity.WHAT_ISOPEN_VOICE);
						} else {
							EventBusType eventBus = new EventBusType();
							// Online, any nonblank result is forwarded. Offline, a stored
							// confidence of 25 passes and is reset to 0, while 19 sends the
							// restart-listening message instead.
							if (HUDApplication.getIsNetAvailable()) {
								eventBus.setResults(results);
								eventBus.setLast(isLast);
								EventBusUtils.sendEvent(eventBus);
							} else {
								if (HUDApplication.getConfidence() >= 20) {
									HUDApplication.setConfidence(0);
									eventBus.setResults(results);
									eventBus.setLast(isLast);
									EventBusUtils.sendEvent(eventBus);
								} else {
									handlerHolder
											.sendEmptyMessage(BaseActivity.WHAT_ISOPEN_VOICE);
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(SpeechError error) {
				// 发送取消监听消息
				EventBusUtils
						.sendEvent("InputtipsActivity.ACTION_END_LISTEN");
				EventBusUtils
						.sendEvent("TelephoneActivity.ACTION_END_LISTEN");
				EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_END_LISTEN");

				LogUtils.e("TAG",
						"hudService_error:"
								+ error.getPlainDescription(true));
				initError(error);
			}

			@Override
			public void onBeginOfSpeech() {
				LogUtils.e("TAG", "onBeginOfListener");
			}

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			@Override
			public void onEndOfSpeech() {
				LogUtils.e("TAG", "onEndOfListener");
				// 发送音量条界面开始说话
				EventBusUtils
						.sendEvent("com.android.hrnet.action.ACTION_BEGIN_LISTEN");
			}
		};
		// 合成监听器
		mSynListener = new SynthesizerListener() {
			// 会话结束回调接口，没有错误时，error为null
			public void onCompleted(SpeechError error) {
				// error is null on a clean finish. Any error goes straight back to listening, with
				// no beep.
				if (null == error) {
					LogUtils.e("TAG", "onSpeakEnd");
					EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_END_SPEAK");
					// While a goodbye is pending, only the goodbye event is posted and no
					// TAG_PLAYER is queued.
					if (HUDApplication.getIsSayGoodBye()) {
						EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE");
					} else {
						HUDApplication.setIsSayGoodBye(false);
						// The 500 ms delay puts a gap between the end of speech and the beep.
						// onUnbind removes this message if it is still queued.
						handlerHolder
								.sendEmptyMessageDelayed(TAG_PLAYER, 500);
					}
				} else {
					AppUtils.voiceListenerMethod();
				}
			}

			// 缓冲进度回调
			// percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
			public void onBufferProgress(int percent, int beginPos, int endPos,
					String info) {
			}

			// 开始播放
			public void onSpeakBegin() {
				EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_BEGIN_SPEAK");
				LogUtils.e("TAG", "onSpeakBegin");
			}

			// 暂停播放
			public void onSpeakPaused() {
				LogUtils.e("TAG", "onSpeakPaused");
				// Needs SpeechSynthesizerWrapper.synthesizer to have been created in
				// onStartCommand. Listening resumes only when nothing is still speaking.
				if (!SpeechSynthesizerWrapper.synthesizer.isSpeaking()) {
					AppUtils.voiceListenerMethod();
				}
			}

			// 播放进度回调
			// percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}

			// 恢复播放回调接口
			public void onSpeakResumed() {
				LogUtils.e("TAG", "onSpeakResumed");
				if (!SpeechSynthesizerWrapper.synthesizer.isSpeaking()) {
					LogUtils.e("TAG", "onSpeakResumed====");
					AppUtils.voiceListenerMethod();
				}
			}

			// 会话事件回调接口
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		};

	}

	/**
	 * Error code 10118 is handled as a speech timeout. The first timeout records its time and
	 * restarts listening; later ones measure the time since that first one. For example, with
	 * voice open, a timeout 30 s later posts ACTION_VOICE_CLOSE_UNOPNE and one 50 s later posts
	 * ACTION_NO_SPEAK. Any other code posts ACTION_VOICE_ERROR.
	 */
	private void initError(SpeechError error) {
		// 说话超时
		if (10118 == error.getErrorCode()) {
			// Zero means no timeout has been recorded yet. This method never clears the value, so
			// elapsed time keeps counting from the first timeout.
			if (0 == HUDApplication.getFirstUnSpeakTime()) {
				AppUtils.voiceListenerMethod();
				HUDApplication.setFirstUnSpeakTime(System.currentTimeMillis());
				HUDApplication.setIsFirstVoiceTip(true);
			} else {
				long spaceTime = System.currentTimeMillis()
						- HUDApplication.getFirstUnSpeakTime();
				// The longer threshold is checked first, so a 50 000 ms gap takes the 45 s branch
				// and not the 20 s one.
				if (spaceTime > 45000) {
					if (HUDApplication.getIsOpenVoice()) {
						EventBusUtils
								.sendEvent("com.android.hrnet.action.ACTION_NO_SPEAK");
					} else {
						EventBusUtils
								.sendEvent("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN");
					}
				} else if (spaceTime > 20000) {
					if (HUDApplication.getIsOpenVoice()) {
						EventBusUtils
								.sendEvent("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE");
					} else {
						AppUtils.voiceListenerMethod();
					}
				} else {
					// Less than 20 s since the first timeout, so listening simply restarts.
					AppUtils.voiceListenerMethod();
				}
			}

		} else {
			EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_VOICE_ERROR");
		}
	}

	/**
	 * 处理提示音播放和重新开始监听的消息
	 */
	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		case TAG_PLAYER:
			// While navigation voice is speaking, no beep plays. Either the close-again event is
			// posted or listening restarts at once.
			if (HUDApplication.getIsNavigaionVoiceSpeak()) {
				if (HUDApplication.getIsVoiceCloseAgain()) {
					EventBusUtils
							.sendEvent("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN");
					return;
				} else {
					handlerHolder
							.sendEmptyMessage(BaseActivity.WHAT_ISOPEN_VOICE);
				}
			} else {
				// While the TPMS screen is in front, neither a beep nor a restart happens on this
				// message.
				if (!AppUtils.isForeground(this, TpmsActivity.class.getName())) {
					// The mPlayer == null check stops a second beep from overlapping one still
					// playing. If the speak flag is set, the beep is skipped and the flag is
					// cleared below, so only this one turn is skipped.
					if (!HUDApplication.isSpeekVoice() && mPlayer == null) {
						// 播放提示音
						mPlayer = MediaPlayer.create(this, R.raw.beep2);
						mPlayer.start();
						// Once the beep finishes or fails, these callbacks release the player and
						// then either restart listening or post close-again.
						mPlayer.setOnCompletionListener(this);
						mPlayer.setOnErrorListener(this);
					}
					HUDApplication.setSpeekVoice(false);
				}
			}
			break;
		case BaseActivity.WHAT_ISOPEN_VOICE:
			AppUtils.voiceListenerMethod();
			break;
		default:
			break;
		}
	}

	/**
	 * 销毁音乐
	 */
	private void releaseMediaPlayer() {
		// The null check makes repeated calls harmless, for example onUnbind after onCompletion
		// has already released the player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		releaseMediaPlayer();
		if (HUDApplication.getIsVoiceCloseAgain()) {
			EventBusUtils
					.sendEvent("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN");
		} else {
			handlerHolder.sendEmptyMessage(BaseActivity.WHAT_ISOPEN_VOICE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releaseMediaPlayer();
		if (HUDApplication.getIsVoiceCloseAgain()) {
			EventBusUtils
					.sendEvent("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN");
		} else {
			handlerHolder.sendEmptyMessage(BaseActivity.WHAT_ISOPEN_VOICE);
		}
		// Returning false tells MediaPlayer the error was not handled, and in that case
		// MediaPlayer also calls the completion listener.
		return false;
	}

}
