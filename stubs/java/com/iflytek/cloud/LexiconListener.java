// Stand-in for the iFlytek speech SDK: told when a user lexicon upload has finished.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
