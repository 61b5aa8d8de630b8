/*
 * Same as OutcomeNotifier: one SentenceReadTask status report, packaged to be posted to another
 * thread.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

class OutcomeNotifierAlt implements Runnable {
        private final Object target;
        private final Integer value;
        private final String text;
        final SentenceReadTask owner;

        OutcomeNotifierAlt(final SentenceReadTask dbTask, final Object tgt, final Integer val, final String txt) {
            owner = dbTask;
            target = tgt;
            value = val;
            text = txt;
        }

        @Override
        public void run() {
        	synchronized(this)
        	{
	        	// The owner's listener is looked up at run time, so a listener removed after
	        	// posting receives nothing.
	        	if (null != owner.listener) {
	                owner.listener.onStatus(target, value, text);
	            }
        	}
    }
}
