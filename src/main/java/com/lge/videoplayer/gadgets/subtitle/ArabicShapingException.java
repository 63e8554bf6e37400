/*
 * Checked exception that carries a message about a failed Arabic shaping step.
 */
package com.lge.videoplayer.gadgets.subtitle;

public final class ArabicShapingException extends Exception {
    static final long serialVersionUID = 5261531805497260490L;

    public ArabicShapingException(String msg) {
        super(msg);
    }
}
