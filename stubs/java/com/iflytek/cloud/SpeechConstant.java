// Stand-in for the iFlytek speech SDK's parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String ENGINE_TYPE = "engine_type";
}
