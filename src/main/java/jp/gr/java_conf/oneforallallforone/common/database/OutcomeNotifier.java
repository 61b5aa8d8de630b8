/*
 * A Runnable that carries one status report of a SentenceReadTask, so the report can be posted to
 * another thread and delivered there.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

class OutcomeNotifier implements Runnable {
        private final Object target;
        private final Integer value;
        private final String text;
        final SentenceReadTask owner;

        OutcomeNotifier(final SentenceReadTask dbTask, final Object tgt, final Integer val, final String txt) {
            owner = dbTask;
            target = tgt;
            value = val;
            text = txt;
        }

        @Override
        public void run() {
        	synchronized(this)
        	{
	            // The listener is read when the Runnable runs, not when it is built, so a listener
	            // removed in between gets no report.
	            if (null != owner.listener) {
	                owner.listener.onStatus(target, value, text);
            }
        }
    }
}
