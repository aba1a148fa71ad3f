/*
 * Masks a password field by wrapping its text in a CharSequence whose every character is '*'. The
 * real length is kept, so cursor and selection positions still line up. getInstance hands out one
 * shared, lazily created instance.
 */
package com.peldaro.ifensitoken.ui.other;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows a password as one '*' per character.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    private static AsteriskPasswordTransformationMethod instance;

    public static AsteriskPasswordTransformationMethod getInstance() {
        if (instance == null) {
            instance = new AsteriskPasswordTransformationMethod();
        }
        return instance;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsteriskCharSequence(source);
    }

    private static class AsteriskCharSequence implements CharSequence {
        private CharSequence source;

        AsteriskCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Wraps the sub-range so a slice stays masked; e.g. subSequence(1, 3) of "abcd" gives
            // "**".
            return new AsteriskCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Builds a string of stars as long as the source, so even the text form never exposes
            // the characters.
            char[] stars = new char[length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
