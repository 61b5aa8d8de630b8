/*
 * Receives accepted confirmations: onAccepted for clearing, and onAcceptedWithText for deleting
 * with its text.
 */
package jp.gr.java_conf.oneforallallforone.common;

public interface ConfirmCallback {

    void onAccepted(Object param);

    void onAcceptedWithText(Object param, String text);
}
