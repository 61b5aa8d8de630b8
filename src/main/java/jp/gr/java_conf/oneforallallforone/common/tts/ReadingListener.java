/*
 * Callbacks for reading progress, each finished sentence or pass, and overall completion.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

public interface ReadingListener {
    public void onReadingComplete(Object task);
    public void onSentenceDone(Object task, Boolean value);
    public void onProgress(Object task, Integer value);
}
