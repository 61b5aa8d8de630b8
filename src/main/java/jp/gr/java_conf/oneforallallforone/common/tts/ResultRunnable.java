/*
 * A Runnable that holds one result from CursorReaderTask and delivers it on the Handler's thread
 * as onSentenceDone.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

class ResultRunnable implements Runnable {
        private final Object target;
        private final Boolean value;
        final CursorReaderTask owner;

        ResultRunnable(final CursorReaderTask task,
                final Object tgt,
                final Boolean val) {
            owner = task;
            target = tgt;
            value = val;
        }

        @Override
        public void run() {
            // The listener is looked up when the Runnable runs, so a listener cleared after
            // posting receives nothing.
            if (null != owner.listener) {
                owner.listener.onSentenceDone(target, value);
            }
        }
}
