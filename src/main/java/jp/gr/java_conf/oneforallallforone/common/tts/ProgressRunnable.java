/*
 * A Runnable that holds one progress value from CursorReaderTask and hands it to the task's
 * listener when a Handler runs it.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

class ProgressRunnable implements Runnable {
        private final Object target;
        private final Integer value;
        final CursorReaderTask owner;

        ProgressRunnable(final CursorReaderTask task,
                final Object tgt,
                final Integer val) {
            owner = task;
            target = tgt;
            value = val;
        }

        @Override
        public void run() {
            // The listener is read at run time, so a listener cleared after posting receives
            // nothing.
            if (null != owner.listener) {
                owner.listener.onProgress(target, value);
            }
        }
}
