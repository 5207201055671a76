/*
 * Holds a recognized word with an integer score and index, set once by the constructor and only
 * read afterwards through three getters.
 */
package com.jaltelix.rosjava.data.voicerecognition;

public class VoiceRecognitionResult {

    private String word;

    private int score;

    private int index;

    public VoiceRecognitionResult(String word, int score, int index) {
        this.word = word;
        this.score = score;
        this.index = index;
    }

    public String getWord() {
        return word;
    }

    public int getScore() {
        return score;
    }

    public int getIndex() {
        return index;
    }

}
