package jp.gr.java_conf.oneforallallforone.common.tts;

/**
 * 音声合成エンジンの初期化結果を通知するためのリスナー
 *
 */
public interface ProgressListener {
	/**
	 * 初期化結果を通知する
	 * @param status 0：準備完了　-1：音声合成エンジンの初期化エラー
	 */
    public void onProgress(int status);
}
