/*
 * Carries one init status to one listener; getInstance posts it so that later callers hear 0 or -1
 * on their own looper.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

/**
 * 	初期化結果をリスナーに通知する
 */
class StatusRunnable implements Runnable {
    private final int status;
    private final ProgressListener listener;

    StatusRunnable(ProgressListener lsn, int sts) {
        this.listener = lsn;
        this.status = sts;
    }

    public void run() {
        if (this.listener != null)
            this.listener.onProgress(this.status);
    }
}
