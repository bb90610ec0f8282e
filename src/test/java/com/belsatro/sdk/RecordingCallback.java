package com.belsatro.sdk;

import java.util.ArrayList;
import java.util.List;

/** The game's side in tests: records every answer that comes back through the callback. */
class RecordingCallback implements NativeCallback {
    /**
     * Answers are kept in call order. A void answer adds null, so it still takes a place.
     */
    final List<Object> answers = new ArrayList<>();

    @Override
    public void CallbackWithVoid() {
        answers.add(null);
    }

    @Override
    public void CallbackWithInt(int value) {
        answers.add(value);
    }

    @Override
    public void CallbackWithString(String value) {
        answers.add(value);
    }

    @Override
    public void CallbackWithBool(boolean value) {
        answers.add(value);
    }
}
