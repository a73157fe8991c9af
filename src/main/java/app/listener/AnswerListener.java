/*
 * Delivers one checked answer: its position, correctness and three texts.
 */
package app.listener;

/**
 * Told by a question page when its input is complete.
 */
public interface AnswerListener {
    void onAnswerChecked(int index, boolean isCorrect, String questions, String answer, String stuAnswer);
}
